/*
 * Shows a month calendar whose selected day drives two views: a list of that day's records and
 * coloured markers carrying record amounts on the days of the month. initView reads today's year,
 * month and day, then sets the title, wires the listeners and loads data. After that, initData
 * runs again on every selection and on every FinancicalEvent.UpdateEvent. cYear and cMonth follow
 * the page on screen through onMonthChange and feed both the title and the markers. The EventBus
 * registration made in initView is released in onDestroy.
 */
package com.lormelia.core.account.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.views.FontTextView;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.account.R;
import com.lormelia.core.account.adapter.DetailAdapter;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarActivity extends MBaseActivity
        implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {

    private TextView iv_pre;
    private TextView iv_next;
    private FontTextView tv_date;
    private TextView tv_today;
    private CalendarView mCalendarView;
    /**
     * Year and month of the page now shown. They start at today in initView and are updated by
     * onMonthChange, and both initTitle and getSchemeCalendar read them.
     */
    private int cYear;
    private int cMonth;
    private int cDay;
    private MyListView monthListView;
    private DetailAdapter mAdapter;
    /**
     * Date of the selected day, refreshed by initData and passed to the add screen so a new record
     * starts on that day.
     */
    private Date curDate;
    private TextView emptyText;
    private LinearLayout empty_view;
    private XButton btn_add;
    /**
     * Markers for the shown month, keyed by each marker's toString(). The map is cleared and
     * rebuilt on every initData call.
     */
    private Map<String, Calendar> schemeMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_calendar;
    }

    @Override
    public void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showLeftIcon();
        setActionBarTitle("记账日历");
        showRightButton(R.drawable.ic_fun_add, view -> add());
        findViewById(R.id.btn_add).setOnClickListener(view -> add());
        mAdapter = new DetailAdapter(mContext);
        mAdapter.setShowTime(false);
        empty_view = (LinearLayout) getViewById(R.id.empty_view);
        emptyText = (TextView) getViewById(R.id.emptyText);
        emptyText.setText("当天没有记账数据");
        btn_add = (XButton) getViewById(R.id.btn_add);
        monthListView = (MyListView) getViewById(R.id.monthListView);
        monthListView.setAdapter(mAdapter);
        monthListView.setEmptyView(empty_view);
        iv_pre = (TextView) getViewById(R.id.iv_pre);
        iv_next = (TextView) getViewById(R.id.iv_next);
        tv_date = (FontTextView) getViewById(R.id.tv_date);
        tv_today = (TextView) getViewById(R.id.tv_today);
        mCalendarView = (CalendarView) getViewById(R.id.calendarView);

        // These values are read before initTitle, which formats them. initData runs last because
        // it needs the adapter and the calendar in place.
        cYear = mCalendarView.getCurYear();
        cMonth = mCalendarView.getCurMonth();
        cDay = mCalendarView.getCurDay();

        initTitle();
        initEvent();
        initData();
    }

    private void add(){
        AccountUtil.openAdd(this, curDate);
    }

    @SuppressLint("SetTextI18n")
    private void initTitle() {
        // Months below ten get a leading zero, so month 3 shows as 03月 and month 11 shows as 11月.
        if (cMonth > 9) {
            tv_date.setText(cYear + "年" + cMonth + "月");
        } else {
            tv_date.setText(cYear + "年0" + cMonth + "月");
        }
        // The jump-to-today label is hidden only while the page shown is the current month.
        if (cYear == mCalendarView.getCurYear() && cMonth == mCalendarView.getCurMonth()) {
            tv_today.setVisibility(View.GONE);
        } else {
            tv_today.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);

        iv_pre.setOnClickListener((v) -> {
            mCalendarView.scrollToPre();
        });

        iv_next.setOnClickListener((v) -> {
            mCalendarView.scrollToNext();
        });

        tv_today.setOnClickListener((v) -> {
            mCalendarView.scrollToCurrent();
        });
    }

    /**
     * Posted when records change; InfoActivity, for example, posts one after a delete. Reloading
     * keeps the day list and the markers in step with the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent evt) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus drops this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // The library's selected day is turned into a java.util.Calendar so the Date-based queries
        // and curDate can use it.
        cal.setTimeInMillis(mCalendarView.getSelectedCalendar().getTimeInMillis());
        curDate = cal.getTime();
        List<FinancialInfo> list = DbFinancical.getDayList(cal.getTime());
        mAdapter.setList(list);

        // Each record of the month becomes one marker. Markers that give the same toString() key
        // replace one another, and the one written later stays.
        List<FinancialInfo> monthList = DbFinancical.getMonthList(cal.getTime());
        schemeMap.clear();
        for (FinancialInfo financialInfo : monthList) {
            schemeMap.put(getSchemeCalendar(financialInfo).toString(), getSchemeCalendar(financialInfo));
        }
        mCalendarView.setSchemeDate(schemeMap);
    }

    private Calendar getSchemeCalendar(FinancialInfo financialInfo) {
        // The marker text is the record's amount as a plain string. The year and month come from
        // the page shown, and only the day is taken from the record's addTime.
        String money = financialInfo.getMoney() + "";
        int color = Color.RED;
        Date date = TimeUtils.getDate(financialInfo.getAddTime());
        java.util.Calendar tempCal = java.util.Calendar.getInstance();
        tempCal.setTime(date);
        int tempDay = tempCal.get(java.util.Calendar.DAY_OF_MONTH);
        return getSchemeCalendar(cYear, cMonth, tempDay, color, money);
    }

    /**
     * Builds a library Calendar marker for one day, holding a scheme colour and a text.
     */
    public Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }


    private void initMonthData() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(mCalendarView.getSelectedCalendar().getTimeInMillis());
        curDate = cal.getTime();
        int day = cal.get(java.util.Calendar.DAY_OF_MONTH);
        List<FinancialInfo> list = DbFinancical.getMonthList(cal.getTime());
        List<FinancialInfo> mInfoList = new ArrayList<>();
        for (FinancialInfo financialInfo : list) {

        }
        mCalendarView.setSchemeDate(schemeMap);

    }

    @Override
    public void onMonthChange(int year, int month) {
        // Only the title reacts here; this method reloads no data, which happens in
        // onCalendarSelect.
        this.cYear = year;
        this.cMonth = month;
        initTitle();
    }


    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * 日历点击的日期
     *
     * @param calendar
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // isClick is ignored, so a tapped selection and one made by the calendar itself both
        // reload the day list and markers.
        this.cDay = calendar.getDay();
        initData();
    }
}
