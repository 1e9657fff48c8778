/*
 * Shows a two-tab movie screen. The base activity inflates the layout returned by getLayoutId, and
 * initView sets the title and back icon and finds the tab strip and pager. initData then builds
 * one MovieFragment per tab title and hands the fragments and titles to a pager adapter. It links
 * the tab strip to the pager and colours the selected text and the indicator with the theme color.
 */
package com.lormelia.core.module.movie;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MovieListActivity extends BaseActivity {

    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    private MyFragmentPagerAdapter fragmentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar2;
    }

    @Override
    protected void initView() {
        setActionBarTitle("电影频道");
        showLeftIcon();

        mPagerSlidingTabStrip = findViewById(R.id.pager_tab_strip);
        mViewPager = findViewById(R.id.viewpager);

        initData();
    }

    private void initData() {
        List<String> titleList = new ArrayList<>();
        titleList.add("正在热映");
        titleList.add("即将上映");

        fragments = new ArrayList<>();
        String[] tabList = new String[titleList.size()];

        // The loop index is also the argument to MovieFragment.newInstance, so the first title
        // pairs with 0 and the second with 1. Reordering titleList changes which fragment each tab
        // gets.
        for (int i = 0; i < titleList.size(); i++) {
            fragments.add(MovieFragment.newInstance(i));
            tabList[i] = titleList.get(i);
        }

        fragmentAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments, tabList);
        mViewPager.setAdapter(fragmentAdapter);

        // The strip is linked only after setAdapter, so the pager already holds both pages and
        // their titles when the strip attaches.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        int color = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(color);
        mPagerSlidingTabStrip.setIndicatorColor(color);
    }
}
