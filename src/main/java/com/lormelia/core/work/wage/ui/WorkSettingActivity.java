/*
 * Shows the wage settings screen with two entries, both opening WageContentActivity with a
 * different "type" value. The pay-cycle entry's subtitle shows the saved cycle start day and is
 * refreshed on every WageRefreshEvent.
 */
package com.lormelia.core.work.wage.ui;

import android.os.Bundle;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.work.wage.WageUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkSettingActivity extends BaseActivity {

    private MItemView item_cycle;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_setting;
    }

    @Override
    protected void initView() {
        setActionBarTitle("工资设置");
        showLeftIcon();
        item_cycle = (MItemView) getViewById(R.id.item_cycle);
        initEvent();
        // initView calls initData directly, and the EventBus handler calls it again after each
        // change.
        initData();
    }

    private void initData(){
        String[] cycleArr = WorkConstants.getCycleArr();
        // startDay is 1-based and the array is 0-based, so day 1 maps to cycleArr[0]; startDay
        // must stay within the array's length.
        int indexOf = WageUtils.getWageMoneyInfo().startDay - 1;
        item_cycle.setSubTitleText(cycleArr[indexOf]);
    }

    /**
     * 监听工资刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageRefreshEvent(WorkEvent.WageRefreshEvent event) {
        initData();
    }

    private void initEvent() {
        getViewById(R.id.item_setting).setOnClickListener(v ->{
            Bundle bundle = new Bundle();
            // This entry passes "wage_basic" under the "type" key, and the cycle entry below
            // passes "wage_cycle" under the same key.
            bundle.putString("type", "wage_basic");
            Tools.openActivity(mContext, WageContentActivity.class, bundle);
        });
        getViewById(R.id.item_cycle).setOnClickListener(v ->{
            Bundle bundle = new Bundle();
            bundle.putString("type", "wage_cycle");
            Tools.openActivity(mContext, WageContentActivity.class, bundle);
        });
    }
}
