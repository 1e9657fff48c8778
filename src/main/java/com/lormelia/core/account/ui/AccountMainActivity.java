/*
 * Shows AccountMainFragment full screen in content_frame. The fragment is built with no arguments,
 * so it takes its stand-alone branch, which adds a back icon and a button that opens BillActivity.
 */
package com.lormelia.core.account.ui;

import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.account.R;

public class AccountMainActivity extends MBaseActivity {

    private AccountMainFragment mAccountHomeFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_route;
    }

    @Override
    protected void initView() {
        mAccountHomeFragment = new AccountMainFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mAccountHomeFragment)
                .commit();
    }
}
