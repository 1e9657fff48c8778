/*
 * Shows a single list page for the holiday screen, where the "type" argument picks both the data
 * source and how each row is bound. initData reads type, loads the list from FestivalUtils (types
 * 0 and 2) or DbZodiac (type 1), shows the year bar only for type 0 and hands the list to
 * HolidayAdapter. The adapter branches on the same type field to one of three bind methods. Type 0
 * rows combine a "month-day" string with the fragment's mYear to get the lunar date and weekday.
 * Rows for types 1 and 2 open FestivalActivity when tapped.
 */
package com.lormelia.core.remind.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;
import com.lormelia.core.model.HolidayInfo;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.ui.FestivalActivity;
import com.lormelia.core.utils.FestivalUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 展示节日与节气
 */
public class HolidayListFragment extends BaseFragment {
    private ListView mSwipeMenuListView;
    private HolidayAdapter adapter;
    private LinearLayout emptyView;
    /**
     * It is overwritten from the arguments in initData and read by the adapter each time a row is
     * bound.
     */
    private int type = 0;
    /**
     * It serves as the year shown in tv_year and as the year used for type 0 dates and for the
     * adapter's calendar.
     */
    private int mYear = 2022;
    private TextView tv_year;

    /**
     * 创建一个Fragment的实例
     *
     * @param type 节假日类型,0:法定节假日,1:节气,2:节日
     */
    public static HolidayListFragment newInstance(int type) {
        HolidayListFragment fragment = new HolidayListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_list;
    }

    @Override
    protected void initView() {
        tv_year = getViewById(R.id.tv_year);

        emptyView = getViewById(R.id.empty_view);
        // The empty view starts hidden.
        emptyView.setVisibility(View.GONE);
        mSwipeMenuListView = getViewById(R.id.mSwipeMenuListView);

        tv_year.setText(mYear + "年");
    }

    @Override
    protected void initData() {
        // Every branch below replaces this list.
        List<HolidayInfo> list = new ArrayList<>();
        // Arguments must have been set, as newInstance does. Any type other than 0 or 1 falls
        // through to the festival list.
        type = getArguments().getInt("type");
        if (type == 0) {
            list = FestivalUtils.getHolidayList();
            getViewById(R.id.layout_year).setVisibility(View.VISIBLE);
        } else if (type == 1) {
            list = DbZodiac.getSolarTerms(mContext);
            getViewById(R.id.layout_year).setVisibility(View.GONE);
        } else {
            list = FestivalUtils.getFestivalList(mContext);
            getViewById(R.id.layout_year).setVisibility(View.GONE);
        }
        adapter = new HolidayAdapter(mContext);
        adapter.setList(list);
        mSwipeMenuListView.setAdapter(adapter);
    }

    class HolidayAdapter extends CommonListAdapter<HolidayInfo> {

        private Calendar cal;
        private int mMonth;
        private int mDay;
        private LunarUtils mLunarUtils;

        public HolidayAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_remind_list_item_holiday;
            mLunarUtils = new LunarUtils();
            // The calendar starts at the current moment with its year replaced by mYear.
            // bind24Festivals later reuses it as scratch and overwrites its time.
            cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, HolidayListFragment.this.mYear);
            mMonth = cal.get(Calendar.MONTH) + 1;
            mDay = cal.get(Calendar.DATE);
        }

        @Override
        public void getCommonView(final ViewHolder holder, final HolidayInfo item, final int position) {

            // Type is read from the fragment at bind time, so it must be set before the adapter is
            // attached.
            if (type == 0) {
                bindHoliday(holder, item);
            } else if (type == 1) {
                bind24Festivals(holder, item);
            } else {
                bindAllFestivals(holder, item);
            }
        }

        private void bindHoliday(ViewHolder holder, final HolidayInfo item) {
            holder.setText(R.id.item_name, item.getName());
            holder.setText(R.id.item_txt2, "假期:" + item.getHoliday().toString());
            holder.setVisible(R.id.item_txt2, true);
            // An empty work string means there is no make-up workday, so the 调休 line is hidden
            // rather than shown blank.
            boolean isgone = item.getWork().toString().equals("");
            holder.setVisible(R.id.item_txt3, !isgone);
            if (!isgone) {
                holder.setText(R.id.item_txt3, "调休:" + item.getWork().toString());
            }
            holder.setText(R.id.item_interval_day, "共" + item.getIntervalDay() + "天");
            holder.setTextColor(R.id.item_interval_day, Color.parseColor("#ff7049"));

            // The gregorian date is expected as "month-day", e.g. "10-1" gives month 10 and day 1,
            // and the year comes from mYear, not from the string. Non-numeric parts make parseInt
            // throw NumberFormatException.
            String[] split = item.getGregorianDate().split("-");
            int year = HolidayListFragment.this.mYear;
            int monthOfYear = Integer.parseInt(split[0]);
            int dayOfMonth = Integer.parseInt(split[1]);

            String lunarMonthDayString = mLunarUtils.getLunarMonthDayString(year, monthOfYear, dayOfMonth);
            String week = mLunarUtils.getWeekByDateString(year, monthOfYear, dayOfMonth);
            // The raw split strings are used here, so "10-01" is shown as 10月01日.
            String regDate = split[0] + "月" + split[1] + "日";
            holder.setText(R.id.item_txt, "农历" + lunarMonthDayString);
            holder.setText(R.id.item_week, week);
            holder.setText(R.id.item_date, regDate);
        }

        private void bind24Festivals(ViewHolder holder, final HolidayInfo item) {
            holder.setText(R.id.item_name, item.getName());
            // For solar terms the holiday field holds a full date string, which is parsed here for
            // the weekday, the display date, the lunar date and the day interval.
            String date = item.getHoliday().toString();
            String week = TimeUtils.getWeekOfDate(date);
            String regDate = TimeUtils.formatDate(date, "MM月dd日");
            holder.setText(R.id.item_date, regDate);
            holder.setText(R.id.item_week, week);

            cal.setTime(TimeUtils.getDate(date));
            int year = cal.get( Calendar.YEAR );
            // Calendar.MONTH is zero-based, so 1 is added before passing it to the lunar
            // conversion.
            int monthOfYear = cal.get( Calendar.MONTH ) + 1;
            int dayOfMonth = cal.get( Calendar.DATE );
            String lunarDate = mLunarUtils.getTranslateLunarString(year, monthOfYear, dayOfMonth);
            holder.setText(R.id.item_txt, "农历:" + lunarDate);
            // A negative interval means the date has passed. For example, -3 gives "已过3天", 0 gives
            // "今天" and 5 gives "距离5天".
            int intervDay = TimeUtils.getDaysInterval(TimeUtils.getTimeInMillisByDate(date));
            String tip = "距离" + intervDay + "天";
            if (intervDay < 0) {
                intervDay = Math.abs(intervDay);
                tip = "已过" + intervDay + "天";
            }
            if (intervDay == 0) {
                tip = "今天";
            }
            TextView textView = (TextView) holder.getView(R.id.item_interval_day);
            textView.setText(tip);
            // The day count is highlighted inside the tip, using the absolute value so that "3"
            // matches "已过3天".
            TextUtils.setTextViewColor(textView,tip, intervDay + "", Color.parseColor("#ff7049"));
            // Only the name is passed to the detail screen for solar terms.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", item.getName());
                    Tools.openActivity(mContext, FestivalActivity.class, bundle);
                }
            });
        }

        private void bindAllFestivals(ViewHolder holder, final HolidayInfo item) {
            holder.setText(R.id.item_name, item.getName());
            String date = item.getHoliday().toString();
            String regDate = TimeUtils.formatDate(date, "MM月dd日");
            // For festivals the weekday and the interval come precomputed on the item instead of
            // being derived from the date.
            String week = item.getWeek();
            holder.setText(R.id.item_date, regDate);
            holder.setText(R.id.item_week, week);
            holder.setText(R.id.item_txt, item.getHoliday().toString());
            String tip = "距离" + item.getIntervalDay() + "天";
            if (item.getIntervalDay() == 0) {
                tip = "今天";
            }
            TextView textView = (TextView) holder.getView(R.id.item_interval_day);
            textView.setText(tip);
            // "今天" contains no digits, so the whole tip is highlighted instead of the day count.
            if (item.getIntervalDay() == 0) {
                TextUtils.setTextViewColor(textView, tip, tip, Color.parseColor("#ff7049"));
            } else {
                TextUtils.setTextViewColor(textView, tip, item.getIntervalDay() + "", Color.parseColor("#ff7049"));
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle bundle = new Bundle();
                    // Festivals pass their id together with the name, unlike solar-term rows.
                    bundle.putInt("festivalId", item.getFestivalId());
                    bundle.putString("name", item.getName());
                    Tools.openActivity(mContext, FestivalActivity.class, bundle);
                }
            });
        }

    }
}
