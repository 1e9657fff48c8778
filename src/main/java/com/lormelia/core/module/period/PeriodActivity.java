/*
 * Shows a month calendar marked with period, fertile and ovulation days, plus a tip for today, all
 * computed from a PeriodInfo (start date, cycle, duration) parsed from the pref_menstruation_info
 * JSON. Each month change moves the anchor start date thisMonthBeginDay by whole cycles toward the
 * shown month. After 400 ms it then builds a new PeriodInfo around that anchor and paints the
 * marks. A MenstruationEvent arriving over EventBus reloads the settings and recomputes from
 * scratch. When pref_period_set is false, the settings screen opens at start.
 */
package com.lormelia.core.module.period;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.FontTextView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.CommonUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 期记录
 */

public class PeriodActivity extends BaseActivity implements
        CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {

    /**
     * 经期提示
     */
    private TextView tv_current_type, tv_current_day, tv_next_day;

    /**
     * 日历当前年，月
     */
    private FontTextView tv_date;
    /**
     * 回到今天
     */
    private ImageView tv_today;
    /**
     * 日历切换
     */
    private TextView iv_pre, iv_next;
    private CalendarView mCalendarView;
    //下方类型
    private TextView tv_type1, tv_type2, tv_type3, tv_type4;
    private String mDate = "";
    private int cPeriod = Color.parseColor("#ff8788");//经期
    private int cSafety = Color.parseColor("#66b655");//安全期
    private int cOviposit = Color.parseColor("#8713ee");//排卵日
    private int cDanger = Color.parseColor("#e9b2e3");//排卵期

    private int mYear, mMonth, mDay;//选择的年，月，日
    /**
     * These start as today's date, but onMonthChange overwrites cYear and cMonth with the shown
     * month, and onCalendarSelect sets cDay. After any month change they hold the shown month, not
     * today.
     */
    private int cYear, cMonth, cDay;//当前的年，月，日

    /*期记录*/
    private PeriodRecordView mPeriodRecordView;

    /**
     * getBegTime advances beginTime here in place, so after the first computation it no longer
     * equals the parsed start date.
     */
    private PeriodInfo mPeriodInfo;

    /*本月经期第一天日期*/
    private Date thisMonthBeginDay = null;

    /**
     * Set in onMonthChange by comparing the new month with the previously shown one, and read and
     * reset by getChangeTime.
     */
    private int mDirection = 0;//方向 0当前月 1向前 2向后

    /*经期*/
    private boolean isTipsFrist = false;//第一次

    /**
     * Shared Calendar reused by every recursive getBegTime step, each of which reloads it from
     * beginTime.
     */
    private Calendar cal = Calendar.getInstance();

    public static void show(Context context) {
        Intent intent = new Intent(context, PeriodActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_period_activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the guarded register in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so the check keeps repeated
        // initView calls safe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setActionBarTitle("生理期");
        showLeftIcon();
        showRightButton("设置经期", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*经期设置*/
                Tools.openActivity(mContext, PeriodSetActivity.class);
            }
        });
        tv_current_type = (TextView) getViewById(R.id.tv_current_type);
        tv_current_day = (TextView) getViewById(R.id.tv_current_day);
        tv_next_day = (TextView) getViewById(R.id.tv_next_day);

        iv_pre = (TextView) getViewById(R.id.iv_pre);
        iv_next = (TextView) getViewById(R.id.iv_next);
        tv_date = (FontTextView) getViewById(R.id.tv_date);
        tv_today = (ImageView) getViewById(R.id.tv_today);
        tv_type2 = (TextView) getViewById(R.id.tv_type2);
        // type2
        GradientDrawable type2 = (GradientDrawable) tv_type2.getBackground();
        type2.setColor(cDanger);

        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        mPeriodRecordView = (PeriodRecordView) getViewById(R.id.mPeriodRecordView);

        // Seeds the shown month with today before initTitle and the first onMonthChange read it.
        cYear = mCalendarView.getCurYear();
        cMonth = mCalendarView.getCurMonth();
        cDay = mCalendarView.getCurDay();

        initTitle();
        // Created before onMonthChange, which posts the delayed repaint to it.
        mHandler = new Handler();

        // Must come before onMonthChange, because getBegTime and the repaint read mPeriodInfo.
        initMenstruation();
        initEvent();
        // The first call passes the same year and month, so mDirection becomes 0.
        // thisMonthBeginDay is still null, so getBegTime sets the anchor.
        onMonthChange(cYear, cMonth);

        if (!PrefsUtil.getBoolean("pref_period_set", false)) {
            //经期设置 -- 启动
            Tools.openActivity(mContext, PeriodSetActivity.class);
        }
        mPeriodRecordView.setVisibility(View.GONE);
    }

    private void initMenstruation() {
        // If the JSON fails to parse, the exception is printed and the default PeriodInfo below is
        // used (today, 28-day cycle, 5 days).
        String strPeriodJson = PrefsUtil.getString("pref_menstruation_info");
        if (!strPeriodJson.equals("")) {
            try {
                mPeriodInfo = CoreAppData.getGson().fromJson(strPeriodJson, PeriodInfo.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (mPeriodInfo == null) {
            mPeriodInfo = new PeriodInfo();
        }
    }

    /**
     * 从经期设置界面发生变化回来
     *
     * @param menstruationEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenstruationEvent(CommonEvent.MenstruationEvent menstruationEvent) {
        // Clearing isTipsFrist lets the tip text be rewritten. Clearing thisMonthBeginDay forces
        // getBegTime to re-anchor from the new settings. Passing the shown month gives mDirection
        // 0.
        isTipsFrist = false;
        thisMonthBeginDay = null;
        initMenstruation();
        onMonthChange(cYear, cMonth);
    }

    private void initEvent() {
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        // These buttons only scroll the calendar. The recomputation happens when CalendarView
        // reports the new month through onMonthChange.
        iv_pre.setOnClickListener(v -> {
            mCalendarView.scrollToPre();
        });

        iv_next.setOnClickListener(v -> {
            mCalendarView.scrollToNext();
        });

        tv_today.setOnClickListener(v -> {
            mCalendarView.scrollToCurrent();
        });

    }

    private void initTitle() {
        // Pads single-digit months, so month 3 is shown as "03月".
        if (cMonth > 9) {
            tv_date.setText(cYear + "年" + cMonth + "月");
        } else {
            tv_date.setText(cYear + "年0" + cMonth + "月");
        }
    }

    /**
     * 计算经期第一天日期
     */
    private void getBegTime() {
        // Steps beginTime forward by whole cycles until it falls in or after the displayed month. For
        // example, Jan 10 with cycle 28 in a 28-day February, showing March, gives Feb 7 and then
        // Mar 7. It only moves forward.
        cal.setTime(mPeriodInfo.beginTime);
        int year = cal.get(java.util.Calendar.YEAR);//获取年份
        int month = cal.get(java.util.Calendar.MONTH) + 1;//获取月份
        if (year * 12 + month >= cYear * 12 + cMonth) {
            thisMonthBeginDay = mPeriodInfo.beginTime;//计算出来了
        } else {
            // 持续计算
            cal.add(Calendar.DATE, mPeriodInfo.cycle);//增加1个月经周期
            // Writes the stepped date back into mPeriodInfo. Both the next recursion level and
            // later callers then start from it, and the recursion depth equals the number of
            // cycles between the old start and the shown month.
            mPeriodInfo.beginTime = cal.getTime();
            getBegTime();
        }
    }

    /**
     * Moves thisMonthBeginDay back or forward by one cycle per call, following mDirection, until
     * it lands in or steps past the displayed month, then resets mDirection to 0.
     */
    private void getChangeTime() {
        try {
            Calendar beginCal = Calendar.getInstance();
            beginCal.setTime(thisMonthBeginDay);
            int year = beginCal.get(java.util.Calendar.YEAR);//获取年份
            int month = beginCal.get(java.util.Calendar.MONTH) + 1;//获取月份
            // Month distance from the anchor to the shown month. For example, with a 28-day cycle
            // moving forward (mDirection 2) from Mar 7 to a shown May, diff is -2, then Apr 4
            // gives -1, then May 2 gives 0 and it stops.
            int diff = (year - cYear) * 12 + month - cMonth;
            // It also stops once a step passes the shown month in the travel direction. For
            // example, with a 35-day cycle, Jan 30 steps to Mar 6, so a shown February is skipped
            // and it stops in March. When mDirection is 0 it tests like a forward move.
            if (diff == 0 || (mDirection == 1 ? diff < 0 : diff > 0)) {
                mDirection = 0;
            } else {
                if (mDirection == 1) {
                    beginCal.add(Calendar.DATE, -mPeriodInfo.cycle);
                } else {
                    beginCal.add(Calendar.DATE, mPeriodInfo.cycle);
                }
                thisMonthBeginDay = beginCal.getTime();
                getChangeTime();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param periodInfo 经期数据
     */
    protected void initData(PeriodInfo periodInfo) {
        // The lists cover the anchored cycle plus three cycles before and three after it.
        List<PeriodInfo.PeriodTimeInfo> pList = periodInfo.pList;//经期日期信息
        List<PeriodInfo.PeriodTimeInfo> sList = periodInfo.sList;//安全期
        List<PeriodInfo.PeriodTimeInfo> oList = periodInfo.oList;//排卵期

        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        for (PeriodInfo.PeriodTimeInfo m : pList) {
            //经期
            com.haibin.calendarview.Calendar calendars = CommonUtils.getSchemeCalendar(m.year, m.month, m.day, cPeriod, "月经期");
            // The map is keyed by the day's Calendar.toString, so one day gets one mark. The
            // ovulation loop runs after the period loop, so its colour wins on a shared day.
            map.put(calendars.toString(), calendars);
        }

        for (PeriodInfo.PeriodTimeInfo m : sList) {
        }

        for (PeriodInfo.PeriodTimeInfo m : oList) {
            if (m.isOvipositDay) {//排卵日
                com.haibin.calendarview.Calendar calendars = CommonUtils.getSchemeCalendar(m.year, m.month, m.day, cOviposit, "排卵日");
                map.put(calendars.toString(), calendars);
            } else {
                com.haibin.calendarview.Calendar calendars = CommonUtils.getSchemeCalendar(m.year, m.month, m.day, cDanger, "排卵期");
                map.put(calendars.toString(), calendars);
            }
        }
        // Replaces all marks on the calendar with this map.
        mCalendarView.setSchemeDate(map);
        //更新经期提示
        if (!isTipsFrist) {
            // Written only once until onMenstruationEvent clears the flag. If today lies outside
            // the seven computed cycles, the strings are empty and the count shows 剩0天.
            tv_current_type.setText(periodInfo.tipsTypeMsg);
            tv_current_day.setText(periodInfo.tipsTypeDay);
            tv_next_day.setText("剩" + periodInfo.diffNextDay + "天");
            isTipsFrist = true;
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        mYear = year;
        mMonth = month;

        // The back-to-today button is hidden only while today's month is on screen.
        if (year == mCalendarView.getCurYear() && mMonth == mCalendarView.getCurMonth())
            tv_today.setVisibility(View.GONE);
        else
            tv_today.setVisibility(View.VISIBLE);

        // Compares the new month with the previously shown month (still held in cYear/cMonth): 1
        // means earlier, 2 means later, 0 means the same.
        if (mYear >= cYear) {
            if (mYear > cYear) {
                mDirection = 2;
            } else {
                if (mMonth < cMonth) {
                    mDirection = 1;
                } else if (mMonth > cMonth) {
                    mDirection = 2;
                } else {
                    mDirection = 0;
                }
            }
        } else {
            mDirection = 1;
        }

        // Updated only after mDirection is computed, because that comparison needs the old values.
        cYear = year;
        cMonth = month;

        initTitle();

        if (thisMonthBeginDay == null) {
            getBegTime();
        } else {
            getChangeTime();
        }

        // The runnable reads thisMonthBeginDay and mPeriodInfo when it runs, not when it is
        // posted. Posts are never removed, so each rapid month change repaints once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(new PeriodInfo(thisMonthBeginDay, mPeriodInfo.cycle, mPeriodInfo.durationDay));
            }
        }, 400);
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // The selected day is combined with the shown month from cYear/cMonth, and loaded into the
        // record view that initView hides.
        cDay = calendar.getDay();
        mPeriodRecordView.getPeriodRecordInfo(cYear, cMonth, cDay);
        initTitle();
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }
}
