/*
 * Fragment for a sign's profile page. newInstance stores the AstroTypeInfo in the arguments and
 * onCreate restores it. initData then sets a transparent status bar, finds the AstroArchivesView
 * and calls initArchivesData.
 */
package com.lormelia.core.module.astro;

import android.os.Bundle;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;

public class TabAstroArchivesFragment extends BaseFragment {

    private AstroArchivesView mAstroArchivesView;

    private AstroTypeInfo mAstroTypeInfo;

    /**
     * Passing the sign through the arguments Bundle rather than a constructor lets the system
     * restore it when it recreates the fragment; AstroTypeInfo must be Serializable for
     * putSerializable.
     */
    public static TabAstroArchivesFragment newInstance(AstroTypeInfo astroTypeInfo) {
        TabAstroArchivesFragment fragment = new TabAstroArchivesFragment();
        Bundle args = new Bundle();
        args.putSerializable("mAstroTypeInfo", astroTypeInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments are null when the fragment was built with the no-argument constructor
        // instead of newInstance; mAstroTypeInfo then stays null.
        if (bundle != null) {
            mAstroTypeInfo = (AstroTypeInfo) bundle.getSerializable("mAstroTypeInfo");
        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_fragment_arcbives;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("档案");
    }

    @Override
    protected void initData() {
        setStatusBar(getResources().getColor(android.R.color.transparent));
        mAstroArchivesView = (AstroArchivesView) getViewById(R.id.mAstroArchivesView);
        initArchivesData();
    }

    private void initArchivesData() {

    }
}
