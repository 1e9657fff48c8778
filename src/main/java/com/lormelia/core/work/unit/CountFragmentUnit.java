/*
 * Shows a yearly income summary for records with channel 2. initData loads that year's WorkInfo
 * records through DbWork.getYearList, groups them into one AttendanceTypeInfo per distinct type
 * name for the list, sums price and count, and redraws the pie chart. cal holds the selected year,
 * and the previous and next buttons move it one year from mYear and rerun initData, rebuilding the
 * list and chart from the database. initView must run before initData because it creates cal and
 * the views that initData uses.
 */
package com.lormelia.core.work.unit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.module.work.attendance.AttendanceTypeInfo;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 数据统计Fragment
 */
public class CountFragmentUnit extends BaseFragment {
    private PieChart mChart;
    private TextView tv_date;
    private TextView iv_pre;
    private TextView iv_next;

    private UnitCountAdapter mAdapter;
    private ListView mListView;
    /**
     * Holds the selected year. The buttons change it and initData reads it back into mYear.
     */
    private Calendar cal;
    private int mYear;
    /**
     * Both totals are reset at the start of each initData so they do not carry over between years.
     */
    private double countYearMoney, countYearUnit;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_fragment_count_unit;
    }

    @Override
    protected void initView() {
        setActionBarTitle("年度收入统计");
        showLeftIcon();

        tv_date = (TextView) getViewById(R.id.tv_date);
        iv_pre = (TextView) getViewById(R.id.iv_pre);
        iv_next = (TextView) getViewById(R.id.iv_next);
        mChart = (PieChart) getViewById(R.id.pieChart);
        mListView = (ListView) getViewById(R.id.mListView);

        mAdapter = new UnitCountAdapter(mContext);
        mListView.setAdapter(mAdapter);

        // Starts at the current date, so the first load shows the current year.
        cal = Calendar.getInstance();
        initEvent();
    }

    @Override
    protected void initData() {
        countYearMoney = 0;
        countYearUnit = 0;
        mYear = cal.get(Calendar.YEAR);
        tv_date.setText(mYear + "年");
        // getYearList returns an empty list rather than null on failure, so the loop below needs
        // no null check.
        List<WorkInfo> list = DbWork.getYearList(mYear, 2);



        //获取所有的数据，根据类型汇总
        List<AttendanceTypeInfo> countYearList = new ArrayList<>();
        boolean isExits = false;
        for (WorkInfo info : list) {
            //类型汇总
            isExits = false;
            // Linear search by type name. Records sharing a name collapse into the first one met,
            // keeping its id and colour; for example, records typed A, B, A give two list entries,
            // A then B.
            for (AttendanceTypeInfo count : countYearList) {
                if (info.getTypeName().equals(count.getName())) {
                    isExits = true;
                    break;
                }
            }
            if (!isExits) {
                AttendanceTypeInfo typeInfo = new AttendanceTypeInfo(info.getTypeId(),info.getTypeName(),info.getTypeColor());
                typeInfo.setName(info.getTypeName());
                typeInfo.setColor(info.getTypeColor());
                countYearList.add(typeInfo);
            }
            // Totals take in every record, including those whose type was already in the list.
            countYearMoney += info.getPrice();
            countYearUnit += info.getCount();
        }

        mAdapter.setList(countYearList);

        //更新图表
        initChart(countYearList);
    }

    private void initEvent() {
        iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new year is computed from mYear, not from cal, so each press moves exactly
                // one year from the year shown.
                cal.set(Calendar.YEAR, mYear - 1);
                initData();
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal.set(Calendar.YEAR, mYear + 1);
                initData();
            }
        });
    }

    /**
     * 初始化chart数据
     */
    private void initChart(List<AttendanceTypeInfo> countYearList) {
        //设置中间文字
        String content = "收入:¥" + countYearMoney;
        // The centre text built above appends a double directly, so a total of 1500 reads
        // 收入:¥1500.0.
        mChart.setCenterTextColor(CoreAppData.getThemeColor());
        int[] colors;
        // One colour per grouped type, in list order. With no records, a single fixed colour keeps
        // the array from being empty.
        if (countYearList.size() > 0) {
            colors = new int[countYearList.size()];
            for (int j = 0; j < colors.length; j++) {
                colors[j] = countYearList.get(j).getColor();
            }
        } else {
            colors = new int[1];
            colors[0] = Color.parseColor("#ffad00");

        }
        mChart.getDescription().setEnabled(false);
        mChart.setCenterText(content);
        mChart.setCenterTextSize(12f);
        mChart.setHoleRadius(60f);
        mChart.setTransparentCircleRadius(10f);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        mChart.setClickable(false);
        List<PieEntry> values = new ArrayList<>();
        for (AttendanceTypeInfo info : countYearList) {
        }

        // The chart gets exactly one entry, value 1 with an empty label, so it draws a full ring
        // whatever the data.
        values.add(new PieEntry(1, ""));


        PieDataSet dataSet = new PieDataSet(values, "");
        // Entries take colours by index, so the single entry is drawn in the first colour.
        dataSet.setColors(colors);
        dataSet.setSliceSpace(2f);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(12f);
        PieData data = new PieData(dataSet);
        // A transparent value text hides the slice's number, overriding the white set on the data
        // set.
        data.setValueTextColor(Color.TRANSPARENT);
        mChart.setData(data);
        //刷新
        mChart.invalidate();
    }

    /*-----------------------------------------------------------------------*/
    class UnitCountAdapter extends CommonListAdapter<AttendanceTypeInfo> {

        public UnitCountAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_module_work_list_item_type;
        }

        @Override
        public void getCommonView(final ViewHolder helper, final AttendanceTypeInfo item,
                                  final int position) {
            TextView tv_type;
            TextView tv_type_name;
            TextView tv_type_sub;

            tv_type = (TextView) helper.getView(R.id.tv_type);
            tv_type_name = (TextView) helper.getView(R.id.tv_type_name);
            tv_type_sub = (TextView) helper.getView(R.id.tv_type_sub);
            // mutate gives this row its own drawable, so recolouring it does not change other
            // views sharing the same background. The cast requires the layout's background to be a
            // GradientDrawable.
            GradientDrawable dw = (GradientDrawable) tv_type.getBackground().mutate();
            dw.setColor(item.getColor());

            tv_type_name.setText(item.getName());
            tv_type_sub.setVisibility(View.VISIBLE);
        }
    }

}
