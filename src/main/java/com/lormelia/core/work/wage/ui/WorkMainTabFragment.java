/*
 * Drives the wage home tab by wiring its entries to other wage screens, painting a theme
 * background and showing this month's wage totals. initData and the EventBus handlers load the
 * base wage first and then today's overtime and leave records plus the month's overtime sums.
 * These are shown in a today card and three animated counters. initMonthData stores today's date
 * and records in fields, and showPopupMenuAdd reads those fields to build the add menu. When a
 * menu click comes back, initMonthData runs again so the counters and card catch up.
 */
package com.lormelia.core.work.wage.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.DcTextViewRunNumber;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.account.ui.AccountMainActivity;
import com.lormelia.core.model.ThemeImageInfo;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.WorkUtils;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.db.DbJb;
import com.lormelia.core.work.wage.db.DbQj;
import com.lormelia.core.work.wage.model.WageDateInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkMainTabFragment extends BaseFragment {

    /**
     * Today's date as of the last initMonthData call, with the month 1-based; the add popup is
     * built from these values.
     */
    private int mYear, mMonth, mDay;
    private LinearLayout layout_bottom, layout_today;
    /**
     * Filled by initBasicWage and read by initMonthData for the monthly total, so initBasicWage
     * has to run first, as it does in initData and the event handlers.
     */
    private WageMoneyInfo mWageMoneyInfo = null;
    private DcTextViewRunNumber tv_jb_money, tv_month_money, tv_jb_time;
    private PopupMenuWage mPopupMenuWage;
    private WageTodayCardView mWageTodayCardView;
    private boolean hasWageBase = false;
    private WageJbInfo mJbInfo = null;
    private WageQjInfo mQjInfo = null;
    private RelativeLayout theme_image_bg;
    /**
     * Public and read only in initView, so it must be set before the view is built for the left
     * icon to appear.
     */
    public boolean hasAty = false;
    private XButton btn_login;
    private MItemView item_tucao;
    /**
     * While false, initView makes the status bar transparent and onThemeEvent leaves the status
     * bar alone.
     */
    private boolean showActionBar = false;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_fragment_main;
    }

    @Override
    protected void initView() {
        if(hasAty){
            showLeftIcon();
        }
        if (!showActionBar) {
            setStatusBar(getResources().getColor(android.R.color.transparent));
        }
        theme_image_bg = (RelativeLayout) getViewById(R.id.theme_image_bg);
        layout_bottom = (LinearLayout) getViewById(R.id.layout_bottom);
        btn_login = (XButton) getViewById(R.id.btn_login);
        tv_jb_money = (DcTextViewRunNumber) getViewById(R.id.tv_jb_money);
        tv_month_money = (DcTextViewRunNumber) getViewById(R.id.tv_month_money);
        tv_jb_time = (DcTextViewRunNumber) getViewById(R.id.tv_jb_time);
        mWageTodayCardView = (WageTodayCardView) getViewById(R.id.mWageTodayCardView);
        layout_today = (LinearLayout) getViewById(R.id.layout_today);

        item_tucao = (MItemView)getViewById(R.id.item_tucao);
        item_tucao.setVisibility(View.VISIBLE);
        //吐槽
        item_tucao.setOnClickListener(v ->{
            Tools.openActivity(mContext, WageDetailActivity.class);
        });

        //主题风格
        onThemeImageEvent(null);

        initEvent();
        initBottom();
    }

    /**
     * The order matters because initMonthData adds monthWage from the info that initBasicWage
     * loads.
     */
    @Override
    protected void initData() {
        initBasicWage();
        initMonthData();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {

        //添加【今日】记录
        layout_today.setOnClickListener(v -> {
            // 显示悬浮菜单
            showPopupMenuAdd(v);
        });
        //工资日历
        getViewById(R.id.item_calendar).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("type", "wage_calendar");
            Tools.openActivity(mContext, WageContentActivity.class, bundle);
        });
        //工资明细
        getViewById(R.id.item_detail).setOnClickListener(v -> {
            Tools.openActivity(mContext, WageDetailActivity.class);
        });
        //工资设置
        getViewById(R.id.item_setting).setOnClickListener(v -> {
            Tools.openActivity(mContext, WorkSettingActivity.class);
        });
        //工资统计
        getViewById(R.id.item_total).setOnClickListener(v -> {
            Tools.openActivity(mContext, SummaryActivity.class);
        });
        //工资报表
        getViewById(R.id.item_total).setOnClickListener(v -> {
            Tools.openActivity(mContext, SummaryActivity.class);
        });
        //我的工资条
        getViewById(R.id.item_paystub).setOnClickListener(v -> {
            WorkUtils.openPaystub(mContext);
        });
        //我的小账本
        getViewById(R.id.item_jz).setOnClickListener(v -> {
            Tools.openActivity(mContext, AccountMainActivity.class);
        });
        //登录
        btn_login.setOnClickListener(v -> PageUtils.openLogin(mContext));
        //关闭
        getViewById(R.id.iv_close).setOnClickListener(v -> {
            layout_bottom.setVisibility(View.GONE);
        });
    }

    /**
     * 监听用户事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MDroidEvent.UserEvent event) {
        // A login change can swap the stored wage and records, so both are reloaded and the login
        // bar is rechecked.
        initBasicWage();
        initMonthData();
        initBottom();
    }

    /**
     * 监听工资刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageRefreshEvent(WorkEvent.WageRefreshEvent event) {
        initBasicWage();
        initMonthData();
    }


    /**
     * 监听【添加今日数据】事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageAddEvent(WorkEvent.WageAddEvent event) {
        int opType = event.getOpType();
        // The fragment's root view serves as the popup anchor, and the event's opType goes to the
        // menu unchanged.
        showPopupMenuAdd(getView(), opType);
    }

    /**
     * 监听主题变换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        if (showActionBar) {
            this.setStatusBar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeImageEvent(WorkEvent.ThemeImageEvent event){
        setBackground();
    }

    /**
     * The background is set in up to three layers, each overriding the last: the first theme list
     * entry, then a local bitmap from the saved url, then the named resource if the bitmap step
     * threw or produced no bitmap. For example, an empty url with a non-empty name leaves bitmap
     * null, so the named resource wins.
     */
    private void setBackground(){
        List<MenuParamInfo> themeImageList = WorkConstants.getThemeImage(mContext);
        // The first entry's value is cast to an int and used as a drawable resource id for the
        // default background.
        int themeImgResId = (int)themeImageList.get(0).getValue();
        theme_image_bg.setBackgroundResource(themeImgResId);
        ThemeImageInfo themeImage = WageUtils.getThemeImage(mContext);
        boolean errorFlag = false;
        Bitmap bitmap = null;
        if(themeImage.url != null && !themeImage.url.equals("")){
            try {
                bitmap = BitmapUtils.getLoacalBitmap(themeImage.url);
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    theme_image_bg.setBackground(drawable);
                }
            }catch (Exception e){
                e.printStackTrace();
                errorFlag = true;
            }
        }
        // bitmap is still null when the url is empty, so a theme with only a name reaches this
        // branch.
        if((errorFlag || bitmap == null) && themeImage.name != null && !themeImage.name.equals("")){
            try {
                int resId = themeImage.getResId(mContext);
                theme_image_bg.setBackgroundResource(resId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void initBottom() {
        // The bottom login prompt shows only while logged out; the close button hides it until the
        // next initBottom call.
        if (!CoreAppData.isLogin()) {
            layout_bottom.setVisibility(View.VISIBLE);
        } else {
            layout_bottom.setVisibility(View.GONE);
        }
    }

    private void initBasicWage() {
        mWageMoneyInfo = WageUtils.getWageMoneyInfo();
        if (mWageMoneyInfo != null) {
            // Both the monthly and hourly wage must be above zero; a zero in either one leaves the
            // flag as it was.
            if (mWageMoneyInfo.monthWage > 0 && mWageMoneyInfo.hourWage > 0) {
                hasWageBase = true;
            }
        }
        setActionBarTitle(WageUtils.getTitle(null));
    }

    private void initMonthData() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March reads 2 and is stored as 3, the form passed to the
        // database lookups.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        mJbInfo = DbJb.getInfo(mYear, mMonth, mDay);
        mQjInfo = DbQj.getInfo(mYear, mMonth, mDay);

        mWageTodayCardView.setData(mJbInfo, mQjInfo);
        // The today card is shown only when at least one of the overtime or leave records for
        // today carries item data.
        if(mJbInfo.getItemInfo() == null && mQjInfo.getItemInfo() == null){
            layout_today.setVisibility(View.GONE);
        }else{
            layout_today.setVisibility(View.VISIBLE);
        }

        //获取出勤数据
        List<WageJbInfo> wageJbList = WageUtils.getWageJbList(mYear, mMonth);
        double sumMoney = 0;
        double sumHour = 0;
        double sumMinute = 0;
        WageItemInfo itemInfo = null;
        // Entries without item info add nothing, so a month with no overtime gives three zero
        // sums.
        for(WageJbInfo item : wageJbList){
            itemInfo = item.getItemInfo();
            if(itemInfo != null){
                sumMoney += itemInfo.getMoney();
                sumHour += itemInfo.getHour();
                sumMinute += itemInfo.getMinute();
            }
        }
        tv_jb_time.setRunCount(30);
        // Minutes become a fraction of an hour; 5 hours and 90 minutes show as 5 + 90/60 = 6.5,
        // turned to text by string concatenation.
        tv_jb_time.setShowNum(sumHour + sumMinute / 60 + "");
        tv_jb_time.startRun();

        //设置本月工资
        tv_month_money.setRunCount(30);
        // The month total is the base monthly wage plus this month's overtime pay, for example
        // 5000 + 320.5 gives 5320.5 before formatting.
        tv_month_money.setShowNum(StringUtils.decimalFormat(mWageMoneyInfo.monthWage + sumMoney));
        tv_month_money.startRun();

        //设置本月加班工资
        tv_jb_money.setRunCount(30);
        tv_jb_money.setShowNum(StringUtils.decimalFormat(sumMoney));
        tv_jb_money.startRun();
    }


    /**
     * 展示悬浮菜单
     */
    private void showPopupMenuAdd(View v) {
        // An opType of 0 is used when the user taps the today card rather than when a WageAddEvent
        // supplies one.
        showPopupMenuAdd(v, 0);
    }

    /**
     * 展示悬浮菜单
     */
    private void showPopupMenuAdd(View v, int opType) {
        // The menu gets a snapshot of today's date and records taken at the last initMonthData
        // call.
        WageDateInfo infoBean = new WageDateInfo();
        infoBean.year = mYear;
        infoBean.month = mMonth;
        infoBean.day = mDay;
        infoBean.jbInfo = mJbInfo;
        infoBean.qjInfo = mQjInfo;
        mPopupMenuWage = new PopupMenuWage(v, infoBean, opType);
        // After a menu click the month data is reloaded so the new record shows up in the card and
        // counters.
        mPopupMenuWage.setOnPopupWindowClickListener(o -> initMonthData());
        mPopupMenuWage.show();
    }
}
