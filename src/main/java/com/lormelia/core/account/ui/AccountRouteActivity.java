/*
 * Routes on the type intent extra, which defaults to 0, the value of TypeReport. Only that value
 * builds a screen: a ReportChannelFragment for the date in the date extra, placed in
 * content_frame.
 */
package com.lormelia.core.account.ui;

import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.account.R;

import java.util.Calendar;
import java.util.Date;

public class AccountRouteActivity extends MBaseActivity {

    public static int TypeCalendar = 1;
    public static int TypeReport = 0;

    /**
     * Key of the type extra that initView reads.
     */
    public static String ArgParamas = "type";

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_route;
    }

    @Override
    protected void initView() {
        int type = getIntent().getIntExtra("type", 0);
        if (type == TypeReport) {
            //报表
            Date date;
            // If the date extra cannot be cast to Date, today's date is used instead.
            try {
                date = (Date) getIntent().getSerializableExtra("date");
            } catch (Exception e) {
                e.printStackTrace();
                date = Calendar.getInstance().getTime();
            }

            ReportChannelFragment mReportChannelFragment = ReportChannelFragment.newInstance(0, date);
            // Set directly on the instance rather than passed through the fragment's arguments.
            mReportChannelFragment.hasMainActivity = true;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, mReportChannelFragment)
                    .commit();
        }
    }
}
