/*
 * Hosts one fragment, chosen by the Type extra of the starting intent, in content_frame: basic
 * wage settings, cycle settings or the calendar.
 */
package com.lormelia.core.work.wage.ui;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

/**
 * Class: WageContentActivity
 */

public class WageContentActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    private String mType="";

    /**
     * Intent extra key; its value must be one of the three constants below.
     */
    public static final String Type = "type";

    public static final String ValueWageBasic = "wage_basic";

    public static final String ValueWageCycle = "wage_cycle";

    public static final String ValueCalendar = "wage_calendar";


    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        // The extra must be present, since equals is called on mType directly; a value matching
        // none of the constants leaves the frame empty.
        mType = getIntent().getStringExtra(Type);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(mType.equals(ValueWageBasic)){
            //基本
            WageSetBasicFragment wageSetBasicFragment = new WageSetBasicFragment();
            transaction.replace(R.id.content_frame, wageSetBasicFragment).commit();
        }
        else if(mType.equals(ValueWageCycle)){
            //周期
            WageSetCycleFragment wageSetCycleFragment = new WageSetCycleFragment();
            transaction.replace(R.id.content_frame, wageSetCycleFragment).commit();
        }
        else if(mType.equals(ValueCalendar)) {
            //日历
            WageCalendarFragment wageCalendarFragment = new WageCalendarFragment();
            transaction.replace(R.id.content_frame, wageCalendarFragment).commit();
        }
    }
}
