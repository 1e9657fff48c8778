/*
 * Work-record screen that only sets its layout, a title and the left action-bar icon; nothing else
 * is wired.
 */
package com.lormelia.core.module.sign;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

/**
 * 工作记录
 */
public class StatusesActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.publish_statues_acty;
    }

    @Override
    protected void initView() {
        setActionBarTitle("工作记录");
        showLeftIcon();


    }

}
