/*
 * Edits the user's wage settings: the monthly and hourly pay, three overtime multipliers with the
 * hourly amount each one yields, and the date the settings take effect. initData loads a
 * WageMoneyInfo from WageUtils and fills the fields. The text watchers added in initEvent write
 * each edit back into that model and its three WageMultipleInfo entries, recomputing money as
 * hourly wage times multiplier. save validates the input, rebuilds the multiplier list and either
 * uploads it through ApiWage or stores it with WageUtils, then posts a WageRefreshEvent and closes
 * the activity. The watchers read model fields that initData assigns, so initData must have run
 * before any text change.
 */
package com.lormelia.core.work.wage.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.ApiWage;
import com.lormelia.core.work.wage.api.WageUser;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageMultipleInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WageSetBasicFragment extends BaseFragment {

	private EditText et_month_money, et_hour_money;
	private EditText et_wage_work, et_wage_weekend, et_wage_holiday;
	/**
	 * Nothing in this class reads the three money fields; they only receive amounts computed from
	 * the hourly wage. The length filters set in initView cap the monthly field at 8 characters
	 * and the hourly and multiplier fields at 6.
	 */
	private EditText et_wage_work_money, et_wage_weekend_money, et_wage_holiday_money;
	private MItemView item_date;
	private XButton btn_submit;

	/**
	 * Entries 0, 1 and 2 of the model's multiplier list, tied to the workday, weekend and holiday
	 * fields; save writes them back in this order.
	 */
	private WageMultipleInfo mWageMultipleInfo1 = null;
	private WageMultipleInfo mWageMultipleInfo2 = null;
	private WageMultipleInfo mWageMultipleInfo3 = null;
	/**
	 * Mutated in place by every watcher, by the date picker and by save.
	 */
	private WageMoneyInfo mWageMoneyInfo;
	private PopupMenuDate mPopupMenuDate;
	/**
	 * Effective date as loaded by initData, or today when the model had none. The date picker
	 * updates only the model, so setEffectiveDate can compare the two to detect a change.
	 */
	private String effectiveDate = "";

	@Override
	protected int getLayoutId() {
		return R.layout.common_module_work_wage_setting;
	}

	@Override
	protected void initView() {
		setActionBarTitle("工资设定");
		showLeftIcon();

		et_month_money = (EditText) getViewById(R.id.et_month_money);
		et_hour_money = (EditText) getViewById(R.id.et_hour_money);

		et_wage_work = (EditText) getViewById(R.id.et_wage_work);
		et_wage_weekend = (EditText) getViewById(R.id.et_wage_weekend);
		et_wage_holiday = (EditText) getViewById(R.id.et_wage_holiday);

		et_wage_work_money = (EditText) getViewById(R.id.et_wage_work_money);
		et_wage_weekend_money = (EditText) getViewById(R.id.et_wage_weekend_money);
		et_wage_holiday_money = (EditText) getViewById(R.id.et_wage_holiday_money);

		et_month_money.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		et_hour_money.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		et_wage_work.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		et_wage_weekend.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		et_wage_holiday.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		item_date = (MItemView) getViewById(R.id.item_date);
		btn_submit = (XButton) getViewById(R.id.btn_submit);
		btn_submit.setSolidColor(CoreAppData.getThemeColor());

		initEvent();
	}

	@Override
	protected void initData() {
		mWageMoneyInfo = WageUtils.getWageMoneyInfo();

		List<WageMultipleInfo> wageMultipleInfos = mWageMoneyInfo.getMultiple();
		// Assumes the stored list holds at least three entries; get(2) throws otherwise.
		mWageMultipleInfo1 = wageMultipleInfos.get(0);
		mWageMultipleInfo2 = wageMultipleInfos.get(1);
		mWageMultipleInfo3 = wageMultipleInfos.get(2);

		// Each setText here fires the matching watcher from initEvent, which recomputes that row's
		// money from the current hourWage. The following line then shows the stored money again.
		et_wage_work.setText(mWageMultipleInfo1.multiple + "");
		et_wage_work_money.setText(StringUtils.decimalFormat(mWageMultipleInfo1.money));

		et_wage_weekend.setText(mWageMultipleInfo2.multiple + "");
		et_wage_weekend_money.setText(StringUtils.decimalFormat(mWageMultipleInfo2.money));

		et_wage_holiday.setText(mWageMultipleInfo3.multiple + "");
		et_wage_holiday_money.setText(StringUtils.decimalFormat(mWageMultipleInfo3.money));

		// Non-positive amounts leave the field empty rather than showing 0.
		if (mWageMoneyInfo.monthWage > 0)
			et_month_money.setText(StringUtils.decimalFormat(mWageMoneyInfo.monthWage));
		if (mWageMoneyInfo.hourWage > 0)
			et_hour_money.setText(StringUtils.decimalFormat(mWageMoneyInfo.hourWage));

		effectiveDate = mWageMoneyInfo.effectiveDate;
		// A missing effective date defaults to today and is written into the model, so a save
		// sends it.
		if (effectiveDate == null || effectiveDate.equals("")) {
			effectiveDate = TimeUtils.getDate();
			mWageMoneyInfo.effectiveDate = effectiveDate;
		}
		item_date.setSubTitleText(effectiveDate);
	}

	private void initEvent() {
		item_date.setOnClickListener(view -> showPopupMenuDate(view));
		btn_submit.setOnClickListener(view -> save());

		et_month_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Limits the monthly amount to two decimals by dropping the last character: typing
				// 1234.567 leaves 1234.56. The setText re-enters this watcher, which then finds
				// two decimals and stops.
				String value = et_month_money.getText().toString();
				String[] split = value.split("\\.");
				if (split.length == 2 && split[1].length() > 2) {
					value = value.substring(0, value.length() - 1);
					et_month_money.setText(value);
					et_month_money.setSelection(value.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_hour_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String value = s.toString().trim();
				// Empty text, a lone 0 or a lone dot are skipped, which leaves the previous
				// hourWage in the model.
				if (!"".equals(value) && !"0".equals(value) && !".".equals(value)) {

					String[] split = value.split("\\.");
					// Same two-decimal trim as the monthly field. The nested setText re-runs this
					// watcher with the trimmed text, and this call then carries on with the same
					// trimmed value.
					if (split.length == 2 && split[1].length() > 2) {
						value = value.substring(0, value.length() - 1);
						et_hour_money.setText(value);
						et_hour_money.setSelection(value.length());
					}

					double wage = Double.parseDouble(value);

					// A value such as 0.00 parses to zero and disables the three multiplier
					// fields, because no overtime amount can be derived from it.
					boolean enabled = wage > 0;
					et_wage_work.setEnabled(enabled);
					et_wage_weekend.setEnabled(enabled);
					et_wage_holiday.setEnabled(enabled);
					mWageMoneyInfo.hourWage = wage;

					// A new hourly wage changes every overtime amount, so all three rows are
					// recomputed from their current multiplier text.
					initDoubleData();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_wage_work.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String value = s.toString().trim();
				// Skipped input leaves the stored multiple unchanged. Otherwise money is hourWage
				// times the multiple, formatted and then parsed back, so the model holds the same
				// rounded figure that is displayed: 20 per hour at 1.5 gives 30.
				if (!"".equals(value) && !"0".equals(value) && !".".equals(value)) {
					double work = Double.parseDouble(value);
					String money = StringUtils.decimalFormat(mWageMoneyInfo.hourWage * work);
					mWageMultipleInfo1.multiple = work;
					mWageMultipleInfo1.money = Double.parseDouble(money);
					et_wage_work_money.setText(money);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_wage_weekend.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String value = s.toString().trim();
				// Same rule as the workday row, applied to the weekend multiplier and its money
				// field.
				if (!"".equals(value) && !"0".equals(value) && !".".equals(value)) {
					double weekend = Double.parseDouble(value);
					String money = StringUtils.decimalFormat(mWageMoneyInfo.hourWage * weekend);
					mWageMultipleInfo2.multiple = weekend;
					mWageMultipleInfo2.money = Double.parseDouble(money);
					et_wage_weekend_money.setText(money);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_wage_holiday.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String value = s.toString().trim();
				// Same rule again, for the holiday multiplier and its money field.
				if (!"".equals(value) && !"0".equals(value) && !".".equals(value)) {
					double holiday = Double.parseDouble(value);
					mWageMultipleInfo3.multiple = holiday;
					String money = StringUtils.decimalFormat(mWageMoneyInfo.hourWage * holiday);
					mWageMultipleInfo3.money = Double.parseDouble(money);
					et_wage_holiday_money.setText(money);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Recomputes all three overtime rows after the hourly wage changes. Unlike the per-field
	 * watchers, blank or dot-only text counts as 0 here, and the stored money is the unrounded
	 * product; only the displayed text is formatted. With hourWage 25 and weekend text 2, the
	 * weekend money becomes 50. A blank weekend field sets its multiple to 0, which save then
	 * rejects.
	 */
	private void initDoubleData() {
		double work;
		String text1 = et_wage_work.getText().toString().trim();
		if (text1.equals("") || text1.equals("."))
			work = 0;
		else
			work = Double.valueOf(text1);
		mWageMultipleInfo1.multiple = work;
		mWageMultipleInfo1.money = mWageMoneyInfo.hourWage * work;
		et_wage_work_money.setText(StringUtils.decimalFormat(mWageMultipleInfo1.money));

		double weekend;
		String text2 = et_wage_weekend.getText().toString().trim();
		if (text2.equals("") || text2.equals("."))
			weekend = 0;
		else
			weekend = Double.valueOf(text2);
		mWageMultipleInfo2.multiple = weekend;
		mWageMultipleInfo2.money = mWageMoneyInfo.hourWage * weekend;
		et_wage_weekend_money.setText(StringUtils.decimalFormat(mWageMultipleInfo2.money));

		double holiday;
		String text3 = et_wage_holiday.getText().toString().trim();
		if (text3.equals("") || text3.equals("."))
			holiday = 0;
		else
			holiday = Double.valueOf(text3);
		mWageMultipleInfo3.multiple = holiday;
		mWageMultipleInfo3.money = mWageMoneyInfo.hourWage * holiday;
		et_wage_holiday_money.setText(StringUtils.decimalFormat(mWageMultipleInfo3.money));
	}

	private void showPopupMenuDate(View v) {
		// A new popup is built on every click. The selection arrives as a map whose date entry is
		// shown and stored in the model only; the effectiveDate field keeps the loaded value.
		mPopupMenuDate = new PopupMenuDate(v, "生效日期", false, "");
		mPopupMenuDate.setOnPopupWindowClickListener(o -> {
			HashMap<String, Object> dataItem = (HashMap<String, Object>) o;
			String date = dataItem.get("date").toString();
			item_date.setSubTitleText(date);
			mWageMoneyInfo.effectiveDate = date;
		});
		mPopupMenuDate.show();
	}

	/**
	 * Validates in order: login, a non-zero hourly wage, then non-zero multiples for all three
	 * rows. Each early return after the loading dialog is shown closes it again.
	 */
	private void save() {
		if (CoreAppData.isLogin() == false) {
			MToast.showShort(mContext, "您还未登录，请先登录!");
			return;
		}

		showLoadingDialog();
		double monthWage;
		String str = et_month_money.getText().toString().trim();
		// A blank monthly field is saved as 0; only the hourly wage is required.
		if (str.equals("") || str.equals("."))
			monthWage = 0;
		else
			monthWage = Double.valueOf(str);

		double hourWage;
		String str2 = et_hour_money.getText().toString().trim();
		if (str2.equals("") || str2.equals("."))
			hourWage = 0;
		else
			hourWage = Double.valueOf(str2);

		if (hourWage == 0) {
			closeLoadingDialog();
			MToast.showShort(mContext, "请输入小时工资");
			return;
		}

		// Checks the multiples held in the model, which the watchers and initDoubleData keep in
		// step with the fields.
		if (mWageMultipleInfo1.multiple == 0 || mWageMultipleInfo2.multiple == 0 || mWageMultipleInfo3.multiple == 0) {
			closeLoadingDialog();
			MToast.showShort(mContext, "请输入加班倍数");
			return;
		}

		// The monthly wage reaches the model only here; no watcher stores it.
		mWageMoneyInfo.monthWage = monthWage;
		mWageMoneyInfo.hourWage = hourWage;

		List<WageMultipleInfo> mWageMultipleInfos = new ArrayList<>();
		mWageMultipleInfos.add(mWageMultipleInfo1);
		mWageMultipleInfos.add(mWageMultipleInfo2);
		mWageMultipleInfos.add(mWageMultipleInfo3);
		mWageMoneyInfo.setMultiple(mWageMultipleInfos);

		// Signed-in users must be online and save to the server. Otherwise the settings go to
		// local storage through WageUtils and the page closes at once.
		if (CoreAppData.isLogin()) {
			if (!NetUtils.isNetworkAvailable(mContext)) {
				closeLoadingDialog();
				MToast.showShort(mContext, "请检查您的网络!");
				return;
			}
			serverSave();
		} else {
			// Local path: stores the model, tells listening screens to reload, and closes without
			// a server call.
			WageUtils.setWageMoneyInfo(mWageMoneyInfo);
			// 更新页面
			EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
			MToast.showShort(mContext, "保存成功");
			getActivity().finish();
		}
	}

	/**
	 * Sends the whole wage user record, with this model attached, through ApiWage. The loading
	 * dialog opened by save is shown again here and closed in both callbacks. Only success posts
	 * the refresh event and finishes the activity, so on error the page stays open with the
	 * entered values.
	 */
	private void serverSave() {
		showLoadingDialog();
		WageUser mWageUser = WageUtils.getWageUserInfo();
		mWageUser.setWageMoneyInfo(mWageMoneyInfo);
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

	private void setEffectiveDate() {
		// Acts only when the picker has moved the model's date away from the loaded one. The
		// effective date may not lie after the time in the calendar that
		// TimeUtils.formatCalendarDate(null) returns.
		if (!mWageMoneyInfo.effectiveDate.equals(effectiveDate)) {
			Date date = TimeUtils.getDate(mWageMoneyInfo.effectiveDate);
			Calendar cal = TimeUtils.formatCalendarDate(null);
			long now = cal.getTimeInMillis();
			cal.setTime(date);

			long effDate = cal.getTimeInMillis();
			if (effDate > now) {
				MToast.showShort(mContext, "有效期不能大于当前日期");
				return;
			}

			WageUser mWageUser = WageUtils.getWageUserInfo();
			mWageUser.getWageMoneyInfo();

			//清除统计
			List<WageJbInfo> mWageJbInfos = new ArrayList<>();
			// For each overtime record, zeroes the money in its item info, serializes that info
			// back into json with the app's Gson, persists it with update(), and waits 200 ms
			// before the next record.
			for (WageJbInfo wj : mWageJbInfos) {
				WageItemInfo itemInfo = wj.getItemInfo();
				itemInfo.money = 0;
				wj.json = CoreAppData.getGson().toJson(itemInfo);
				wj.update();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
