/*
 * One tab of habit templates. newInstance stores the category number in the arguments, initView
 * reads it back and hooks up the empty view, and initData fills the list from
 * HabitConstants.getHabitList for that category.
 */
package com.lormelia.core.module.habit;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;

import java.util.List;

public class AddHabitFragment extends BaseFragment {
    private ListView mListView;
    private AddHabitAdapter myAdapter;
    private LinearLayout empty_view;
    private int mType = 1;

    /**
     * Keeps the category number in the arguments Bundle, which the framework restores when it
     * recreates the fragment; a constructor field would be lost.
     */
    public static AddHabitFragment newInstance(int type) {
        AddHabitFragment fragment = new AddHabitFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview;
    }

    @Override
    protected void initView() {
        // getArguments() is non-null only for fragments built through newInstance; a bare
        // constructor would make this line throw.
        mType = getArguments().getInt("mType");
        mListView = (ListView) getViewById(R.id.mListView);
        empty_view = (LinearLayout) getViewById(R.id.empty_view);
        mListView.setEmptyView(empty_view);
    }

    /**
     * Uses mListView and mType, so it needs initView to have run first. If the category has no
     * templates, the list shows empty_view.
     */
    @Override
    protected void initData() {
        myAdapter = new AddHabitAdapter(mContext);
        mListView.setAdapter(myAdapter);

        List<HabitInfo> listData = HabitConstants.getHabitList(mType);
        myAdapter.setList(listData);
    }

}
