/*
 * Shows the date tools as three swipeable tabs. It builds one DateFragment for each index 0 to 2
 * and gives them, with the tab titles, to a pager adapter. It then links the tab strip to the
 * ViewPager and colours the strip with the app theme colour.
 */
package com.lormelia.core.ui;

import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

import java.util.ArrayList;

/**
 * 日期计算
 */
public class DateActivity extends BaseActivity {

    /**
     * Titles are matched to fragments by position, so entry i labels DateFragment.newInstance(i);
     * reordering one list without the other mislabels the tabs.
     */
    private String[] titles = new String[]{"日期间隔", "日期推算", "公农历转换"};
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    public MyFragmentPagerAdapter fragmentAdapter;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar2;
    }

    @Override
    protected void initView() {
        setActionBarTitle(getString(R.string.tools_date));
        showLeftIcon();
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) getViewById(R.id.pager_tab_strip);
        mViewPager = (ViewPager) getViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        fragments.add(DateFragment.newInstance(0));
        fragments.add(DateFragment.newInstance(1));
        fragments.add(DateFragment.newInstance(2));
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // With three pages, at most two are ever off screen, so a limit of 3 keeps every tab's
        // views alive and the dates picked on each tab survive swiping.
        mViewPager.setOffscreenPageLimit(3); // 所有的页面都在内存中
        int themeColor = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
        mPagerSlidingTabStrip.setDividerColor(Color.parseColor("#d0d0d0"));
    }

}
