/*
 * Shows habit templates in four tabs, with one AddHabitFragment per tab. Each fragment gets type
 * index + 1, so tab 0 (运动) maps to category 1 in HabitConstants. MyFragmentPagerAdapter pairs the
 * fragments with the titles array, and the tab strip follows the pager. setTheme colours the
 * selected tab text and the indicator with the theme colour.
 */
package com.lormelia.core.module.habit;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;

/**
 * desc   :  新建习惯
 */

public class AddHabitActivity extends BaseActivity {
    //TabLayout
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    //习惯分类
    private String[] titles = {"运动", "学习", "健康", "生活"};
    //ViewPager
    private MyViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    public MyFragmentPagerAdapter fragmentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_habit;
    }

    @Override
    protected void initView() {
        setActionBarTitle("习惯");
        showLeftIcon();
        showRightButton("创建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) getViewById(R.id.pager_tab_strip);
        mViewPager = (MyViewPager) getViewById(R.id.pager);

        fragments = new ArrayList<>();
        // Category numbers run from 1 to titles.length. A tab whose number has no entries in
        // HabitConstants shows an empty list.
        for (int i = 0; i < titles.length; i++) {
            AddHabitFragment fragment = AddHabitFragment.newInstance(i + 1);
            fragments.add(fragment);
        }

        // The fragments list and titles are given in the same order, so each title labels the
        // fragment at the same index.
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);

        mViewPager.setAdapter(fragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // An opaque white ARGB colour is used for the dividers between tabs.
        mPagerSlidingTabStrip.setDividerColor(0xFFFFFFFF);


        // Runs after setViewPager because it styles the tab strip that is now attached to the
        // pager.
        setTheme();
    }

    public void setTheme() {
        setStatusBar();
        int themeColor = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
    }

    protected void initData() {
    }

}
