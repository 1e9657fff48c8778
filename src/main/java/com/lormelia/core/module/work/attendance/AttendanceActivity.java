/*
 * Hosts one of three attendance screens, chosen by the integer intent extra "type". A value of 0,
 * or a missing extra, shows AttendanceFragment; 1 shows AttendanceSetFragment; and 2 shows
 * AttendanceCountFragment. The chosen fragment replaces whatever is in content_frame. Any other
 * value adds no fragment and leaves the frame empty.
 */
package com.lormelia.core.module.work.attendance;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

public class AttendanceActivity extends BaseActivity {

    private int mType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        mType = getIntent().getIntExtra("type", 0);
        //展示考勤
        if (mType == 0) {
            AttendanceFragment fragment = new AttendanceFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        }
        //设置考勤
        else if (mType == 1) {
            AttendanceSetFragment fragment = new AttendanceSetFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        }
        //考勤统计
        else if (mType == 2) {
            AttendanceCountFragment fragment = new AttendanceCountFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        }
    }
}
