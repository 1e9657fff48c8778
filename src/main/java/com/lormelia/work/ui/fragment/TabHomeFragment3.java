/*
 * Shows the same home tab as TabHomeFragment but with fixed shortcut items in its layout instead
 * of a grid, plus an extra item that opens the wage detail list. Monthly totals are computed
 * locally: initMonthData sums money and time over WageUtils.getWageJbList for the current month
 * and adds the stored monthWage from WageMoneyInfo, with no server call. Today's records and the
 * current date are kept in fields that showPopupMenuAdd copies into the popup, and the popup's
 * listener calls initMonthData again. EventBus subscribers reload data on user and wage-refresh
 * events and open the popup on WageAddEvent.
 */
package com.lormelia.work.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.DcTextViewRunNumber;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.account.ui.AccountMainActivity;
import com.lormelia.core.model.ThemeImageInfo;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.work.WorkUtils;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.ApiWage;
import com.lormelia.core.work.wage.api.WageUser;
import com.lormelia.core.work.wage.db.DbJb;
import com.lormelia.core.work.wage.db.DbQj;
import com.lormelia.core.work.wage.model.WageDateInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;
import com.lormelia.core.work.wage.ui.PopupMenuWage;
import com.lormelia.core.work.wage.ui.SummaryActivity;
import com.lormelia.core.work.wage.ui.WageContentActivity;
import com.lormelia.core.work.wage.ui.WageDetailActivity;
import com.lormelia.core.work.wage.ui.WageTodayCardView;
import com.lormelia.core.work.wage.ui.WorkSettingActivity;
import com.lormelia.work.AppData;
import com.lormelia.work.R;
import com.lormelia.work.ui.user.SyncDialogActivity;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabHomeFragment3 extends com.lormelia.core.ui.BaseFragment {

    private LinearLayout layout_today;
    private WageTodayCardView mWageTodayCardView;
    private DcTextViewRunNumber tv_jb_money, tv_month_money, tv_jb_time;
    /**
     * Made visible in initView and opens WageDetailActivity when tapped.
     */
    private MItemView item_tucao;

    /**
     * Reloaded on every initMonthData; its monthWage is added to the summed item money to form the
     * month total.
     */
    private WageMoneyInfo mWageMoneyInfo = null;
    private boolean hasWageBase = false;
    private WageJbInfo mJbInfo = null;
    private WageQjInfo mQjInfo = null;
    /**
     * 当前选择的年月日
     */
    private int mYear, mMonth, mDay;
    private PopupMenuWage mPopupMenuWage;
    private RelativeLayout theme_image_bg;
    public boolean hasAty = false;
    private boolean showActionBar = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_home3;
    }

    @Override
    protected void initView() {
        if (hasAty){
            showLeftIcon();
        }
        if (!showActionBar) {
            setStatusBar(getResources().getColor(android.R.color.transparent));
        }

        theme_image_bg = getViewById(R.id.theme_image_bg);
        tv_jb_money = getViewById(R.id.tv_jb_money);
        tv_month_money = getViewById(R.id.tv_month_money);
        tv_jb_time = getViewById(R.id.tv_jb_time);
        mWageTodayCardView = getViewById(R.id.mWageTodayCardView);
        layout_today = getViewById(R.id.layout_today);
        item_tucao = getViewById(R.id.item_tucao);
        // Forced visible here whatever visibility the layout sets.
        item_tucao.setVisibility(View.VISIBLE);
        item_tucao.setOnClickListener(v -> Tools.openActivity(mContext, WageDetailActivity.class));
        onThemeImageEvent(null);
        initEvent();

        initBottom();
    }

    @Override
    protected void initData() {
        initMonthData();
    }

    @Override
    public void onResume() {
        super.onResume();
        transferOldData();
    }

    private void transferOldData() {
        if (AppData.isLogin()) {
            WageUser uInfo = WageUtils.getWageUserInfo();
            if (uInfo.told.intValue() == 0) {
                ApiWage.getWageUserInfo(getActivity(), uInfo.userId, new ApiDataCallback<WageUser>() {
                    @Override
                    public void onSuccess(WageUser mWageUser) {
                        Tools.openActivity(mContext,SyncDialogActivity.class);
                    }

                    @Override
                    public void onError(int code, String errorMsg) {

                    }
                });
            }

        }
    }

    private void initEvent() {
        layout_today.setOnClickListener(v -> showPopupMenuAdd(v));
        // Each fixed layout item opens one screen: calendar, detail, settings, summary, paystub
        // and account, the same destinations the grid in TabHomeFragment reaches by position.
        getViewById(R.id.item_calendar).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("type", "wage_calendar");
            Tools.openActivity(mContext, WageContentActivity.class, bundle);
        });
        getViewById(R.id.item_detail).setOnClickListener(v -> {
            Tools.openActivity(mContext, WageDetailActivity.class);
        });
        getViewById(R.id.item_setting).setOnClickListener(v -> Tools.openActivity(mContext, WorkSettingActivity.class));

        getViewById(R.id.item_total).setOnClickListener(v -> Tools.openActivity(mContext, SummaryActivity.class));
        getViewById(R.id.item_total).setOnClickListener(v -> Tools.openActivity(mContext, SummaryActivity.class));
        getViewById(R.id.item_paystub).setOnClickListener(v -> WorkUtils.openPaystub(mContext));
        getViewById(R.id.item_jz).setOnClickListener(v -> Tools.openActivity(mContext, AccountMainActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MDroidEvent.UserEvent event) {
        initMonthData();
        initBottom();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageRefreshEvent(WorkEvent.WageRefreshEvent event) {
        initMonthData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageAddEvent(WorkEvent.WageAddEvent event) {
        int opType = event.getOpType();
        showPopupMenuAdd(getView(), opType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        // Only the status bar reacts to a theme change here; there is no adapter to re-tint.
        if (showActionBar) {
            setStatusBar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeImageEvent(WorkEvent.ThemeImageEvent event) {
        setBackground();
    }

    private void setBackground() {
        //1.默认图片
        List<MenuParamInfo> themeImageList = WorkConstants.getThemeImage(mContext);
        int resId = (int) themeImageList.get(0).getValue();
        theme_image_bg.setBackgroundResource(resId);
        //2.设置显示图片
        boolean noBg = false;
        Bitmap bitmap = null;
        ThemeImageInfo objImage = WageUtils.getThemeImage(mContext);
        if (objImage.url != null && !objImage.url.equals("")) {
            try {
                bitmap = BitmapUtils.getLoacalBitmap(objImage.url);
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(bitmap);
                    theme_image_bg.setBackground(drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
                noBg = true;
            }
        }
        //没有图片或读取失败，显示本地配置的图片
        if (noBg || bitmap == null) {
            // Unlike TabHomeFragment, getResId is tried without first checking that objImage.name
            // is non-empty; any exception is caught and the earlier background stays.
            try {
                resId = objImage.getResId(mContext);
                theme_image_bg.setBackgroundResource(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initMonthData() {
        //更新基本工资
        mWageMoneyInfo = WageUtils.getWageMoneyInfo();
        // hasWageBase is set to true only when both monthWage and hourWage are positive.
        if (mWageMoneyInfo != null && mWageMoneyInfo.monthWage > 0 && mWageMoneyInfo.hourWage > 0) {
            hasWageBase = true;
        }
        String title = WageUtils.getTitle(null);
        setActionBarTitle(title);
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DATE);
        mJbInfo = DbJb.getInfo(mYear, mMonth, mDay);
        mQjInfo = DbQj.getInfo(mYear, mMonth, mDay);

        mWageTodayCardView.setData(mJbInfo, mQjInfo);
        if (mJbInfo.getItemInfo() == null && mQjInfo.getItemInfo() == null) {
            layout_today.setVisibility(View.GONE);
        } else {
            layout_today.setVisibility(View.VISIBLE);
        }
        //更新月份总计
        List<WageJbInfo> list = WageUtils.getWageJbList(mYear, mMonth);
        // Doubles keep min / 60 fractional: entries of 2h30m and 1h45m give hour 3 and min 75, so
        // totalTime is 3 + 1.25 = 4.25.
        double total = 0, totalTime = 0, hour = 0, min = 0;
        for (WageJbInfo mInfo : list) {
            WageItemInfo mItemInfo = mInfo.getItemInfo();
            // Entries without an item contribute nothing to money or time.
            if (mItemInfo != null) {
                total += mItemInfo.getMoney();
                hour += mItemInfo.getHour();
                min += mItemInfo.getMinute();
            }
        }
        totalTime = hour + min / 60;

        // These views use a run count of 10, where TabHomeFragment uses 15.
        tv_jb_money.setRunCount(10);
        tv_jb_money.setShowNum(StringUtils.decimalFormat(total));
        tv_jb_money.startRun();

        tv_month_money.setRunCount(10);
        // Month total is the summed item money plus the stored monthWage, for example items of
        // 120.5 with a base of 3000 give decimalFormat(3120.5).
        tv_month_money.setShowNum(StringUtils.decimalFormat(total + mWageMoneyInfo.monthWage));
        tv_month_money.startRun();

        tv_jb_time.setRunCount(10);
        // totalTime is shown through string concatenation rather than decimalFormat, so 4.25
        // appears as "4.25" and 20 minutes appears as 0.3333333333333333.
        tv_jb_time.setShowNum(totalTime + "");
        tv_jb_time.startRun();

    }

    private void initBottom() {
    }


    private void showPopupMenuAdd(View view) {
        showPopupMenuAdd(view, 0);
    }

    /**
     * Copies the date and records from the last initMonthData into the popup; after it acts, the
     * listener reloads the card and the locally computed totals.
     */
    private void showPopupMenuAdd(View view, int type) {
        WageDateInfo mDateInfo = new WageDateInfo();
        mDateInfo.year = mYear;
        mDateInfo.month = mMonth;
        mDateInfo.day = mDay;
        mDateInfo.jbInfo = mJbInfo;
        mDateInfo.qjInfo = mQjInfo;

        mPopupMenuWage = new PopupMenuWage(view, mDateInfo, type);
        mPopupMenuWage.setOnPopupWindowClickListener(o -> {
            //更新列表
            initMonthData();
        });
        mPopupMenuWage.show();
    }


}
