/*
 * Opens the work tab screen by placing a new WorkMainTabFragment into the content frame.
 */
package com.lormelia.core.work.wage.ui;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

public class WageActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        WorkMainTabFragment mainTabFragment = new WorkMainTabFragment();
        // hasAty is set before the fragment is committed.
        mainTabFragment.hasAty = true;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mainTabFragment).commit();
    }
}
