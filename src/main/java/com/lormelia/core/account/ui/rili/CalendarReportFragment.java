/*
 * Shows a pie chart and a list of either spend or income totals for the period around currentDate,
 * with entries of the same name merged into one row each. mType comes from the arguments, and
 * dateType selects a week, month or year query; it starts at month. loadData merges the rows,
 * feeds the adapter and calls initMChart, then writes the entry count and the average per day.
 * Pull-to-refresh, refresh(Date), update events and initData all lead to loadData. Tapping the
 * chart, or clearing its selection, flips mType between spend and income and reloads, so the chart
 * works as a toggle.
 */
package com.lormelia.core.account.ui.rili;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.account.R;
import com.lormelia.core.account.adapter.ReportAdapter;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户消费统计图
 *
 */
public class CalendarReportFragment extends MBaseFragment {
    private PieChart mChart;
    private TextView tv_consume_count;//消费笔数
    private TextView tv_average_count;//平均消费
    private TextView tv_consume_title;
    private TextView tv_average_title;
    private MyListView listView;
    private LinearLayout emptyView;
    private SwipeRefreshLayout mSwipeLayout;
    private ReportAdapter adapter;
    private Date currentDate = new Date();
    private int zcColor;
    private int srColor;
    /**
     * Used only for the placeholder slice drawn when the period has no entries.
     */
    private int[] noDataColors = {Color.parseColor("#ffad00")};//未产生收支的时候，显示的颜色

    //默认是支出,0支出  1收入
    private int mType = 0;

    /**
     * 时间类型  0-按周显示  1-按月显示   2-按年显示
     */
    private int dateType = 1;

    public static CalendarReportFragment newInstance(int mType) {
        CalendarReportFragment calendarReportFragment = new CalendarReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mType", mType);
        calendarReportFragment.setArguments(bundle);
        return calendarReportFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_report;
    }

    @Override
    protected void initView() {
        // Expects the bundle written by newInstance.
        mType = getArguments().getInt("mType");
        mChart = getViewById(R.id.pieChart);
        tv_consume_count = getViewById(R.id.tv_consume_count);
        tv_average_count = getViewById(R.id.tv_average_count);
        tv_consume_title = getViewById(R.id.tv_consume_title);
        tv_average_title = getViewById(R.id.tv_average_title);
        listView = getViewById(R.id.listView);
        mSwipeLayout = getViewById(R.id.swipe_container);
        emptyView = getViewById(R.id.emptyView);
        zcColor = getResources().getColor(R.color.account_money_zc);
        srColor = getResources().getColor(R.color.account_money_sr);
        currentDate = Calendar.getInstance().getTime();
        // The list shows emptyView by itself whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        adapter = new ReportAdapter(mContext);
        adapter.setType(mType);
        listView.setAdapter(adapter);

        mSwipeLayout.setOnRefreshListener(() -> loadData());

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Any slice tap flips the type, whichever slice was hit. Deselecting the slice
                // flips it again, so selecting and then deselecting returns to the starting type
                // after two reloads.
                mType = mType == 0 ? 1 : 0;
                loadData();
            }

            @Override
            public void onNothingSelected() {
                mType = mType == 0 ? 1 : 0;
                loadData();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent event) {
        loadData();
    }

    @Override
    protected void initData() {
        loadData();
    }

    public void refresh(Date date) {
        currentDate = date;
        loadData();
    }

    /**
     * Queries one type only (mType) for the period chosen by dateType, merges the rows by name,
     * then refreshes the list, the chart and the two summary texts.
     */
    private void loadData() {
        // This empty list is kept only if dateType is not 0, 1 or 2.
        List<FinancialInfo> monthList = new ArrayList<>();
        if (dateType == 0) {
            monthList = DbFinancical.getWeekList(currentDate, mType, null);
        } else if (dateType == 1) {
            monthList = DbFinancical.getMonthList(currentDate, mType, null);
        } else if (dateType == 2) {
            monthList = DbFinancical.getYearList(currentDate, mType, null);
        }

        double listAllSum = 0;
        int consumeCount = 0;
        List<FinancialInfo> calendarReportItems = new ArrayList<>();
        // Rows are merged by a linear scan over the rows kept so far. The first row with a name
        // becomes the aggregate and is modified in place: its count is set and later rows add
        // their money to it. For example, food 20, food 30 and taxi 15 give food (count 2, 50) and
        // taxi (count 1, 15), with listAllSum 65.
        for (FinancialInfo item : monthList) {
            //合并小项
            boolean isSimilar = false;
            for (FinancialInfo item2 : calendarReportItems) {
                if (item.getName().equals(item2.getName())) {
                    isSimilar = true;
                    item2.setCount(item2.getCount() + 1);
                    item2.setMoney(item2.getMoney() + item.getMoney());
                    break;
                }
            }
            if (!isSimilar) {
                item.setCount(1);
                calendarReportItems.add(item);
            }
            // Adds each source row's own amount, so the total equals the sum of the original rows
            // whether or not a row was merged.
            listAllSum += item.getMoney();
            // For a first occurrence the count was just set to 1, so this adds 1. For a merged row
            // it adds the count that row already carries.
            consumeCount += item.getCount();
        }

        adapter.setType(mType);
        adapter.setCountMoney(listAllSum);
        adapter.setList(calendarReportItems);
        mSwipeLayout.setRefreshing(false);

        // The chart uses the merged rows, so there is one slice per name.
        initMChart(calendarReportItems, listAllSum);

        if (mType == 0) {
            tv_consume_title.setText("消费笔数");
            tv_average_title.setText("平均消费");
        } else {
            tv_consume_title.setText("收入笔数");
            tv_average_title.setText("平均收入");
        }
        double oneDaySpend;//平均每日消费
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        // roll changes only the day field without carrying into the month, so day 1 rolled by -1
        // wraps to the last day of the same month. For example, February in a non-leap year gives
        // 28. This uses the month of currentDate.
        cal.set(Calendar.DAY_OF_MONTH, 1);// 设为本月第一天
        cal.roll(Calendar.DAY_OF_MONTH, -1);// 回滚到本月最后一天，得到本月天数
        // The average per day divides by 7 for a week, by the number of days in currentDate's
        // month for a month, and by 365 otherwise. For example, 620 in a 31-day month gives 20.
        if (dateType == 0) {
            oneDaySpend = listAllSum / 7;
        } else if (dateType == 1) {
            oneDaySpend = listAllSum / cal.get(Calendar.DAY_OF_MONTH);
        } else {
            oneDaySpend = listAllSum / 365;
        }
        tv_average_count.setText("¥" + AccountUtil.formatPrice(oneDaySpend));
        tv_consume_count.setText(consumeCount + "");
    }

    /**
     * Builds one slice per merged row, coloured by AccountUtil.getTypeInfo for that row's name and
     * type. With no rows it adds a single slice of value 1 in noDataColors, so a full ring is
     * still drawn. The centre shows the label for the current type and the total.
     */
    private void initMChart(List<FinancialInfo> monthAllSpendList, double listAllSum) {
        //**********饼图**************//
        //“支出”显示在饼图中央
        String pieCenter;
        if (mType == 0) {
            pieCenter = "支出\n" + AccountUtil.formatPrice(listAllSum);
            mChart.setCenterTextColor(zcColor);
        } else {
            pieCenter = "收入\n" + AccountUtil.formatPrice(listAllSum);
            mChart.setCenterTextColor(srColor);
        }
        mChart.getDescription().setEnabled(false);
        mChart.setCenterText(pieCenter);
        mChart.setCenterTextSize(14);
        // A hole and transparent circle of 70 percent of the radius leave a thin ring with room
        // for the two-line centre text.
        mChart.setHoleRadius(70);
        mChart.setTransparentCircleRadius(70);
        mChart.getLegend().setEnabled(false);

        //数据颜色
        int colors[] = new int[monthAllSpendList.size()];
        int index = 0;
        List<PieEntry> pieEntries = new ArrayList<>();
        for (FinancialInfo item : monthAllSpendList) {
            pieEntries.add(new PieEntry((float) item.getMoney(), ""));
            colors[index] = AccountUtil.getTypeInfo(item.getName(), item.getType()).getColor();
            index++;
        }
        if (index == 0) {//如果无数据，则添加一条无数据的实体
            pieEntries.add(new PieEntry((float) 1, ""));
        }

        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        if (index > 0) {
            pieDataSet.setColors(colors);
        } else {
            pieDataSet.setColors(noDataColors);
        }
        pieDataSet.setSliceSpace(2);
        pieDataSet.setValueTextColor(Color.WHITE);
        pieDataSet.setValueTextSize(12);

        PieData pieData = new PieData(pieDataSet);
        // Making the value text transparent hides the slice numbers, overriding the white set on
        // the data set.
        pieData.setValueTextColor(Color.TRANSPARENT);

        mChart.setData(pieData);
        // Forces the chart to redraw with the new data and settings.
        mChart.invalidate();
    }

    /**
     * Does the same merge and chart building as loadData, but always queries the month, skips the
     * count and average texts, reattaches the adapter and uses an 80 percent hole.
     */
    private void loadData2() {
        List<FinancialInfo> monthList = DbFinancical.getMonthList(currentDate, mType, null);
        double listAllSum = 0;
        List<FinancialInfo> calendarReportItems = new ArrayList<>();
        for (FinancialInfo item : monthList) {
            //合并小项
            boolean isSimilar = false;
            for (FinancialInfo item2 : calendarReportItems) {
                if (item.getName().equals(item2.getName())) {
                    isSimilar = true;
                    item2.setCount(item2.getCount() + 1);
                    item2.setMoney(item2.getMoney() + item.getMoney());
                    break;
                }
            }
            if (!isSimilar) {
                item.setCount(1);
                calendarReportItems.add(item);
            }
            listAllSum += item.getMoney();
        }
        adapter.setType(mType);
        adapter.setCountMoney(listAllSum);
        adapter.setList(calendarReportItems);
        listView.setAdapter(adapter);
        mSwipeLayout.setRefreshing(false);

        //**********饼图**************//
        //“支出”显示在饼图中央
        String pieCenter;
        if (mType == 0) {
            pieCenter = "支出\n" + AccountUtil.formatPrice(listAllSum);
            mChart.setCenterTextColor(zcColor);
        } else {
            pieCenter = "收入\n" + AccountUtil.formatPrice(listAllSum);
            mChart.setCenterTextColor(srColor);
        }
        mChart.getDescription().setEnabled(false);
        mChart.setCenterText(pieCenter);
        mChart.setCenterTextSize(14);
        mChart.setHoleRadius(80);
        mChart.setTransparentCircleRadius(80);
        mChart.getLegend().setEnabled(false);

        //数据颜色
        int colors[] = new int[calendarReportItems.size()];
        int index = 0;
        List<PieEntry> yVals = new ArrayList<>();
        for (FinancialInfo item : calendarReportItems) {
            yVals.add(new PieEntry((float) item.getMoney(), ""));
            colors[index] = AccountUtil.getTypeInfo(item.getName(), item.getType()).getColor();
            index++;
        }
        // Same placeholder slice as initMChart, so an empty month still draws a ring.
        if (index == 0) {//如果无数据，则添加一条无数据的实体
            yVals.add(new PieEntry((float) 1, ""));
        }

        PieDataSet pieDataSet = new PieDataSet(yVals, "");
        if (index > 0) {
            pieDataSet.setColors(colors);
        } else {
            pieDataSet.setColors(noDataColors);
        }
        pieDataSet.setSliceSpace(2);
        pieDataSet.setValueTextColor(Color.WHITE);
        pieDataSet.setValueTextSize(12);

        PieData pieData = new PieData(pieDataSet);
        pieData.setValueTextColor(Color.TRANSPARENT);

        mChart.setData(pieData);
        mChart.invalidate();
    }
}
