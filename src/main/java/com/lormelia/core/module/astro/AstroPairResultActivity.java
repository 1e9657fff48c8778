/*
 * Screen that shows a pairing result by reading the serializable "info" extra; when the extra is
 * absent, info stays null.
 */
package com.lormelia.core.module.astro;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

public class AstroPairResultActivity extends BaseActivity {
    private AstroPairInfo info;

    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_activity_pair_result;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        if (getIntent().hasExtra("info")) {
            info = (AstroPairInfo) getIntent().getSerializableExtra("info");
        }
    }
}
