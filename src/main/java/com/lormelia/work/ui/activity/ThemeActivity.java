/*
 * Shows a personalization screen with two swipeable tabs, one for the system theme and one for the
 * home background, whose tab strip takes the current theme color.
 */
package com.lormelia.work.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.work.AppData;
import com.lormelia.work.R;
import com.lormelia.work.ui.BaseActivity;
import com.lormelia.work.ui.fragment.ThemeFragment;
import com.lormelia.work.ui.fragment.ThemeImgFragment;

import java.util.ArrayList;

/**
 * 主题
 */

public class ThemeActivity extends BaseActivity {
    private ArrayList<Fragment> fragments;
    private MyFragmentPagerAdapter fragmentAdapter;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    /**
     * Titles pair with the fragments list by index, so the two must stay in the same order.
     */
    private String[] title = {"系统主题", "首页背景"};

    @Override
    protected void initView() {
        setActionBarTitle("个性化");
        showLeftIcon();
        mPagerSlidingTabStrip = findViewById(R.id.pager_tab_strip);
        mViewPager = getViewById(R.id.viewpager);

        initData();
    }

    private void initData() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new ThemeFragment());
        fragments.add(new ThemeImgFragment());
        // The adapter takes the fragments list and the titles together, and the strip then reads
        // its tab labels from the ViewPager.
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, title);
        mViewPager.setAdapter(fragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // A limit of 2 keeps both pages alive while swiping between them.
        mViewPager.setOffscreenPageLimit(2);

        // The selected tab text and the indicator both use the same theme color read from AppData.
        int themeColor = AppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar2;
    }

}
