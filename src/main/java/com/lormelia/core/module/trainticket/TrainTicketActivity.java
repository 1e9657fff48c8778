/*
 * Shows a month calendar in which each of TrainTicketConstants.endDay consecutive days, starting
 * at startDate, is marked with the date periodDay days later and that date's lunar month-day, and
 * lists the saved reminders below it. initView reads the view's current year, month and day into
 * cYear, cMonth and cDay, then runs initTitle, initEvent and initData in that order. Month changes
 * and day selections update those three fields. Clicking a marked day opens PopupMenuTrainTicket,
 * whose callback passes the entry to addEdit to store it, schedule its alarm and refresh the list.
 */
package com.lormelia.core.module.trainticket;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.FontTextView;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;
import com.lormelia.core.remind.SchedulerTrainTicket;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抢票日历
 */

public class TrainTicketActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener {

    private TextView tv_pre, tv_next;

    private FontTextView tv_date;

    private TextView tv_today;

    private CalendarView mCalendarView;

    private ListView mListView;
    private TextView emptyText;

    private PopupMenuTrainTicket mPopupMenuTrainTicket;

    /**
     * Keyed by each scheme calendar's toString(); an entry with the same key replaces the earlier
     * one.
     */
    private Map<String, com.haibin.calendarview.Calendar> schemeMap = new HashMap<>();//需要显示的日期

    /**
     * One entry per generated day, built in initData; getTrainTicketInfo searches it by date.
     */
    private List<TrainTicketInfo> mTrainTicketList = null;
    /**
     * Reminders loaded from DbTrainTicket; addEdit inserts new ones at the front and a row's
     * delete button removes them.
     */
    private List<TrainTicketInfo> mAlarmList = null; //提醒的集合
    private ItemAdapter adapter;
    /**
     * Month is 1-based. onMonthChange updates only year and month, so cDay keeps the last selected
     * day.
     */
    private int cYear, cMonth, cDay;
    /**
     * Reused by showPopupMenuTrainTicket to format the selected date.
     */
    Calendar cal = Calendar.getInstance();


    @Override
    protected int getLayoutId() {
        return R.layout.common_module_trainticket;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("抢票日历");
        tv_pre = (TextView) getViewById(R.id.iv_pre);
        tv_next = (TextView) getViewById(R.id.iv_next);
        tv_date = (FontTextView) getViewById(R.id.tv_date);
        tv_today = (TextView) getViewById(R.id.tv_today);
        mListView = (ListView) getViewById(R.id.mListView);
        emptyText = (TextView) getViewById(R.id.emptyText);
        emptyText.setText("没有提醒事件");
        TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty_100, 1, 5);
        // The empty text stands in for the list while it has no items.
        mListView.setEmptyView(emptyText);

        mCalendarView = (CalendarView) getViewById(R.id.calendarView);
        // Starting from the current day makes initTitle hide the today button on first display.
        cYear = mCalendarView.getCurYear();
        cMonth = mCalendarView.getCurMonth();
        cDay = mCalendarView.getCurDay();

        initTitle();
        initEvent();
        initData();
    }

    private void initTitle() {
        // Pads one-digit months: year 2022 with month 3 gives 2022年03月, while month 11 gives
        // 2022年11月.
        if (cMonth > 9) {
            tv_date.setText(cYear + "年" + cMonth + "月");
        } else {
            tv_date.setText(cYear + "年" + 0 + cMonth + "月");
        }
        // The today button is shown only while a month other than the current one is displayed.
        boolean isCurrentMonth = (cYear == mCalendarView.getCurYear() && cMonth == mCalendarView.getCurMonth());
        if (isCurrentMonth) {
            tv_today.setVisibility(View.GONE);
        } else {
            tv_today.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        tv_pre.setOnClickListener(view -> mCalendarView.scrollToPre());
        tv_next.setOnClickListener(view -> mCalendarView.scrollToNext());
        tv_today.setOnClickListener(view -> mCalendarView.scrollToCurrent());
    }

    protected void initData() {
        mTrainTicketList = new ArrayList<>();
        // startCal walks the marked days and endCal stays periodDay days ahead of it; both advance
        // by one day per pass.
        Date startDate = TimeUtils.getDate(TrainTicketConstants.startDate);

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(startDate);
        endCal.add(Calendar.DATE, TrainTicketConstants.periodDay);

        LunarUtils lunarUtils = new LunarUtils();
        for (int i = 0; i < TrainTicketConstants.endDay; i++) {
            int y = startCal.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based; adding 1 gives the 1-based month that getTrainTicketInfo
            // compares against.
            int m = startCal.get(Calendar.MONTH) + 1;
            int d = startCal.get(Calendar.DAY_OF_MONTH);

            int endY = endCal.get(Calendar.YEAR);
            int endM = endCal.get(Calendar.MONTH) + 1;
            int endD = endCal.get(Calendar.DAY_OF_MONTH);

            TrainTicketInfo trainTicketInfo = new TrainTicketInfo();
            trainTicketInfo.year = y;
            trainTicketInfo.month = m;
            trainTicketInfo.day = d;

            Date endTime = endCal.getTime();
            // Example: with startDate 2022-01-03 and periodDay 25, the first entry is marked on
            // 2022-01-03 and its text starts with 抢1.28; the 40th is marked on 2022-02-11 and
            // starts with 抢3.8.
            String endTimeStr = "抢" + TimeUtils.formatDate(endTime, "M.d");

            String lunarMonthDayString = lunarUtils.getLunarMonthDayString(endY, endM, endD);
            trainTicketInfo.txt = endTimeStr + "-" + lunarMonthDayString;

            mTrainTicketList.add(trainTicketInfo);

            com.haibin.calendarview.Calendar calendar = getSchemeCalendar(trainTicketInfo);
            schemeMap.put(calendar.toString(), calendar);

            startCal.add(Calendar.DATE, 1);
            endCal.add(Calendar.DATE, 1);
        }

        // All markers are applied in one call after the loop.
        mCalendarView.setSchemeDate(schemeMap);

        adapter = new ItemAdapter(mContext);
        // The reminder list comes from storage and is separate from the generated entries.
        mAlarmList = DbTrainTicket.getList();
        adapter.setList(mAlarmList);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onMonthChange(int year, int month) {
        cYear = year;
        cMonth = month;
        initTitle();
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Year, month and day are all taken from the selected day.
        cYear = calendar.getYear();
        cMonth = calendar.getMonth();
        cDay = calendar.getDay();
        // Only a click opens the popup; a selection with isClick false just updates the date
        // fields.
        if (isClick) {
            showPopupMenuTrainTicket(mCalendarView.getRootView());
        }
    }

    private com.haibin.calendarview.Calendar getSchemeCalendar(TrainTicketInfo trainTicketInfo) {
        // Marks the entry's own date in red, with its text as the label.
        return CommonUtils.getSchemeCalendar(trainTicketInfo.year, trainTicketInfo.month, trainTicketInfo.day,
                Color.parseColor("#f64c4c"), trainTicketInfo.txt);
    }

    private void showPopupMenuTrainTicket(View view) {
        //文本数据
        cal.set(Calendar.YEAR, cYear);
        // cMonth is 1-based, while Calendar.MONTH is 0-based.
        cal.set(Calendar.MONTH, cMonth - 1);
        cal.set(Calendar.DATE, cDay);
        final String date = TimeUtils.formatDate(cal.getTime());

        TrainTicketInfo trainTicketInfo = getTrainTicketInfo(cYear, cMonth, cDay);
        // Days outside the generated range have no entry, so no popup opens.
        if (trainTicketInfo == null) {
            return;
        }
        // The entry in mTrainTicketList is changed in place, so this check stops the suffix being
        // appended again on later clicks of the same day. The calendar label keeps its original
        // text because it was built in initData.
        if (!trainTicketInfo.txt.endsWith("的火车票")) {
            trainTicketInfo.txt += "的火车票";
        }

        mPopupMenuTrainTicket = new PopupMenuTrainTicket(view, date, trainTicketInfo);
        // The popup hands back a map whose info value is the entry to store.
        mPopupMenuTrainTicket.setOnPopupWindowClickListener(data -> {
            HashMap<String, Object> map = (HashMap<String, Object>) data;
            int type = (int) map.get("type");
            TrainTicketInfo info = (TrainTicketInfo) map.get("info");
            addEdit(info);
        });
        mPopupMenuTrainTicket.show();
    }

    //获取bean
    private TrainTicketInfo getTrainTicketInfo(int y, int m, int d) {
        // Linear search that returns the first entry with the same year, month and day, or null
        // when none matches.
        for (TrainTicketInfo item : mTrainTicketList) {
            if (item.getYear() == y && item.getMonth() == m && item.getDay() == d) {
                return item;
            }
        }
        return null;
    }

    private void addEdit(TrainTicketInfo trainTicketInfo) {
        if (mAlarmList == null) {
            mAlarmList = new ArrayList<>();
        }

        // An id of 0 marks an entry not yet stored. The id is checked again after saving, so an
        // alarm is scheduled only for an entry with a positive id.
        boolean isNew = trainTicketInfo.getId() == 0;
        if (isNew) {
            DbTrainTicket.save(trainTicketInfo);
        } else {
            DbTrainTicket.update(trainTicketInfo);
        }

        if (trainTicketInfo.getId() > 0) {
            SchedulerTrainTicket.scheduleAlarm(mContext, trainTicketInfo);
        }

        // Only new entries are inserted, at the top; an updated entry is not added again.
        if (isNew) {
            mAlarmList.add(0, trainTicketInfo);
        }
        adapter.setList(mAlarmList);
    }

    /**
     * Renders each reminder's date with its hour and minute as yyyy-MM-dd HH:mm, along with its
     * text, and gives each row a delete button. One Calendar per adapter is reused for every row.
     */
    class ItemAdapter extends CommonListAdapter<TrainTicketInfo> {

        Calendar cal;

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_module_trainticket_list_item;
            cal = Calendar.getInstance();
        }

        @Override
        public void getCommonView(ViewHolder helper, TrainTicketInfo item, int position) {
            // Every field the pattern prints is set, so values from the previous row do not carry
            // into this one.
            cal.set(Calendar.YEAR, item.getYear());
            cal.set(Calendar.MONTH, item.getMonth() - 1);
            cal.set(Calendar.DATE, item.getDay());
            cal.set(Calendar.HOUR_OF_DAY, item.getHour());
            cal.set(Calendar.MINUTE, item.getMinutes());
            final String time = TimeUtils.formatDate(cal.getTime(), "yyyy-MM-dd HH:mm");

            helper.setText(R.id.tv_time, "提醒时间：" + time);
            helper.setText(R.id.tv_event, "提醒事件：" + item.getTxt());

            View delete = helper.getView(R.id.tv_delete);
            delete.setOnClickListener(v -> {
                // Removes the reminder from storage, then from mAlarmList, then redraws the rows.
                item.delete();
                mAlarmList.remove(item);
                notifyDataSetChanged();
            });
        }
    }
}
