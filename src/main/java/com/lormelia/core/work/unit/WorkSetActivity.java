/*
 * Opens the settings screen for the work type passed as the "type" extra, and shows
 * WorkSetUnitFragment in the content frame when that type is 2.
 */
package com.lormelia.core.work.unit;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

/**
 * 设置类型界面
 */
public class WorkSetActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    private int mType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // A missing extra reads as 0, and for any value other than 2 the frame stays empty.
        mType = intent.getIntExtra("type", 0);
        fragmentManager = getSupportFragmentManager();
        // Only the 记件 type (2) has a settings page, the piece-work types.
        if (mType == 2) {
            fragmentManager.beginTransaction().replace(R.id.content_frame, new WorkSetUnitFragment()).commit();
        }
    }
}
