/*
 * Activity that shows the wish-pool layout with the left action-bar icon and the title 许愿池.
 */
package com.lormelia.core.module.astro;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

public class AstroWishActivity  extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_wish_activity;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("许愿池");
    }
}
