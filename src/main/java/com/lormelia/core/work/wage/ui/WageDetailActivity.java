/*
 * Opens WageDetailFragment for the date in the date extra, falling back to what
 * TimeUtils.formatCalendarDate(null) returns.
 */
package com.lormelia.core.work.wage.ui;

import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * Class: WageDetailActivity </br>
 */
public class WageDetailActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        Calendar cal = TimeUtils.formatCalendarDate(null);
        // A missing or non-Date extra throws inside the try, is caught, and leaves cal at its
        // default.
        try {
            Date date = (Date) getIntent().getSerializableExtra("date");
            cal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WageDetailFragment wageQjFragment = WageDetailFragment.newInstance(cal.getTime());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, wageQjFragment).commit();

    }
}
