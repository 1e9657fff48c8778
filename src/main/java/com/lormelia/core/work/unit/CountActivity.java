/*
 * Hosts one statistics fragment chosen by the integer "type" extra of the launching intent. The
 * fragment replaces whatever is in the content frame of the shared frame layout. Types 0 and 1
 * each show a new AttendanceCountFragment, type 2 shows a CountFragmentUnit, and any other value
 * leaves the frame empty.
 */
package com.lormelia.core.work.unit;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lormelia.core.R;
import com.lormelia.core.module.work.attendance.AttendanceCountFragment;
import com.lormelia.core.ui.BaseActivity;

public class CountActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private int mType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        //获取类型
        mType = getIntent().getIntExtra("type", 0);
        // A missing extra defaults to 0, so the AttendanceCountFragment is shown.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Types 0 and 1 create identical fragments with no arguments.
        if (mType == 0) {
            AttendanceCountFragment countMonth = new AttendanceCountFragment();
            fragmentTransaction.replace(R.id.content_frame, countMonth).commit();
        } else if (mType == 1) {
            AttendanceCountFragment countSeason = new AttendanceCountFragment();
            fragmentTransaction.replace(R.id.content_frame, countSeason).commit();
        } else if (mType == 2) {
            CountFragmentUnit countYear = new CountFragmentUnit();
            fragmentTransaction.replace(R.id.content_frame, countYear).commit();
        }
    }
}
