/*
 * Shows a month calendar of attendance records, plus two tabbed lists of hour totals per
 * attendance type, one for the shown month and one for its year. cYear, cMonth and cDay hold the
 * shown date. A month change or a sync event reloads that month's records into workList and
 * calendar markers into schemeMap, then rebuilds both totals lists. Tapping a day opens
 * PopupMenuAttendanceAdd, whose result map comes back through addEdit to save, update or delete
 * one record and refresh markers and totals without reloading. initView must run first, because it
 * binds the views, adapters and starting date the other methods use.
 */
package com.lormelia.core.module.work.attendance;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.CalendarView;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.FontTextView;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.CommonUtils;
import com.lormelia.core.work.unit.CountActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 考勤
 */
public class AttendanceFragment extends BaseFragment implements
        CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {
    //月度考勤，年度考勤
    private LinearLayout layout_month, layout_year;
    //当前选中了应用的年、月、日
    private int cYear, cMonth, cDay;
    //导航栏的title，日历组件,tab控件
    private FontTextView tv_date;
    private CalendarView mCalendarView;
    private TabLayout mTabLayout;
    //上个月、下个月、今天
    private TextView iv_pre, iv_next;
    private View tv_today;
    private TextView btn_count;
    //显示月度考勤的列表、显示月度考勤异常的文本
    private MyListView monthListView;
    private TextView emptyText;
    //显示年度考勤的列表、显示年度考勤异常的文本
    private MyListView yearListView;
    private TextView emptyText2;
    //列表数据适配器
    private AttendanceAdapter mAdapter = null;
    private AttendanceAdapter yAdapter = null;
    /**
     * Reused by showPopupMenuWorkAdd to build the dialog title for the selected day.
     */
    Calendar cal = Calendar.getInstance();
    /**
     * Markers are keyed by the marker's string form, so putting a marker whose string matches an
     * existing key replaces that entry.
     */
    private Map<String, com.haibin.calendarview.Calendar> schemeMap = new HashMap<>();
    //考勤的列表集合,类型
    private List<AttendanceInfo> workList = null;
    private PopupMenuAttendanceAdd mPopupMenuWorkAdd;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_fragment_attendance;
    }

    @Override
    protected void initView() {
        // The guard stops a second run of initView from registering again, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.setActionBarTitle("记考勤");
        this.showLeftIcon();

        //找到布局LinearLayout组件
        layout_month = getViewById(R.id.layout_month);
        layout_year = getViewById(R.id.layout_year);

        //月度考勤数据的适配器
        mAdapter = new AttendanceAdapter(mContext, 0);
        //找到显示月度考勤的列表
        monthListView = getViewById(R.id.monthListView);
        //设置列表的适配器
        monthListView.setAdapter(mAdapter);
        //给显示月度考勤异常的文本赋值
        emptyText = getViewById(R.id.emptyText);
        emptyText.setText("没有考勤异常");
        //设置担列表为空时显示的布局
        monthListView.setEmptyView(emptyText);

        //年度考勤数据的适配器
        yAdapter = new AttendanceAdapter(mContext, 1);
        //找到显示年度考勤的列表
        yearListView = getViewById(R.id.yearListView);
        //设置列表的适配器
        yearListView.setAdapter(yAdapter);
        //给显示年度考勤异常的文本赋值
        emptyText2 = getViewById(R.id.emptyText2);
        emptyText2.setText("没有考勤异常");
        //设置担列表为空时显示的布局
        yearListView.setEmptyView(emptyText2);

        //找到导航栏的其他组件
        iv_pre = getViewById(R.id.iv_pre);
        iv_next = getViewById(R.id.iv_next);
        tv_date = getViewById(R.id.tv_date);
        tv_today = getViewById(R.id.tv_today);
        btn_count = getViewById(R.id.btn_count);

        //找到日历组件CalendarView
        mCalendarView = getViewById(R.id.calendarView);
        // The screen starts on today's date as reported by the calendar view.
        cYear = mCalendarView.getCurYear();
        cMonth = mCalendarView.getCurMonth();
        cDay = mCalendarView.getCurDay();

        //获取配置的主题色
        int themeColor = CoreAppData.getThemeColor();
        //找到导航栏的TabLayout组件
        mTabLayout = getViewById(R.id.tabs);
        //给Tab添加月度考勤
        mTabLayout.addTab(mTabLayout.newTab().setText("月度考勤"));
        //给Tab添加年度考勤，设置文本颜色
        mTabLayout.addTab(mTabLayout.newTab().setText("年度考勤"));
        // Unselected tabs are drawn grey and the selected tab in the theme colour.
        mTabLayout.setTabTextColors(Color.parseColor("#707070"), themeColor);
        //Tab的指示颜色为主题色
        mTabLayout.setSelectedTabIndicatorColor(themeColor);

        //初始化顶部导航栏主题
        initTitle();
        //初始化事件
        initEvent();
    }

    /**
     * 初始化顶部导航栏主题
     */
    private void initTitle() {
        //如果月份大于9。设置Toolbar上显示年月
        if (cMonth > 9) {
            // Months 10 to 12 print as they are.
            tv_date.setText(cYear + "年" + cMonth + "月");
            //小于等于9。Toolbar上显示年月时间后面补0
        } else {
            // Single-digit months get a leading zero, so cMonth 3 shows as year + "年03月".
            tv_date.setText(cYear + "年" + "0" + cMonth + "月");
        }

        //当前显示的是本月时隐藏今日按钮
        if (cYear == mCalendarView.getCurYear() && cMonth == mCalendarView.getCurMonth()) {
            tv_today.setVisibility(View.GONE);
        } else {
            tv_today.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 日历选择、上月、下月、今日以及Tab的切换监听
     */
    private void initEvent() {
        //设置选中的日历的监听器
        mCalendarView.setOnCalendarSelectListener(this);
        //月份切换监听器
        mCalendarView.setOnMonthChangeListener(this);
        //切换到上个月
        iv_pre.setOnClickListener(view -> mCalendarView.scrollToPre());
        //切换到下个月
        iv_next.setOnClickListener(view -> mCalendarView.scrollToNext());
        //切换到当前月份
        tv_today.setOnClickListener(view -> mCalendarView.scrollToCurrent());
        //打开考勤统计
        btn_count.setOnClickListener(view -> Tools.openActivity(mContext, CountActivity.class));

        // Tab 0 shows the month layout and hides the year layout; any other tab does the opposite.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选中月度考勤
                if (tab.getPosition() == 0) {
                    layout_month.setVisibility(View.VISIBLE);
                    layout_year.setVisibility(View.GONE);
                    //选中年度考勤
                } else {
                    layout_month.setVisibility(View.GONE);
                    layout_year.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 监听同步数据事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEvent(MDroidEvent.SyncComplateEvent event) {
        // Runs on the main thread after a sync finishes, so the calendar and lists can be rebuilt
        // from the database directly.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        //根据年、月从数据库中获取考勤的数据
        workList = DbAttendance.getMonthList(cYear, cMonth);
        //遍历查询的考勤数据
        for (AttendanceInfo w : workList) {
            //格式化时、分
            mAdapter.formatHour(w.getHour(), w.getMinute());
            //将考勤数据存放到MAP集合
            schemeMap.put(getSchemeCalendar(w).toString(), getSchemeCalendar(w));
        }
        //将考勤数据的MAP集合添加到日历中
        mCalendarView.setSchemeDate(schemeMap);
        //设置列表加载考勤数据
        initMonthCount();
    }

    /**
     * 获取考勤的标记
     *
     * @param work
     * @return
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(AttendanceInfo work) {
        //格式化时、分作为标记文本
        String hour = mAdapter.formatHour(work.getHour(), work.getMinute()) + "";
        // The marker text is the formatted duration followed by "h".
        hour = hour + "h";

        // The shown cYear and cMonth are used rather than the record's own year and month; records
        // in workList come from the shown month, so the two agree.
        return CommonUtils.getSchemeCalendar(cYear, cMonth, work.getDay(),
                work.getColor(), hour);
    }

    /**
     * 移除某天的考勤数据
     */
    private void removeScheme(AttendanceInfo w) {
        // Drops the day's calendar marker and every workList record on that same date. The
        // iterator's remove is used so the list can shrink while it is being walked.
        CommonUtils.removeScheme(w.getYear(), w.getMonth(), w.getDay(), schemeMap);
        Iterator<AttendanceInfo> it = workList.iterator();
        while (it.hasNext()) {
            AttendanceInfo item = it.next();
            if (item.getYear() == w.getYear() && item.getMonth() == w.getMonth() && item.getDay() == w.getDay()) {
                it.remove();
            }
        }
    }

    /**
     * 获取当前日期的考勤的数据
     *
     * @return
     */
    private AttendanceInfo getWorkInfo() {
        // Returns the first record on the selected date, or null. A null makes the dialog start a
        // new record.
        for (AttendanceInfo w : workList) {
            if (w.getYear() == cYear &&
                    w.getMonth() == cMonth &&
                    w.getDay() == cDay) {
                return w;
            }
        }
        return null;
    }

    public void onDateSelected(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        //选择考勤的哪一天
        cDay = calendar.getDay();
        //如果是点击选中的日期，显示记考勤对话框
        if (isClick) {
            // Only a tap (isClick true) opens the entry dialog; other selections just refresh the
            // title.
            showPopupMenuWorkAdd(mCalendarView.getRootView());
        }

        initTitle();
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // The new month must be stored before initData, which queries by cYear and cMonth.
        cYear = year;
        cMonth = month;
        initData();
    }

    /**
     * 显示考勤
     *
     * @param v
     */
    private void showPopupMenuWorkAdd(View v) {
        cal.set(Calendar.YEAR, cYear);
        // Calendar.MONTH is zero-based, so cMonth 3 is stored as 2.
        cal.set(Calendar.MONTH, cMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, cDay);
        // The title is the formatted date, a space, and the weekday of that date.
        String date = TimeUtils.formatDate(cal.getTime()) + " " + TimeUtils.getWeekOfDate(cal.getTime());
        mPopupMenuWorkAdd = new PopupMenuAttendanceAdd(v, date, getWorkInfo());
        mPopupMenuWorkAdd.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                // The map comes from PopupMenuAttendanceAdd.getResult: "type" is 0 for save or 1
                // for delete, and "info" is the edited record.
                Map map = (HashMap) obj;
                int sign = (Integer) map.get("type");
                AttendanceInfo work = (AttendanceInfo) map.get("info");
                addEdit(work, sign);
            }
        });
        mPopupMenuWorkAdd.show();
    }

    private void addEdit(AttendanceInfo w, int sign) {
        // The record is stamped with the selected date whatever date it held before.
        w.setYear(cYear);
        w.setMonth(cMonth);
        w.setDay(cDay);
        if (sign == 0) {
            // synType 1 means getSynList will pick this row up, since it selects rows with synType
            // above 0.
            w.setSynType(1);
            // An id of 0 means the record is not stored yet; save fills in the id.
            if (w.getId() == 0) {
                DbAttendance.save(w);
            } else {
                DbAttendance.update(w);
                // For an update, the old marker and list entry for this date are removed first, so
                // re-adding below leaves one entry for the day.
                removeScheme(w);
            }
            workList.add(w);
            schemeMap.put(getSchemeCalendar(w).toString(), getSchemeCalendar(w));

            SynUtil.synAttendanceData(mContext, 0, w);
        } else {
            // Any sign other than 0 deletes the record and clears its day from the markers and
            // list.
            w.delete();
            removeScheme(w);
        }

        // Both branches end by pushing the markers to the calendar and recomputing the month and
        // year totals.
        mCalendarView.setSchemeDate(schemeMap);
        initMonthCount();
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        onDateSelected(calendar, isClick);
    }

    /**
     * 统计考勤类型并设置列表显示
     */
    private void initMonthCount() {
        // Guards the case where initMonthCount runs before initData has loaded a month.
        if (workList == null) {
            workList = new ArrayList<AttendanceInfo>();
        }
        List<AttendanceTypeInfo> attTypeList = WorkConstants.getAttendanceType();
        for (AttendanceTypeInfo t : attTypeList) {
            for (AttendanceInfo w : workList) {
                if (w.getName() != null && w.getName().equals(t.getName())) {
                    // Hours and minutes are summed separately, with no carry. For example, 1h40
                    // plus 0h30 gives hours 1 and minutes 70.
                    t.setHours(t.getHours() + w.getHour());
                    t.setMinutes(t.getMinutes() + w.getMinute());
                }
            }
        }

        Iterator<AttendanceTypeInfo> it = attTypeList.iterator();
        while (it.hasNext()) {
            AttendanceTypeInfo x = it.next();
            // Types with no time are removed, so a month with no records shows emptyText instead
            // of zero rows.
            if (x.getHours() == 0 && x.getMinutes() == 0) {
                it.remove();
            }
        }

        mAdapter.setList(attTypeList);
        // The year totals are rebuilt every time the month totals are.
        initYearCount();
    }

    /**
     * 获得年度考勤的列表
     */
    private void initYearCount() {
        // Queries every month of cYear from the database, including months not held in workList.
        // The nested loops are in the reverse order to initMonthCount but sum the same way.
        List<AttendanceInfo> yList = DbAttendance.getYearList(cYear);
        List<AttendanceTypeInfo> attTypeList = WorkConstants.getAttendanceType();
        for (AttendanceInfo w : yList) {
            for (AttendanceTypeInfo t : attTypeList) {
                if (w.getName() != null && w.getName().equals(t.getName())) {
                    t.setHours(t.getHours() + w.getHour());
                    t.setMinutes(t.getMinutes() + w.getMinute());
                }
            }
        }
        Iterator<AttendanceTypeInfo> it = attTypeList.iterator();
        while (it.hasNext()) {
            AttendanceTypeInfo x = it.next();
            if (x.getHours() == 0 && x.getMinutes() == 0) {
                it.remove();
            }
        }
        yAdapter.setList(attTypeList);
    }

}
