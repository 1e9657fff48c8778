/*
 * Shows a card that lists up to five festival entries from FestivalUtils. initView inflates the
 * layout, then initEvent sends taps on the card and on the more label to the holiday reminder
 * list, then initData passes the first five entries to HolidayAdapter. The adapter records today's
 * date when it is built and renders each row through bindAllFestivals, which uses the week and
 * interval-day values stored on each entry. A row tap opens FestivalActivity with the festival id
 * and name. The other two binders work out the lunar date, weekday and day count themselves.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;
import com.lormelia.core.model.HolidayInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.FestivalActivity;
import com.lormelia.core.utils.FestivalUtils;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CardHoliday extends FrameLayout {

    private Context mContext;
    private View mRootView;
    private MyListView mListView;
    private TextView tv_title;
    private TextView tv_more;

    public CardHoliday(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardHoliday(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_holiday, null);
        addView(mRootView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        mListView = (MyListView) mRootView.findViewById(R.id.mListView);
        initEvent();
        initData();
    }

    private void initEvent() {
        // The card root and the more label open the same reminder list, filtered to the holiday
        // reminder type.
        mRootView.setOnClickListener(view -> {
            PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Holiday.getType());
        });

        tv_more.setOnClickListener(view -> {
            PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Holiday.getType());
        });
    }

    private void initData() {
        // 读取节假日数据
        List<HolidayInfo> holidayList = FestivalUtils.getFestivalList(mContext);

        List<HolidayInfo> lastDayList = new ArrayList<>();
        // At most the first five entries are shown. With a null list, the adapter gets an empty
        // list.
        if (holidayList != null) {
            // For example, a list of 3 entries gives 3 rows, and a list of 12 gives its first 5,
            // in the source order.
            for (int i = 0; i < Math.min(5, holidayList.size()); i++) {
                lastDayList.add(holidayList.get(i));
            }
        }
        HolidayAdapter adapter = new HolidayAdapter(mContext);
        adapter.setList(lastDayList);
        mListView.setAdapter(adapter);
    }

    class HolidayAdapter extends CommonListAdapter<HolidayInfo> {
        private LunarUtils mLunarUtils;
        /**
         * Shared by the whole adapter; bind24Festivals overwrites its time for each row. The year,
         * month and day below are taken once when the adapter is built and do not roll over if the
         * list stays on screen past midnight.
         */
        private Calendar cal;
        private int mYear;
        private int mMonth;
        private int mDay;

        public HolidayAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_card_holiday_item;
            mLunarUtils = new LunarUtils();
            cal = Calendar.getInstance();
            mYear = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12.
            mMonth = cal.get(Calendar.MONTH) + 1;
            mDay = cal.get(Calendar.DATE);
        }

        @Override
        public void getCommonView(ViewHolder holder, final HolidayInfo item, int position) {
            bindAllFestivals(holder, item);
        }

        private void bindHoliday(ViewHolder holder, final HolidayInfo item) {
            holder.setText(R.id.item_name, item.getName());
            holder.setText(R.id.item_txt2, "假期:" + item.getHoliday().toString());
            holder.setVisible(R.id.item_txt2, true);
            // An empty work value means there is no make-up working day, so the third text line is
            // hidden; otherwise it shows those days.
            boolean isTiao = item.getWork().toString().equals("");
            holder.setVisible(R.id.item_txt3, !isTiao);
            if (!isTiao) {
                holder.setText(R.id.item_txt3, "调休:" + item.getWork().toString());
            }
            holder.setText(R.id.item_interval_day, "共" + item.getIntervalDay() + "天");
            holder.setTextColor(R.id.item_interval_day, Color.parseColor("#ff7049"));

            // Expects the Gregorian date as month-day with the year taken from mYear. For example,
            // "10-01" gives month 10 and day 1 of the current year for the lunar and weekday
            // lookups, while the displayed date keeps the raw "10" and "01" parts.
            String date[] = item.getGregorianDate().split("-");

            int currentYear = mYear;
            int month = Integer.parseInt(date[0]);
            int day = Integer.parseInt(date[1]);
            String lunarStr = mLunarUtils.getLunarMonthDayString(currentYear, month, day);
            String weekByDate = mLunarUtils.getWeekByDateString(currentYear, month, day);
            String regDate = date[0] + "月" + date[1] + "日";
            holder.setText(R.id.item_txt, "农历" + lunarStr);
            holder.setText(R.id.item_week, weekByDate);
            holder.setText(R.id.item_date, regDate);
        }

        private void bind24Festivals(ViewHolder holder, final HolidayInfo item) {
            holder.setText(R.id.item_name, item.getName());
            String fetivalDay = item.getHoliday().toString();
            String weekByDate = TimeUtils.getWeekOfDate(fetivalDay);
            String regDate = TimeUtils.formatDate(fetivalDay, "MM月dd日");
            holder.setText(R.id.item_date, regDate);
            holder.setText(R.id.item_week, weekByDate);

            // Reuses the shared calendar to split the parsed date into year, month and day for the
            // lunar conversion.
            cal.setTime(TimeUtils.getDate(fetivalDay));
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DATE);
            String lunarStr = mLunarUtils.getTranslateLunarString(year, month, day);
            holder.setText(R.id.item_txt, "农历:" + lunarStr);

            // A negative count means the day has passed. For example, -3 becomes 3 with the
            // "already passed" label, and 0 becomes the "today" label; the count string is then
            // passed to be drawn in the accent color.
            int intervalDay = TimeUtils.getDaysInterval(TimeUtils.getTimeInMillisByDate(fetivalDay));
            String intervalStr = "距离" + intervalDay + "天";
            if (intervalDay < 0) {
                intervalDay = Math.abs(intervalDay);
                intervalStr = "已过" + intervalDay + "天";
            }
            if (intervalDay == 0) {
                intervalStr = "今天";
            }
            TextView item_interval_day = (TextView) holder.getView(R.id.item_interval_day);
            item_interval_day.setText(intervalStr);
            TextUtils.setTextViewColor(item_interval_day, intervalStr, "" + intervalDay,
                    Color.parseColor("#ff7049"));

            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", item.getName());
                    Tools.openActivity(mContext, FestivalActivity.class, bundle);
                }
            });
        }

        /**
         * Reads the weekday and day count stored on the item instead of computing them, and shows
         * the raw holiday string as the secondary text.
         */
        private void bindAllFestivals(ViewHolder holder, final HolidayInfo item) {
            holder.setText(R.id.item_name, item.getName());
            String fetivalDay = item.getHoliday().toString();
            String regDate = TimeUtils.formatDate(fetivalDay, "MM月dd日");
            String week = item.getWeek();
            holder.setText(R.id.item_date, regDate);
            holder.setText(R.id.item_week, week);
            holder.setText(R.id.item_txt, item.getHoliday().toString());

            String intervalStr = "距离" + item.getIntervalDay() + "天";
            if (item.getIntervalDay() == 0)
                intervalStr = "今天";
            TextView item_interval_day = (TextView) holder.getView(R.id.item_interval_day);
            item_interval_day.setText(intervalStr);
            // For today, the whole label is passed as the colored part because it contains no
            // number; otherwise only the day count is passed.
            if (item.getIntervalDay() == 0) {
                TextUtils.setTextViewColor(item_interval_day, intervalStr, intervalStr, Color.parseColor("#ff7049"));
            } else {
                TextUtils.setTextViewColor(item_interval_day, intervalStr, "" + item.getIntervalDay(), Color.parseColor("#ff7049"));
            }

            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Sends both the id and the name to the festival page.
                    bundle.putInt("festivalId", item.getFestivalId());
                    bundle.putString("name", item.getName());
                    Tools.openActivity(mContext, FestivalActivity.class, bundle);
                }
            });
        }
    }
}
