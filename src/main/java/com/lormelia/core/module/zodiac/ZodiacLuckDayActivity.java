/*
 * Shows two pages of activity categories, one for things favoured ("宜", type 0) and one for things
 * to avoid ("忌", type 1), in a view pager under a segmented tab bar. initView builds both
 * fragments and the pager adapter, looks up the tab bar, then calls setTheme and initEvent; both
 * use the tab bar, so they must run after it is found. Tab taps move the pager and pager swipes
 * move the tab, which keeps the two in step.
 */
package com.lormelia.core.module.zodiac;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;

public class ZodiacLuckDayActivity extends BaseActivity {
    private MyViewPager mViewPager;
    private SegmentTabLayout mSegmentTabLayout;
    public MyFragmentPagerAdapter fragmentAdapter;
    private String[] titles = {"宜", "忌"};
    private ArrayList<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_activity_luckday;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        mViewPager = (MyViewPager) findViewById(R.id.pager);
        fragments = new ArrayList<>();
        // The list order must match titles, so index 0 gets type 0 under "宜" and index 1 gets type
        // 1 under "忌".
        fragments.add(ZodiacLuckDayFragment.newInstance(0));
        fragments.add(ZodiacLuckDayFragment.newInstance(1));
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while swiping between them.
        mViewPager.setOffscreenPageLimit(2);
        mSegmentTabLayout = (SegmentTabLayout) getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setTabData(titles);

        setTheme();
        initEvent();
    }

    private void initEvent() {
        // Only a first selection changes the page; tapping the current tab again does nothing.
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mSegmentTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reads the theme colour on each call, so calling it again after a theme change recolours the
     * selected tab text.
     */
    public void setTheme() {
        setStatusBar();

        int themeColor = CoreAppData.getThemeColor();
        mSegmentTabLayout.setTextSelectColor(themeColor);
    }

}
