/*
 * Lets the user choose the day of the month on which the attendance cycle starts. initData shows
 * the stored startDay in a number picker, and the picker's listener mirrors each choice into the
 * item subtitle. save turns the picked index into startDay and endDay and uploads them through
 * ApiWage. Saving needs both login and a network connection; there is no local fallback.
 */
package com.lormelia.core.work.wage.ui;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.ApiWage;
import com.lormelia.core.work.wage.api.WageUser;
import com.lormelia.core.work.wage.model.WageMoneyInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 考勤周期设定
 */
public class WageSetCycleFragment extends BaseFragment {
	private MItemView item_cycle;
	private NumberPickerView mNumberPickerView;
	private XButton btn_submit;
	/**
	 * Cycle labels from WorkConstants; index i stands for start day i + 1.
	 */
	private String[] mArray;

	@Override
	protected int getLayoutId() {
		return R.layout.common_module_work_wage_cycle;
	}

	@Override
	protected void initView() {
		setActionBarTitle("考勤周期");
		showLeftIcon();

		mNumberPickerView = (NumberPickerView) getViewById(R.id.mPickerView);
		item_cycle = (MItemView) getViewById(R.id.item_cycle);

		btn_submit = (XButton) getViewById(R.id.btn_submit);
		btn_submit.setSolidColor(CoreAppData.getThemeColor());
		initEvent();
	}

	@Override
	protected void initData() {
		mArray = WorkConstants.getCycleArr();
		WageMoneyInfo mWageMoneyInfo = WageUtils.getWageMoneyInfo();
		// startDay is 1-based and must fall within mArray's length, or the array lookup throws;
		// startDay 1 selects index 0.
		int index = mWageMoneyInfo.startDay - 1;
		mNumberPickerView.setDisplayedValuesAndPickedIndex(mArray, index, false);
		item_cycle.setSubTitleText(mArray[index]);
	}

	private void initEvent() {
		mNumberPickerView.setOnValueChangedListener((NumberPickerView picker, int oldVal, int newVal) -> {
			item_cycle.setSubTitleText(mArray[newVal]);
		});

		btn_submit.setOnClickListener(view -> save());
	}

	private void save() {
		if (CoreAppData.isLogin() == false) {
			MToast.showShort(mContext, "您还未登录，请先登录!");
			return;
		}

		WageMoneyInfo mWageMoneyInfo = WageUtils.getWageMoneyInfo();
		int startDay = mNumberPickerView.getValue() + 1;
		int endDay = 0;
		// The cycle ends the day before it starts: picking index 14 gives startDay 15 and endDay
		// 14. Start day 1 keeps endDay 0.
		if (startDay > 1) {
			endDay = startDay - 1;
		}

		mWageMoneyInfo.startDay = startDay;
		mWageMoneyInfo.endDay = endDay;

		if (NetUtils.isNetworkAvailable(mContext)) {
			serverSave(mWageMoneyInfo);
		} else {
			MToast.showShort(mContext, "请检查您的网络!");
		}
	}

	private void serverSave(WageMoneyInfo mWageMoneyInfo) {
		showLoadingDialog();
		WageUser mWageUser = WageUtils.getWageUserInfo();
		mWageUser.setWageMoneyInfo(mWageMoneyInfo);
		// On success, other screens are told to reload and the page closes; on error it stays open
		// and shows the message.
		ApiWage.updateWageUserInfo(mContext, mWageUser, new ApiDataCallback<Boolean>() {

			@Override
			public void onSuccess(Boolean data) {
				closeLoadingDialog();
				// 更新页面
				EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
				MToast.showShort(mContext, "保存成功");
				getActivity().finish();
			}

			@Override
			public void onError(int code, String error) {
				closeLoadingDialog();
				MToast.showShort(mContext, "保存失败:" + error);
			}
		});
	}
}
