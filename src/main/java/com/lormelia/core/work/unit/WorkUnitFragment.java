/*
 * Records piece-work counts and income per day on a month calendar. Selecting a date updates
 * cYear, cMonth and cDay, the title, the month's records from DbWork for channel 2, the day
 * markers and totals, and the list for the chosen day. The add button or a row tap opens
 * PopupMenuWorkUnitAdd for the selected date; its result saves, updates or deletes a record and
 * then reruns the same refresh. schemeMap holds the day markers keyed by calendar text, and
 * workList holds the loaded month's records.
 */
package com.lormelia.core.work.unit;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.FontTextView;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 记件
 */
public class WorkUnitFragment extends BaseFragment implements
        CalendarView.OnCalendarSelectListener {

    private TextView iv_pre, iv_next;
    private FontTextView tv_date;
    private TextView tv_today;
    private CalendarView mCalendarView;
    private TextView btn_count;
    private MyListView mListView;
    private TextView tv_complate_money, tv_complate_unit;

    private ItemAdapter adapter;
    private PopupMenuWorkUnitAdd mPopupMenuWorkUnitAdd;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_fragment_unit;
    }

    @Override
    protected void initData() {
        // cYear, cMonth and channelId must be set first; each call replaces workList with a fresh
        // query, discarding in-memory edits.
        workList = DbWork.getMonthList(cYear, cMonth, channelId);
        for (WorkInfo info : workList) {
            // The key is the marker calendar's toString, so a later put for the same key replaces
            // the earlier marker.
            schemeMap.put(getSchemeCalendar(info).toString(), getSchemeCalendar(info));
        }
        mCalendarView.setSchemeDate(schemeMap);
        initCount();
    }

    @Override
    protected void initView() {
        iv_pre = getViewById(R.id.iv_pre);
        iv_next = getViewById(R.id.iv_next);
        tv_date = getViewById(R.id.tv_date);
        tv_today = getViewById(R.id.tv_today);
        btn_count = getViewById(R.id.btn_count);
        tv_complate_money = getViewById(R.id.tv_complate_money);
        tv_complate_unit = getViewById(R.id.tv_complate_unit);
        mListView = getViewById(R.id.mListView);

        mCalendarView = getViewById(R.id.calendarView);
        cYear = mCalendarView.getCurYear();
        cMonth = mCalendarView.getCurMonth();
        cDay = mCalendarView.getCurDay();

        adapter = new ItemAdapter(mContext);
        mListView.setAdapter(adapter);

        initEvent();
    }

    private void initTitle() {
        // Pads one-digit months: month 3 shows as 03月 and month 11 as 11月.
        if (cMonth > 9) {
            tv_date.setText(cYear + "年" + cMonth + "月");
        } else {
            tv_date.setText(cYear + "年" + 0 + cMonth + "月");
        }

        // The today button is hidden only while the current month is shown.
        if (cYear == mCalendarView.getCurYear() &&
                cMonth == mCalendarView.getCurMonth()) {
            tv_today.setVisibility(View.GONE);
        } else {
            tv_today.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        mCalendarView.setOnCalendarSelectListener(this);

        iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToPre();
            }
        });
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToNext();
            }
        });
        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToCurrent();
            }
        });
        btn_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenuAdd(v, null);
            }
        });
    }

    private int cYear, cMonth, cDay;
    private int channelId = 2;

    private Map<String, com.haibin.calendarview.Calendar> schemeMap = new HashMap<>();
    private List<WorkInfo> workList = null;

    private com.haibin.calendarview.Calendar getSchemeCalendar(WorkInfo info) {
        // The marker text joins count and price, for example count 5 and price 12.5 give "5-12.5";
        // year and month come from the selected date and the day from the record.
        String str = info.getCount() + "-" + info.getPrice();
        return CommonUtils.getSchemeCalendar(cYear, cMonth, info.getDay(), 0xff0175b2, str);
    }

    /**
     * 移除一个记录
     */
    private void removeScheme(WorkInfo info) {
        CommonUtils.removeScheme(info.getYear(), info.getMonth(), info.getDay(), schemeMap);
        // Drops every loaded record on the same date, not only the one with the matching id.
        Iterator<WorkInfo> iterator = workList.iterator();
        while (iterator.hasNext()) {
            WorkInfo info1 = iterator.next();
            if (info1.getYear() == info.getYear() &&
                    info1.getMonth() == info.getMonth() &&
                    info1.getDay() == info.getDay()) {
                iterator.remove();
            }

        }
    }

    private void initCount() {
        // An empty or not-yet-loaded list shows 0.0 元 and 0 件.
        if (workList == null) {
            workList = new ArrayList<>();
        }
        int count = 0;
        BigDecimal total = BigDecimal.valueOf(0.0);
        for (WorkInfo info : workList) {
            count += info.getCount();
            // Converting through the string form sums the printed decimal values, so 0.1 and 0.2
            // give 0.3 rather than a long binary fraction.
            total = total.add(new BigDecimal(String.valueOf(info.getPrice())));
        }
        tv_complate_money.setText(total + " 元");
        tv_complate_unit.setText(count + " 件");
    }

    public void onDateSelected(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        cYear = calendar.getYear();
        cMonth = calendar.getMonth();
        cDay = calendar.getDay();
        // The order matters: initData must reload workList for the new month before initDayData
        // filters it by day.
        initTitle();
        initData();
        initDayData();
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        onDateSelected(calendar, isClick);
    }

    private void initDayData() {
        List<WorkInfo> dayList = new ArrayList<>();
        for (WorkInfo item : workList) {
            // Only the day is compared, because workList holds just the selected month.
            if (item.getDay() == cDay) {
                dayList.add(item);
            }
        }
        adapter.setList(dayList);
    }

    Calendar cal = Calendar.getInstance();

    private void showPopupMenuAdd(View v, WorkInfo info) {
        cal.set(Calendar.YEAR, cYear);
        // java.util.Calendar months are zero-based, while cMonth is 1-based.
        cal.set(Calendar.MONTH, cMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, cDay);

        String timeStr = TimeUtils.formatDate(cal.getTime()) + " " + TimeUtils.getWeekOfDate(cal.getTime());
        mPopupMenuWorkUnitAdd = new PopupMenuWorkUnitAdd(v, timeStr, info);
        mPopupMenuWorkUnitAdd.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object item) {
                HashMap<String, Object> map = (HashMap<String, Object>) item;
                int type = (int) map.get("type");
                WorkInfo info = (WorkInfo) map.get("info");
                // The record always takes the currently selected date and channel 2, whatever
                // values it held before.
                info.setYear(cYear);
                info.setMonth(cMonth);
                info.setDay(cDay);
                info.setChannelId(channelId);

                if (type == 0) {
                    // Id 0 means a new record; save returns the stored id, which is kept on the
                    // object.
                    if (info.getId() == 0) {
                        info.setId(DbWork.save(info));
                    } else {
                        DbWork.update(info);
                        //先删除原有记录
                        removeScheme(info);
                    }
                    workList.add(info);
                    schemeMap.put(getSchemeCalendar(info).toString(), getSchemeCalendar(info));
                } else {
                    DbWork.delete(info.getId());
                    removeScheme(info);
                }
                //更新日历
                mCalendarView.setSchemeDate(schemeMap);

                // Reloads the month from the database and rebuilds the day list, so the screen
                // shows what was stored.
                initData();
                initDayData();
            }
        });
        mPopupMenuWorkUnitAdd.show();
    }

    class ItemAdapter extends CommonListAdapter<WorkInfo> {

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_module_work_list_item;
        }

        @Override
        public void getCommonView(ViewHolder helper, final WorkInfo item, int pos) {
            TextView tv_type = helper.getView(R.id.tv_type);
            TextView tv_name = helper.getView(R.id.tv_type_name);
            TextView tv_sub = helper.getView(R.id.tv_type_sub);

            // mutate gives this view its own drawable state, so colouring one row's background
            // does not recolour other rows that share it; the background must be a
            // GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) tv_type.getBackground().mutate();
            drawable.setColor(item.getTypeColor());
            tv_name.setText(item.getTypeName());

            tv_sub.setVisibility(View.VISIBLE);
            tv_sub.setText("完成:" + item.getCount() + "件 收入:¥ " + item.getPrice() + "元");

            // Tapping a row reopens the popup with that record, which the callback then updates or
            // deletes.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenuAdd(v, item);
                }
            });
        }

    }

    /**
     * Converts hours and minutes to decimal hours rounded to one place: 1 h 20 min gives 1.333,
     * then 1.3; with no minutes, the hour count is returned unchanged.
     */
    private double formatHour(int h, int m) {
        if (m > 0) {
            return decimalFormat((float) h + ((float) m / 60), 1);
        } else {
            return h;
        }
    }

    /**
     * 四舍五入
     */
    public static double decimalFormat(double data, int saveBit) {
        // new BigDecimal(double) keeps the exact binary value, so halves that are not exactly
        // representable round by that value; for example, 2.675 to two places gives 2.67.
        BigDecimal bigDecimal = new BigDecimal(data);
        return bigDecimal.setScale(saveBit, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }
}
