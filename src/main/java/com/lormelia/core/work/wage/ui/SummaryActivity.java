/*
 * Opens the month summary screen by putting a SummaryFragment into the content frame for the
 * "date" intent extra. If the extra is missing or is not a Date, the exception is caught and the
 * calendar from TimeUtils.formatCalendarDate(null) is used instead.
 */
package com.lormelia.core.work.wage.ui;

import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.Calendar;
import java.util.Date;

public class SummaryActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        Calendar cal = TimeUtils.formatCalendarDate(null);
        try {
            Date date = (Date) getIntent().getSerializableExtra("date");
            cal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SummaryFragment mSummaryFragment = SummaryFragment.newInstance(cal.getTime());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mSummaryFragment).commit();
    }
}
