/*
 * Shows a screen with a back icon and the title 宝宝疫苗 on the movie activity layout, with no other
 * behaviour.
 */
package com.lormelia.core.module.vaccine;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

/**
 * 宝宝疫苗
 */
public class VaccineActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.common_movie_activity;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("宝宝疫苗");
    }
}
