/*
 * Shows one year's attendance totals per type as a grid and a pie chart. initView wires up the
 * views and a Calendar set to today. initData reads the year from cal, loads that year's records
 * from DbAttendance, and adds each record's hours and minutes to the type with the same name. It
 * then hands the totals to both the adapter and initChart. The previous and next buttons move cal
 * by one year and run initData again.
 */
package com.lormelia.core.module.work.attendance;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AttendanceCountFragment extends BaseFragment {

    private TextView tv_date, iv_pre, iv_next;
    private PieChart mChart;
    private GridView mGridView;
    private AttendanceAdapter mAdapter;

    private Calendar cal;
    /**
     * Year currently shown; the buttons step from this value rather than reading cal.
     */
    private int mYear;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_fragment_count_attendance;
    }

    @Override
    protected void initView() {
        setActionBarTitle("考勤年度统计");
        showLeftIcon();
        tv_date = (TextView) getViewById(R.id.tv_date);
        iv_pre = (TextView) getViewById(R.id.iv_pre);
        iv_next = (TextView) getViewById(R.id.iv_next);
        mChart = (PieChart) getViewById(R.id.pieChart);
        mGridView = (GridView) getViewById(R.id.mGridView);
        mAdapter = new AttendanceAdapter(mContext, 1);
        mGridView.setAdapter(mAdapter);

        cal = Calendar.getInstance();

        initEvent();
    }

    @Override
    protected void initData() {
        mYear = cal.get(Calendar.YEAR);

        tv_date.setText(mYear + "年");

        List<AttendanceInfo> yearList = DbAttendance.getYearList(mYear);

        // Totals are added onto the hours and minutes that the returned types already hold.
        List<AttendanceTypeInfo> attendanceType = WorkConstants.getAttendanceType();
        for (AttendanceInfo attendanceInfo : yearList) {
            for (AttendanceTypeInfo typeInfo : attendanceType) {
                // Records with no name, or with a name that matches no type, are left out of every
                // total.
                if (attendanceInfo.getName() != null && attendanceInfo.getName().equals(typeInfo.getName())) {
                    // Minutes are summed without carrying into hours: 40 plus 30 gives 70 minutes,
                    // and formatHour later turns 2 hours and 70 minutes into 3.17.
                    int hours = typeInfo.getHours() + attendanceInfo.getHour();
                    int minutes = typeInfo.getMinutes() + attendanceInfo.getMinute();

                    typeInfo.setHours(hours);
                    typeInfo.setMinutes(minutes);
                }
            }
        }

        mAdapter.setList(attendanceType);

        initChart(attendanceType);
    }

    private void initEvent() {
        iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the year changes; the month and day in cal stay as they were.
                cal.set(Calendar.YEAR, mYear - 1);
                initData();
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cal.set(Calendar.YEAR, mYear + 1);
                initData();
            }
        });
    }

    private void initChart(List<AttendanceTypeInfo> entryList) {
        //中间字体属性
        mChart.setCenterTextColor(CoreAppData.getThemeColor());
        mChart.getDescription().setEnabled(false);
        mChart.setCenterText("年度考勤");
        mChart.setCenterTextSize(14);
        // Both radii are percentages of the pie radius, which leaves a ring around the centre
        // text.
        mChart.setHoleRadius(40);
        mChart.setTransparentCircleRadius(50);

        //图例
        Legend mLegend = mChart.getLegend();
        mLegend.setEnabled(false);

        //触摸效果
        mChart.setClickable(false);

        //设置数据
        ArrayList<PieEntry> mEntryList = new ArrayList<PieEntry>();
        // One color per type, in the same order as the entries, so slice i takes type i's color.
        int[] mColors = new int[entryList.size()];
        boolean isDefault = true;
        int index = 0;
        for (AttendanceTypeInfo info : entryList) {
            // Slice sizes use the same rounded decimal hours as the grid labels.
            double h = mAdapter.formatHour(info.getHours(), info.getMinutes());
            PieEntry pieEntry = new PieEntry((float) h, "");
            mEntryList.add(pieEntry);

            int color = info.getColor();
            mColors[index] = color;

            index++;

            if (h > 0) {
                isDefault = false;
            }
        }
        //没有数据时显示一个占位块
        if (isDefault) {
            // The placeholder is entry number entryList.size(), one past the last color in
            // mColors.
            PieEntry pieEntry = new PieEntry(1, "");
            mEntryList.add(pieEntry);
        }

        //饼状图数据集合
        PieDataSet mPieDataSet = new PieDataSet(mEntryList, "");
        //设置颜色集合
        mPieDataSet.setColors(mColors);
        // 滑块( Slice) 间距
        mPieDataSet.setSliceSpace(2);
        //设置值文字颜色
        mPieDataSet.setValueTextColor(Color.WHITE);
        //设置滑块文字大小
        mPieDataSet.setValueTextSize(12);

        PieData mPieData = new PieData(mPieDataSet);
        //隐藏文字标签
        mPieData.setValueTextColor(Color.TRANSPARENT);

        // setData replaces any earlier data, so stepping to another year redraws the chart with
        // only the new entries.
        mChart.setData(mPieData);
        mChart.invalidate();// 每次更改绘图应该调用它。
    }

}
