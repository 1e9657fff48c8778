/*
 * Hosts the work section: it uses the work activity layout and, during view setup, puts a new
 * WorkMainFragment into the mainFragment container.
 */
package com.lormelia.core.work.unit;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

public class WorkMainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_activity_work;
    }

    @Override
    protected void initView() {

        WorkMainFragment mFragment = new WorkMainFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, mFragment).commit();
    }

}
