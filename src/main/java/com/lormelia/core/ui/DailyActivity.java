/*
 * Pages through one or more WordInfo entries as DailyFragment pages. A "list" extra takes priority
 * over a single "info" extra, and with neither extra, or an empty list, no adapter is set.
 */
package com.lormelia.core.ui;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.R;
import com.lormelia.core.model.WordInfo;

import java.util.ArrayList;
import java.util.List;

public class DailyActivity extends BaseActivity {

    private MyViewPager mViewPager;
    private List<Fragment> fragments;
    public MyFragmentPagerAdapter fragmentAdapter;
    private List<WordInfo> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_daily;
    }

    @Override
    protected void initView() {
        mViewPager = getViewById(R.id.pager);
        fragments = new ArrayList<>();
        if (getIntent().hasExtra("list")) {
            mList = (ArrayList<WordInfo>) getIntent().getSerializableExtra("list");
        } else if (getIntent().hasExtra("info")) {
            WordInfo info = (WordInfo) getIntent().getSerializableExtra("info");
            mList = new ArrayList<>();
            mList.add(info);
        }

        if (mList != null) {
            int count = mList.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    // Pages are built in reverse and the last page is selected, so the first list
                    // item shows first. For count 3 the pages are items 2, 1 and 0, and page 2
                    // shows item 0.
                    WordInfo  info = mList.get(count - i - 1);
                    fragments.add(DailyFragment.newInstance(info));
                }
                fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
                mViewPager.setAdapter(fragmentAdapter);
                mViewPager.setCurrentItem(count - 1);
            }
        }
    }
}
