/*
 * Shows the pay stub detail layout with a title and a back icon; no data is loaded or bound.
 */
package com.lormelia.work.ui.activity;

import com.lormelia.core.account.ui.BaseActivity;
import com.lormelia.work.R;

public class PayStubDetailActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_paystub_detail;
    }

    @Override
    protected void initView() {
        setActionBarTitle("工资单");
        showLeftIcon();
        initEvent();
    }

    private void initEvent() {

    }
}
