/*
 * Fragment that shows the dating layout with the left action-bar icon, the title 约会 and a
 * transparent status bar.
 */
package com.lormelia.core.module.astro;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;

public class TabAstroMeetFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_fragment_meet;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("约会");
    }

    @Override
    protected void initData() {
        setStatusBar(getResources().getColor(android.R.color.transparent));
    }
}
