/*
 * Shows the about screen: it sets the title, shows the app version name prefixed with "v", and
 * makes the two agreement rows open agreement pages 1 and 2 of the shared page helper.
 */
package com.lormelia.work.ui.activity;

import android.view.View;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.account.ui.BaseActivity;
import com.lormelia.work.R;

import org.xutils.view.annotation.Event;

public class AboutActivity extends BaseActivity {

    private MItemView item_ver, item_agreement, item_policy;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        setActionBarTitle("关于我们");
        showLeftIcon();
        item_ver = getViewById(R.id.item_ver);
        item_ver.setSubTitleText("v" + AppUtils.getVersionName(mContext));
        item_agreement = getViewById(R.id.item_agreement);
        item_policy = getViewById(R.id.item_policy);
        // Must run after the three item views are looked up, because the click listeners are
        // attached to those fields.
        initEvent();
    }

    private void initEvent() {
        item_agreement.setOnClickListener(view -> PageUtils.openAgreement(mContext, 1));
        item_policy.setOnClickListener(view -> PageUtils.openAgreement(mContext, 2));
    }

    @Event(R.id.btn_help)
    private void onHelpClick(View v) {
    }

}
