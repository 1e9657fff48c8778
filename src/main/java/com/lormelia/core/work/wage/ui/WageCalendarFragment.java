/*
 * Shows one wage cycle as a calendar grid, running from the cycle's start day to its end day in
 * the following month, with WageJbInfo and WageQjInfo records attached to days and WageJbInfo
 * money and hours summed below. initData reads WageMoneyInfo and sets two calendars: mCurCal, the
 * month that is titled and queried, and mCal, the cycle start date. Each load runs
 * initCalendarView, then initMonthView on LOAD_EXECUTOR to build mList, then initMonthData, which
 * matches records and posts the result to the views. The month buttons and onWageRefreshEvent move
 * these calendars and start a new load.
 */
package com.lormelia.core.work.wage.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.WageDateInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class: WageCalendarFragment </br>
 */
public class WageCalendarFragment extends BaseFragment{

    private ImageView iv_pre,iv_next;
    private Calendar mCurCal;
    private Calendar mCal;
    private MyCalendarView mMyCalendarView;
    private PopupMenuWage mPopupMenuWage;
    private WageMoneyInfo mWageMoneyInfo = null;
    private List<WageDateInfo> mList = null;
    /**
     * Set true only when both monthWage and hourWage are above zero.
     */
    private boolean hasWageBase = false;
    //统计金额
    private double countMoney = 0;
    /**
     * Running totals written by the record-matching task; both are reset at its start, so each
     * load sums only its own grid.
     */
    private double countHour =0;
    private TextView tv_count_money ,tv_count_hour ;
    private int mDay;
    private WageTodayCardView mWageTodayCardView;
    private XButton btn_detail;
    /**
     * One worker thread shared by all instances, so grid builds and record matching for successive
     * loads run in the order they were submitted.
     */
    private static final ExecutorService LOAD_EXECUTOR = Executors.newSingleThreadExecutor();

    public WageCalendarFragment() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_wage_fragment_calendar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("加班日历");
        showLeftIcon();
        mMyCalendarView = getViewById(R.id.mMyCalendarView);
        iv_pre = getViewById(R.id.iv_pre);
        iv_next = getViewById(R.id.iv_next);
        tv_count_money= getViewById(R.id.tv_count_money);
        tv_count_hour = getViewById(R.id.tv_count_hour);
        mWageTodayCardView = getViewById(R.id.mWageTodayCardView);
        btn_detail = getViewById(R.id.btn_detail);
        btn_detail.setSolidColor(CoreAppData.getThemeColor());
        initEvent();
    }

    /**
     * 1、判断当前月起始日是否已经过了，
    */
    @Override
    protected void initData() {
        mWageMoneyInfo = WageUtils.getWageMoneyInfo();
        if(mWageMoneyInfo!=null){
            if(mWageMoneyInfo.monthWage>0&&mWageMoneyInfo.hourWage>0){
                hasWageBase=true;
            }
        }
        //周期内日期月份
        mCurCal = TimeUtils.formatCalendarDate(null);
        //当前日期
        mCal = TimeUtils.formatCalendarDate(null);
        // Today's day of month is taken before mCal moves to startDay, because initMonthView
        // compares it with startDay.
        mDay = mCal.get(Calendar.DAY_OF_MONTH);
        // startDay is read here without the null check above, so getWageMoneyInfo must have
        // returned settings by this point.
        mCal.set(Calendar.DAY_OF_MONTH,mWageMoneyInfo.startDay);
        initTitle();
        initCalendarView();
    }

    private  void initTitle(){
        setActionBarTitle(WageUtils.getTitle(mCurCal));
    }

    private void initEvent(){
        //上月
        iv_pre.setOnClickListener(view -> {
            // Both calendars move by one month, so the title, the queried records and the grid
            // follow the same month.
            mCal.add(Calendar.MONTH,-1);
            mCurCal.add(Calendar.MONTH,-1);
            initTitle();
            initCalendarView();
        });
        //下月
        iv_next.setOnClickListener(view -> {
            mCal.add(Calendar.MONTH,1);
            mCurCal.add(Calendar.MONTH,1);
            initTitle();
            initCalendarView();
        });
        mMyCalendarView.setOnDayClickListener(new MyCalendarView.OnDayClickListener() {
            @Override
            public void OnDayClickListener(WageDateInfo dat) {
                showPopupMenuAdd(mMyCalendarView,dat);
            }
        });
        btn_detail.setOnClickListener(view -> {
            Bundle args = new Bundle();
            // The cycle start goes out as the date extra, which WageDetailActivity reads back.
            args.putSerializable("date",mCal.getTime());
            Tools.openActivity(mContext,WageDetailActivity.class,args);
        });
    }

    private void initCalendarView() {
        // The grid is built off the main thread, on one shared loader thread so loads run one at
        // a time. initMonthData queues a second task there, and only that one touches the views,
        // through runOnUiThread.
        LOAD_EXECUTOR.execute(() -> {
            initMonthView();
        });
    }

    private void initMonthView(){
        mList = new ArrayList<>();
        //获取星期
        int mWeekOfDay = mCal.get(Calendar.DAY_OF_WEEK)-1;
        int maxDay= mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int year = mCal.get(Calendar.YEAR);
        int month=mCal.get(Calendar.MONTH)+1;
        // When today is before the start day, the running cycle began last month: with startDay 26
        // and today the 10th, mCal moves back to the 26th of the previous month and all four
        // values are read again.
        if(mWageMoneyInfo.startDay>mDay){
            //当前周期未到
            //当前月份-1;
            mCal.add(Calendar.MONTH,-1);
            //重新获取月份
            mWeekOfDay =mCal.get(Calendar.DAY_OF_WEEK)-1;
            maxDay=mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            year = mCal.get(Calendar.YEAR);
            month=mCal.get(Calendar.MONTH)+1;
            mDay = mCal.get(Calendar.DAY_OF_MONTH);
        }

        // Days from startDay to the end of the first month; 26 to 31 gives six entries.
        for(int i=mWageMoneyInfo.startDay;i<=maxDay;i++){
            WageDateInfo info = new WageDateInfo();
            info.year=year;
            info.month=month;
            info.day=i;
            mList.add(info);
        }
        // A cycle not starting on the 1st spills into the next month, from its 1st to endDay;
        // endDay 25 adds 25 entries.
        if(mWageMoneyInfo.startDay>1){
            //添加下月信息
            Calendar tempCal = Calendar.getInstance();
            // A copy leaves mCal on the cycle start; only the next month's year and month are
            // taken, so a December start yields January of the following year.
            tempCal.setTime(mCal.getTime());
            tempCal.add(Calendar.MONTH,1);
            tempCal.set(Calendar.DAY_OF_MONTH,mWageMoneyInfo.endDay);
            int nYear=tempCal.get(Calendar.YEAR);
            int nMonth=tempCal.get(Calendar.MONTH)+1;
            //下月信息
            for(int i=1;i<=mWageMoneyInfo.endDay;i++){
                WageDateInfo info = new WageDateInfo();
                info.year=nYear;
                info.month=nMonth;
                info.day=i;
                mList.add(info);
            }
        }
        //整个矩阵数据
        //起始位置
        if(mWeekOfDay>0){
            for(int i=0;i<mWeekOfDay;i++){
                WageDateInfo info = new WageDateInfo();
                mList.add(0,info);
            }
        }
        // Trailing blanks round the grid to 35 or 42 cells: 3 leading blanks plus 31 days is 34,
        // padded to 35; 5 plus 31 is 36, padded to 42. A size of exactly 35, or 42 and above, is
        // left alone.
        if(mList.size()<35){
            int count = 35-mList.size();
            for(int i=0;i<count;i++){
                WageDateInfo info = new WageDateInfo();
                mList.add(info);
            }
        }else if(mList.size()<42&&mList.size()!=35){
            int count = 42-mList.size();
            for(int i=0;i<count;i++){
                WageDateInfo info = new  WageDateInfo();
                mList.add(info);
            }
        }
        initMonthData();
    }

    /**
     * 读取月份加班|请假记录
     */
    private void initMonthData() {
        LOAD_EXECUTOR.execute(() -> {
            // Holds the list built by the preceding initMonthView, so the UI task below shows the
            // same cells that were matched.
            List<WageDateInfo> list = mList;
            // Records are queried for mCurCal's month and matched by full year, month and day, so
            // cells from the adjoining month get records only if the query returned them.
            int mYear = mCurCal.get(Calendar.YEAR);
            int mMonth = mCurCal.get(Calendar.MONTH) + 1;
            countMoney = 0;
            countHour=0;
            //获取加班|请假记录
            List<WageJbInfo> mWageJbInfoList = WageUtils.getWageJbList(mYear, mMonth);
            List<WageQjInfo> mWageQjInfoList = WageUtils.getWageQjList(mYear, mMonth);
            WageItemInfo wageItemInfo;
            for (WageDateInfo info : list) {
                // Padding cells never get a year set here and are skipped.
                if (info.year > 0) {
                    // Only the first WageJbInfo for a day is attached and counted; the break stops
                    // there.
                    for (WageJbInfo wageJbInfo : mWageJbInfoList) {
                        if( info.year == wageJbInfo.year
                                && info.month == wageJbInfo.month
                                && info.day == wageJbInfo.day){
                            info.jbInfo = wageJbInfo;
                            if(info.jbInfo!=null){
                                wageItemInfo = info.jbInfo.getItemInfo();
                                countMoney += wageItemInfo.getMoney();
                                countHour += WageUtils.formatHour(wageItemInfo.getHour(),wageItemInfo.getMinute());
                            }
                            break;
                        }
                    }
                    // WageQjInfo records are attached for display but add to neither total.
                    for (WageQjInfo wageQjInfo : mWageQjInfoList) {
                        if( info.year == wageQjInfo.year
                                && info.month == wageQjInfo.month
                                && info.day == wageQjInfo.day ){
                            info.qjInfo = wageQjInfo;
                            break;
                        }
                    }
                }
            }
            double money = countMoney;
            double hour = countHour;
            Activity activity = getActivity();
            // Without an activity the fragment is not attached, so the results are dropped and the
            // views are left untouched.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                mMyCalendarView.setData(list);
                mMyCalendarView.invalidate();
                tv_count_money.setText("¥"+ StringUtils.decimalFormat(money));
                tv_count_hour.setText(hour+"小时");
            });
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageRefreshEvent(WorkEvent.WageRefreshEvent evt){
        //重新加载，主要用于周期重新设置;用于周期更新 重新加载并刷新界面
        // The settings are read again and the cycle is rebuilt for the month being viewed.
        mWageMoneyInfo = WageUtils.getWageMoneyInfo();
        // Cloning mCurCal restarts the cycle in the month on screen; mDay is reset to today
        // because initMonthView may have replaced it.
        mCal = (Calendar) mCurCal.clone();
        mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        mCal.set(Calendar.DAY_OF_MONTH,mWageMoneyInfo.startDay);
        initCalendarView();
    }

    private void showPopupMenuAdd(View v, WageDateInfo dateInfo){
        mPopupMenuWage= new PopupMenuWage(v,dateInfo);
        mPopupMenuWage.setOnPopupWindowClickListener((var) -> {
        });
        mPopupMenuWage.show();
    }
}
