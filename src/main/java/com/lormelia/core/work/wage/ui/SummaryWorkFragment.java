/*
 * Shows one month's overtime: hours and pay per multiplier in a list, a ring chart of pay by
 * multiplier, day counts per shift in a grid, and total hours and overtime days. setDate counts on
 * a new thread from WageUtils records and WorkConstants.getShiftList, then hands the results to
 * the UI thread. initData and each WageRefreshEvent recompute the month held in mCal.
 */
package com.lormelia.core.work.wage.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.wage.ShiftAdapter;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.SummaryInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageMultipleInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 加班统计页面
 *
 */
public class SummaryWorkFragment extends BaseFragment {

    private PieChart mChart;
    private ShiftAdapter sAdapter;
    private MyGridView mGridView;
    private ItemAdapter mAdapter;
    private MyListView mListView;
    private TextView tv_count_1, tv_count_2;

    /**
     * Holds the selected month so a refresh event recomputes that same month.
     */
    private Calendar mCal = null;

    private int[] noDataColors = {Color.parseColor("#c6c6c6")};
    /**
     * Indexed by multiplier position, so a list row and its chart slice share a color.
     */
    private int[] colors = {Color.parseColor("#0061d6"), Color.parseColor("#f15b40"), Color.parseColor("#ffb026")};

    public static SummaryWorkFragment newInstance(Date date) {
        final SummaryWorkFragment fragment = new SummaryWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_wage_summary_type;
    }

    @Override
    protected void initView() {
        mCal = Calendar.getInstance();
        try {
            Date date = (Date) getArguments().getSerializable("date");
            mCal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mChart = getViewById(R.id.pieChart);
        tv_count_1 = getViewById(R.id.tv_count_1);
        tv_count_2 = getViewById(R.id.tv_count_2);
        mGridView = getViewById(R.id.mGridView);
        sAdapter = new ShiftAdapter(mContext);
        mGridView.setAdapter(sAdapter);
        mListView = getViewById(R.id.mListView);
        mAdapter = new ItemAdapter(mContext);
        mListView.setAdapter(mAdapter);

        initEvent();
    }

    @Override
    protected void initData() {
        // Calendar.MONTH is zero-based; setDate expects 1..12.
        setDate(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1);
    }

    public void setDate(final int mYear, final int mMonth) {
        // Stores the month (1-based input converted back) with day 1 so later initData calls reuse
        // it.
        mCal.set(mYear, mMonth - 1, 1);
        //在后台线程中统计，结果回到主线程显示
        new Thread(() -> {
            WageMoneyInfo wageMoneyInfo = WageUtils.getWageMoneyInfo();
            List<MenuParamInfo> shiftList = WorkConstants.getShiftList();

            List<WageMultipleInfo> multiple = wageMoneyInfo.getMultiple();
            List<WageJbInfo> wageJbList = WageUtils.getWageJbList(mYear, mMonth);

            // One bucket per configured multiplier, in configuration order, which fixes each row's
            // color.
            List<WageSummaryInfo> list = new ArrayList<>();
            for (WageMultipleInfo info : multiple) {
                WageSummaryInfo summaryInfo = new WageSummaryInfo();
                summaryInfo.title = info.multiple;
                summaryInfo.info = info;
                summaryInfo.list = new ArrayList<>();
                list.add(summaryInfo);
            }

            // The totals are kept per run and start from zero, otherwise a refresh would add to
            // the previous month's figures.
            double countMoney = 0.0;
            double countHour = 0.0;
            int countJbDays = 0;//加班天数
            // Each record's hours and pay go to the bucket whose title equals its multiplier; a
            // record matching no bucket adds nothing to the hour or money totals.
            for (WageJbInfo info : wageJbList) {
                WageItemInfo itemInfo = info.getItemInfo();
                if (itemInfo != null) {
                    for (WageSummaryInfo bucket : list) {
                        WageMultipleInfo multipleInfo = itemInfo.getWageMultipleInfo();
                        if (multipleInfo.multiple == bucket.title) {
                            // Hour and minute are combined into one hour value before summing.
                            double hour = WageUtils.formatHour(itemInfo.getHour(), itemInfo.getMinute());
                            bucket.hour += hour;
                            countHour += hour;
                            bucket.money += itemInfo.getMoney();
                            countMoney += itemInfo.getMoney();
                        }
                    }

                    // A record of type 0 counts as one overtime day, whether or not it matched a
                    // bucket.
                    if (itemInfo.type == 0)
                        countJbDays++;
                }
            }

            // One counter per shift, keyed by the shift's integer value and starting at zero days.
            List<SummaryInfo> sList = new ArrayList<>();
            for (MenuParamInfo info : shiftList) {
                SummaryInfo summaryInfo = new SummaryInfo();
                summaryInfo.key = (Integer) info.getValue();
                summaryInfo.title = info.getName();
                summaryInfo.day = 0;
                summaryInfo.color = info.getColor();
                sList.add(summaryInfo);
            }

            // Each record with item info adds one day to the shift whose key equals its shift
            // value.
            for (WageJbInfo info : wageJbList) {
                WageItemInfo itemInfo = info.getItemInfo();
                if (itemInfo == null) {
                    continue;
                }
                for (SummaryInfo shift : sList) {
                    if (itemInfo.shift == shift.key) {
                        shift.day++;
                    }
                }
            }

            // Final copies so the UI lambda can read the totals.
            final double totalMoney = countMoney;
            final double totalHour = countHour;
            final int totalJbDays = countJbDays;
            // A detached fragment has no activity, so the results are dropped.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                mAdapter.setList(list);
                initMChart(list, totalMoney);
                sAdapter.setList(sList);
                tv_count_1.setText(StringUtils.decimalFormat(totalHour) + "小时");
                tv_count_2.setText(totalJbDays + "天");
            });
        }).start();
    }

    /**
     * Runs on the main thread and recounts the month in mCal after any wage change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageRefreshEvent(WorkEvent.WageRefreshEvent evt) {
        initData();
    }

    /**
     * title holds the multiplier value; hour and money are the sums for that multiplier.
     */
    class WageSummaryInfo implements Serializable {
        WageMultipleInfo info;
        List<WageJbInfo> list;
        double title, hour, money;
    }

    class ItemAdapter extends CommonListAdapter<WageSummaryInfo> {

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_module_work_wage_item;
        }

        @Override
        public void getCommonView(ViewHolder helper, WageSummaryInfo item, int position) {
            TextView tv_name = helper.getView(R.id.tv_name);
            TextView tvSumMoney = helper.getView(R.id.tv_sum_money);
            tv_name.setText(item.title + "");
            helper.setText(R.id.tv_hour_money, StringUtils.decimalFormat(item.info.money) + "元/小时");
            helper.setText(R.id.tv_sum_time, item.hour + "小时");
            helper.setText(R.id.tv_sum_money, "¥" + StringUtils.decimalFormat(item.money));
            // The position picks the row color; mutate() lets this row's background change without
            // affecting other views that share the drawable.
            int color = colors[position];
            LinearLayout layoutLeft = helper.getView(R.id.layoutLeft);
            GradientDrawable myGrad = (GradientDrawable) layoutLeft.getBackground().mutate();
            myGrad.setColor(color);
            tvSumMoney.setTextColor(color);
        }
    }

    /**
     * 更新表盘
     */
    private void initMChart(List<WageSummaryInfo> list, double countMoney) {
        if (mTypeface != null) {
            mChart.setCenterTextTypeface(mTypeface);
        }
        String centerText = StringUtils.decimalFormat(countMoney) + "\n\n总加班收入";
        mChart.getDescription().setEnabled(false);//设置描述
        mChart.setCenterText(centerText);
        mChart.setCenterTextSize(15f);
        mChart.setHoleRadius(80);
        mChart.setTransparentCircleRadius(80);
        mChart.getLegend().setEnabled(false);

        ArrayList<PieEntry> values = new ArrayList<>();
        ArrayList<Integer> sliceColors = new ArrayList<>();

        for (WageSummaryInfo summaryInfo : list) {
            if (summaryInfo.money > 0) {
                values.add(new PieEntry((float) summaryInfo.money, ""));
                sliceColors.add(colors[list.indexOf(summaryInfo) % colors.length]);
            }
        }
        // With no paid bucket, a single weight-1 placeholder keeps the ring visible in grey.
        if (values.size() == 0) {
            values.add(new PieEntry(1, ""));
        }
        PieDataSet dataSet = new PieDataSet(values, "");
        if (countMoney > 0) {
            dataSet.setColors(sliceColors);
        } else {
            dataSet.setColors(noDataColors);
        }
        dataSet.setSliceSpace(2f);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(12f);

        PieData data = new PieData(dataSet);
        data.setValueTextColor(Color.TRANSPARENT);
        mChart.setData(data);

        mChart.invalidate();
        mChart.setVisibility(View.VISIBLE);
    }

    private void initEvent() {

    }
}
