/*
 * Leave summary for one month. setDate loads the month's leave records on a new thread, sums the
 * hours per leave type and counts the records per shift. It then hands the results to the UI
 * thread to fill the type list, the shift grid, the pie chart and two totals. mCal holds the month
 * being shown, so initData and a WageRefreshEvent reload that same month. Each run gets a sequence
 * number, and only the latest run may touch the views, so an older load that finishes late is
 * dropped.
 */
package com.lormelia.core.work.wage.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.wage.ShiftAdapter;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.SummaryInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SummaryHolidayFragment extends BaseFragment {

    private PieChart mChart;
    private MyGridView mGridView;
    private MyListView mListView;
    private TextView tv_count_1, tv_count_2;

    private ShiftAdapter mAdapter1;
    private HolidayItemAdapter mAdapter2;

    private Calendar mCal = null;

    /**
     * The single color used for the placeholder ring when the month has no leave hours.
     */
    private int[] noDataColors = new int[]{Color.parseColor("#c6c6c6")};
    /**
     * Totals from the last applied load, written only on the UI thread.
     */
    private double countHour = 0;
    private int countShift = 0;
    /**
     * Number of the latest setDate run; only that run updates the views.
     */
    private int mLoadSeq = 0;

    public static SummaryHolidayFragment newInstance(Date date) {
        SummaryHolidayFragment mViewFragment = new SummaryHolidayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", date);
        mViewFragment.setArguments(bundle);
        return mViewFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_wage_summary_other;
    }

    @Override
    protected void initView() {
        // A missing date argument makes the code throw; the exception is caught and mCal keeps the
        // current time.
        mCal = Calendar.getInstance();
        try {
            Date date = (Date) getArguments().getSerializable("date");
            mCal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChart = (PieChart) getViewById(R.id.pieChart);
        tv_count_1 = (TextView) getViewById(R.id.tv_count_1);
        tv_count_2 = (TextView) getViewById(R.id.tv_count_2);

        mGridView = (MyGridView) getViewById(R.id.mGridView);
        mAdapter1 = new ShiftAdapter(mContext);
        mGridView.setAdapter(mAdapter1);

        mListView = (MyListView) getViewById(R.id.mListView);
        mAdapter2 = new HolidayItemAdapter(mContext);
        mListView.setAdapter(mAdapter2);

        initEvent();
    }

    @Override
    protected void initData() {
        int mYear = mCal.get(Calendar.YEAR);
        int mMonth = mCal.get(Calendar.MONTH) + 1;
        setDate(mYear, mMonth);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageRefreshEvent(WorkEvent.WageRefreshEvent event) {
        // Reloads the month set by the last setDate, since mCal carries it.
        initData();
    }

    /**
     * 请假记录
     */
    public void setDate(int mYear, int mMonth) {
        // Pinned to day 1 of the month so that initData can read the year and month back later.
        // The month comes in 1-based and is stored 0-based; for example, 3 becomes 2.
        mCal.set(mYear, mMonth - 1, 1);
        // Incremented on the calling thread before the worker starts. For example, two quick month
        // changes give runs 1 and 2. If run 1 finishes last, its result is skipped, because
        // mLoadSeq is already 2.
        final int loadSeq = ++mLoadSeq;
        new Thread(() -> {
            List<MenuParamInfo> shifts = WorkConstants.getShiftList();
            List<MenuParamInfo> holidays = WorkConstants.getHolidayType();
            List<WageQjInfo> qjInfos = WageUtils.getWageQjList(mYear, mMonth);
            double hourTotal = 0;
            List<SummaryInfo> holidaySummaries = new ArrayList<>();
            // Builds one row per leave type, in type order. A type's value is used as its color.
            for (MenuParamInfo mHolidayInfo : holidays) {
                SummaryInfo mSummaryInfo = new SummaryInfo();
                mSummaryInfo.title = mHolidayInfo.getName();
                mSummaryInfo.color = (int) mHolidayInfo.getValue();
                mSummaryInfo.hour = 0;
                holidaySummaries.add(mSummaryInfo);
            }
            // Matches each record's holiday name against the type titles. A record with no
            // holiday, or with a name not in the type list, adds nothing to any row or to the
            // total.
            for (WageQjInfo qjInfo : qjInfos) {
                WageItemInfo itemInfo = qjInfo.getItemInfo();
                if (itemInfo == null) {
                    continue;
                }
                for (SummaryInfo mSummary : holidaySummaries) {
                    if (itemInfo.holiday != null && itemInfo.holiday.equals(mSummary.title)) {
                        double hour = WageUtils.formatHour(itemInfo.getHour(), itemInfo.getMinute());
                        mSummary.hour += hour;
                        hourTotal += hour;
                    }
                }
            }
            // Rounded half-up to two places; for example, 7.125 hours shows as 7.13.
            final double hours = formatHour(hourTotal);
            int shiftTotal = 0;
            List<SummaryInfo> shiftSummaries = new ArrayList<>();
            for (MenuParamInfo shiftItem : shifts) {
                SummaryInfo mSummaryInfo = new SummaryInfo();
                mSummaryInfo.key = (int) shiftItem.getValue();
                mSummaryInfo.title = shiftItem.getName();
                mSummaryInfo.day = 0;
                mSummaryInfo.color = shiftItem.getColor();
                shiftSummaries.add(mSummaryInfo);
            }
            // Each record whose shift equals a row's key adds one day to that row and one to the
            // total.
            for (WageQjInfo qjInfo : qjInfos) {
                WageItemInfo itemInfo = qjInfo.getItemInfo();
                if (itemInfo == null) {
                    continue;
                }
                for (SummaryInfo mSummary : shiftSummaries) {
                    if (itemInfo.shift == mSummary.key) {
                        mSummary.day++;
                        shiftTotal++;
                    }
                }
            }
            final int shiftDays = shiftTotal;
            // A detached fragment has no activity, and the computed results are then discarded.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                // Skips the results of any run that a later setDate has replaced.
                if (loadSeq != mLoadSeq) {
                    return;
                }
                countHour = hours;
                countShift = shiftDays;
                mAdapter2.setList(holidaySummaries);
                mAdapter1.setList(shiftSummaries);
                initMChart(holidaySummaries, countHour);
                tv_count_1.setText(countHour + "小时");
                tv_count_2.setText(countShift + "天");
            });
        }).start();
    }

    public void setTheme() {

    }

    /**
     * Only types with positive hours become slices, each paired with its type's color in list
     * order. When none qualify, one placeholder entry of 1 is drawn so that the ring still
     * appears.
     */
    private void initMChart(List<SummaryInfo> items, double countHour) {
        if (mTypeface != null) {// 设置中间文字
            mChart.setCenterTextTypeface(mTypeface);
        }
        String str = countHour + "小时" + "\n\n" + "请假总时长";
        mChart.getDescription().setEnabled(false);
        mChart.setCenterText(str);// 中间文字
        mChart.setCenterTextSize(15f);
        mChart.setHoleRadius(80f);
        mChart.setTransparentCircleRadius(80f);
        mChart.getLegend().setEnabled(false); // 隐藏图例
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        ArrayList<Integer> sliceColors = new ArrayList<>();
        for (SummaryInfo mSummaryInfo : items) {
            if (mSummaryInfo.hour > 0) {
                pieEntries.add(new PieEntry((float) mSummaryInfo.hour, ""));
                sliceColors.add(mSummaryInfo.color);
            }
        }
        if (pieEntries.size() == 0) {
            pieEntries.add(new PieEntry(1, ""));
        }
        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        // Chooses the colors by the rounded total: the per-type colors when it is positive,
        // otherwise the grey placeholder.
        if (countHour > 0) {
            dataSet.setColors(sliceColors);
        } else {
            dataSet.setColors(noDataColors);
        }
        dataSet.setSliceSpace(2f);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(12f);
        PieData d = new PieData(dataSet);
        // The value labels are made transparent, so the slices show no numbers and the total
        // appears only in the center text.
        d.setValueTextColor(Color.TRANSPARENT);
        mChart.setData(d);
        mChart.invalidate();
        mChart.setVisibility(View.VISIBLE);
    }

    /**
     * 保留两位小数
     */
    private double formatHour(double num) {
        // new BigDecimal(double) keeps the exact binary value, so the rounding acts on that value
        // rather than on its decimal text.
        BigDecimal b = new BigDecimal(num);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private void initEvent() {

    }

    /**
     * 请假项目
     */
    class HolidayItemAdapter extends CommonListAdapter<SummaryInfo> {
        /**
         * cn colors the hours text of types that have no hours, and cs colors the hours text of
         * types that do.
         */
        int cn = Color.parseColor("#999999");
        int cs = Color.parseColor("#0271da");

        public HolidayItemAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.common_module_work_holiday_item;
        }

        @Override
        public void getCommonView(ViewHolder helper, SummaryInfo item, int position) {
            LinearLayout root_item = (LinearLayout) helper.getView(R.id.root_item);
            TextView tv_color = (TextView) helper.getView(R.id.tv_color);
            tv_color.setBackgroundColor(item.color);
            MItemView mItemView = (MItemView) helper.getView(R.id.item_view);
            mItemView.setTitleText(item.title);
            // The hours are rounded again with the fragment's formatHour, to two places.
            mItemView.setSubTitleText(formatHour(item.hour) + " 小时");
            if (item.hour > 0) {
                mItemView.setSubTitleColor(cs);
            } else {
                mItemView.setSubTitleColor(cn);
            }
        }
    }
}
