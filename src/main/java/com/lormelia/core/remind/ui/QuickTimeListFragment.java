/*
 * Fragment holding a ListView of RememberInfo items with an empty view, created through
 * newInstance with an int type stored in its arguments.
 */
package com.lormelia.core.remind.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.adapter.QuickTimeAdapter;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class QuickTimeListFragment extends BaseFragment {
    private static final String TAG = "QuickTimeListFragment";
    private int type;
    private ListView mSwipeMenuListView;
    private List<RememberInfo> rememberList = new ArrayList<>();
    private QuickTimeAdapter adapter;
    private LinearLayout emptyView;
    private TextView emptyText;

    /**
     * Passing the type through arguments rather than a field lets it survive the system recreating
     * the fragment, because the framework restores the arguments Bundle.
     */
    public static QuickTimeListFragment newInstance(int type) {
        QuickTimeListFragment frag = new QuickTimeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Reads the type before super.onCreate, so it is set before the BaseFragment setup that
        // follows. Missing arguments or a missing key give 0.
        type = bundle != null ? bundle.getInt("type", 0) : 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        mSwipeMenuListView = (ListView) Tools.getViewById(mRootView, R.id.mSwipeMenuListView);
        emptyView = (LinearLayout) Tools.getViewById(mRootView, R.id.empty_view);
        emptyText = (TextView) Tools.getViewById(mRootView, R.id.emptyText);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        initData();
        super.onResume();
    }

}
