/*
 * An attendance settings screen whose shown behaviour is limited to inflating its layout, setting
 * the action-bar title to "考勤设置" and showing the left icon.
 */
package com.lormelia.core.module.work.attendance;

import android.widget.TextView;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;

import java.util.Calendar;

/**
 * 考勤设置
 */
public class AttendanceSetFragment extends BaseFragment {
    //考勤设置年，上一年，下一年，日期
    private TextView iv_pre,iv_next;
    private TextView tv_date;
    private Calendar cal;
    private int mYear;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_fragment_attendance_set;
    }

    @Override
    protected void initView() {
        this.setActionBarTitle("考勤设置");
        this.showLeftIcon();
    }

    private void initEvent(){

    }

    @Override
    protected void initData() {

    }
}
