/*
 * Shows a statistics page with a back icon and a title, and records the optional type extra in
 * type, which stays 0 when the intent has no such extra.
 */
package com.lormelia.core.account.ui;

import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.account.R;

/**
 * 全部统计
 */
public class AccountTotalDetailActivity extends MBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_total_detail;
    }

    private int type = 0;

    @Override
    public void initView() {
        showLeftIcon();
        setActionBarTitle("统计");
        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", 0);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
