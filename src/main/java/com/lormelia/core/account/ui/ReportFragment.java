/*
 * Shows a spending or income breakdown for the week, month or year around a chosen date: a pie
 * chart, a per-name list, a record count and a daily average. initView reads the arguments from
 * newInstance and wires the views, the adapter and pull-to-refresh. initData then calls loadData,
 * which the swipe gesture, FinancicalEvent.UpdateEvent and refresh(type) also call. loadData
 * fetches records from DbFinancical, merges them by name, fills the adapter and text views, and
 * passes the merged list and total to initMChart.
 */
package com.lormelia.core.account.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.dravovo.mdroid.ui.MBaseFragment;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：统计报表
 */
public class ReportFragment extends MBaseFragment {

    private PieChart mChart;
    private TextView tv_consume_count;
    private TextView tv_average_count;
    private TextView tv_consume_title;
    private TextView tv_average_title;
    private ListView listView;
    private SwipeRefreshLayout mSwipeLayout;
    private LinearLayout emptyView;
    private ReportAdapter adapter;
    /**
     * Chart centre-text colours read from resources in initView: zcColor is used when mType is 0
     * and srColor otherwise.
     */
    private int zcColor;
    private int srColor;
    /**
     * Replaced in initView by the "date" argument, or by the current time if that argument is
     * absent or unreadable.
     */
    private Date currentDate = new Date();//筛选的时间
    /**
     * Used instead of per-slice colours when there are no records, so the placeholder slice has
     * one fixed colour.
     */
    private int[] noDataColors = {Color.parseColor("#c6c6c6")};//无数据的颜色

    private int mType = 0;   //0 支出 1 收入
    private int dateType = 0;//0 周  1  月  2  年

    /**
     * Stores no date, so initView falls back to the current time.
     */
    public static ReportFragment newInstance(int type, int dateType) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putInt("mType", type);
        args.putInt("dateType", dateType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The date is stored as a Serializable under "date" and read back under the same key in
     * initView.
     */
    public static ReportFragment newInstance(int type, int dateType, Date date) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putInt("mType", type);
        args.putInt("dateType", dateType);
        args.putSerializable("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_report;
    }

    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both newInstance overloads always store mType and dateType, so these reads find their
        // values.
        mType = getArguments().getInt("mType");
        dateType = getArguments().getInt("dateType");
        // The cast is guarded so that a wrong type under "date" still leaves a usable date.
        try {
            currentDate = (Date) getArguments().getSerializable("date");
        } catch (Exception e) {
            e.printStackTrace();
            currentDate = Calendar.getInstance().getTime();
        }
        // Covers the first newInstance overload, which stores no date, so getSerializable yields
        // null.
        if (currentDate == null) {
            currentDate = Calendar.getInstance().getTime();
        }
        mChart = (PieChart) getViewById(R.id.pieChart);
        tv_consume_count = (TextView) getViewById(R.id.tv_consume_count);
        tv_average_count = (TextView) getViewById(R.id.tv_average_count);
        tv_consume_title = (TextView) getViewById(R.id.tv_consume_title);
        tv_average_title = (TextView) getViewById(R.id.tv_average_title);
        listView = (ListView) getViewById(R.id.listView);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.swipe_container);
        emptyView = (LinearLayout) getViewById(R.id.emptyView);

        zcColor = getResources().getColor(R.color.account_money_zc);
        srColor = getResources().getColor(R.color.account_money_sr);

        // The list shows emptyView by itself whenever the adapter has no rows, so loadData never
        // toggles it.
        listView.setEmptyView(emptyView);
        adapter = new ReportAdapter(mContext);
        adapter.setType(mType);
        listView.setAdapter(adapter);
        // Pull-to-refresh reloads, and loadData ends by clearing the spinner.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    /**
     * Delivered on the main thread, so loadData can touch views directly. It fires for any
     * UpdateEvent posted while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent event) {
        loadData();
    }

    @Override
    protected void initData() {
        loadData();
    }

    /**
     * 刷新数据
     */
    public void refresh(int type) {
        // Only the type changes; dateType and currentDate stay, so the same period is reloaded for
        // the other kind of record.
        this.mType = type;
        adapter.setType(type);
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // An unknown dateType leaves this list empty, which gives zero totals and the no-data
        // chart.
        List<FinancialInfo> mList = new ArrayList<>();
        if (dateType == 0) {
            mList = DbFinancical.getWeekList(currentDate, mType, null);
        } else if (dateType == 1) {
            mList = DbFinancical.getMonthList(currentDate, mType, null);
        } else if (dateType == 2) {
            mList = DbFinancical.getYearList(currentDate, mType, null);
        }
        double countMoney = 0;
        List<FinancialInfo> list = new ArrayList<>();
        int countSize = 0;
        // The first record with a given name becomes the list entry and is changed in place; later
        // records with that name add their money and bump its count. For example, A(10), B(5),
        // A(20) give A with count 2 and money 30, then B with count 1 and money 5, in first-seen
        // order.
        for (FinancialInfo f : mList) {
            boolean isNewName = true;
            for (FinancialInfo f1 : list) {
                if (f.getName().equals(f1.getName())) {
                    f1.setCount(f1.getCount() + 1);
                    f1.setMoney(f1.getMoney() + f.getMoney());
                    isNewName = false;
                    break;
                }
            }
            if (isNewName) {
                f.setCount(1);
                list.add(f);
            }
            // countMoney adds every record, so it equals the sum of the merged entries' money.
            countMoney += f.getMoney();
            countSize += f.getCount();
        }
        adapter.setCountMoney(countMoney);
        adapter.setList(list);
        mSwipeLayout.setRefreshing(false);
        initMChart(list, countMoney);
        if (mType == 0) {
            tv_consume_title.setText("消费笔数");
            tv_average_title.setText("平均消费");
        } else {
            tv_consume_title.setText("收入笔数");
            tv_average_title.setText("平均收入");
        }
        // Setting day 1 and then rolling back one day wraps within the same month to its last day.
        // That gives 31 for a 31-day month, or 28 for February in a common year. This uses the
        // month of currentDate.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        // Week divides by 7, month by its length from the calendar above, and year by 365 whatever
        // the year; any other dateType also divides by 365. For example, a month total of 310 in a
        // 31-day month gives 10 per day.
        double averageMoney = countMoney / (dateType == 0 ? 7 : (dateType == 1 ? calendar.get(Calendar.DATE) : 365));
        tv_average_count.setText("¥" + AccountUtil.formatPrice(averageMoney));
        // Shows the summed counts rather than the number of merged names.
        tv_consume_count.setText("" + countSize);
    }

    /**
     * 初始化占比图表
     */
    private void initMChart(List<FinancialInfo> list, double countMoney) {
        String centerText;
        if (mType == 0) {
            centerText = "支出" + "\n" + AccountUtil.formatPrice(countMoney);
            mChart.setCenterTextColor(zcColor);
        } else {
            centerText = "收入" + "\n" + AccountUtil.formatPrice(countMoney);
            mChart.setCenterTextColor(srColor);
        }
        mChart.getDescription().setEnabled(false);
        mChart.setCenterText(centerText);
        mChart.setCenterTextSize(14f);
        // The hole and the transparent circle share a radius of 80, leaving a thin ring with room
        // for the two-line centre text.
        mChart.setHoleRadius(80f);
        mChart.setTransparentCircleRadius(80f);
        mChart.getLegend().setEnabled(false);
        // colors is filled in step with entries, so slice i gets the colour looked up from the
        // name and type of list entry i.
        int[] colors = new int[list.size()];
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        int index = 0;
        for (FinancialInfo m : list) {
            entries.add(new PieEntry((float) m.getMoney(), ""));
            colors[index] = AccountUtil.getTypeInfo(m.getName(), m.getType()).getColor();
            index++;
        }
        // With no records, a single slice of value 1 fills the ring and is drawn in noDataColors
        // below, so the chart still shows a full circle.
        if (index == 0) {
            entries.add(new PieEntry((float) 1.0, ""));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        if (index > 0)
            dataSet.setColors(colors);
        else
            dataSet.setColors(noDataColors);
        dataSet.setSliceSpace(2f);//设置饼状Item之间的间隙
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(12f);
        PieData data = new PieData(dataSet);
        // A fully transparent colour keeps slice values hidden despite the white set above.
        data.setValueTextColor(Color.TRANSPARENT);//设置显示的数文本颜色
        // invalidate makes the chart redraw with the new data on every reload.
        mChart.setData(data);
        mChart.invalidate();
    }
}
