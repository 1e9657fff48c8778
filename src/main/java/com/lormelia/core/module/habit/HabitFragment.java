/*
 * A list fragment shows the user's habits as ten placeholder rows; an empty view stands in when
 * the list has no rows, and each row opens the habit detail screen through MyHabitAdapter.
 */
package com.lormelia.core.module.habit;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HabitFragment extends BaseFragment{
    private int type = 0;
    private ListView mListView;
    private MyHabitAdapter myAdapter;
    private LinearLayout empty_view;

    /**
     * The type is stored in the arguments Bundle so it outlives fragment re-creation; initView
     * reads it back.
     */
    public static HabitFragment newInstance(int type){
        HabitFragment fragment = new HabitFragment();
        Bundle args = new Bundle();
        args.putInt("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview;
    }

    @Override
    protected void initView() {
        // getArguments() is null unless the fragment came from newInstance, so this line expects
        // that path.
        type = getArguments().getInt("type");
        mListView = getViewById(R.id.mListView);
        empty_view = getViewById(R.id.empty_view);
        mListView.setEmptyView(empty_view);
        mListView.setDividerHeight(0);
    }

    @Override
    protected void initData() {
        // Uses mListView, so it relies on initView having run first.
        myAdapter = new MyHabitAdapter(mContext);
        mListView.setAdapter(myAdapter);
        List<HabitInfo> list = new ArrayList<>();
        for (int i=0;i<10;i++){
            list.add(new HabitInfo());
        }
        myAdapter.setList(list);
    }
}
