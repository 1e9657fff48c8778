/*
 * Hosts a titled screen with a back icon, whose ViewPager shows four AnonymousFragment pages, one
 * per category title, under a PagerSlidingTabStrip. initView finds both views before initData
 * builds the pages, because initData writes into them. The strip's selected text and its indicator
 * both use the app's theme colour.
 */
package com.lormelia.core.module.anonymous;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AnonymousActivity extends BaseActivity {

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
        setActionBarTitle("说心事");
        showLeftIcon();
        mPagerSlidingTabStrip = findViewById(R.id.pager_tab_strip);
        mViewPager = findViewById(R.id.viewpager);
        initData();

    }

    private void initData() {
        List<String> titles = new ArrayList<>();
        titles.add("职场");
        titles.add("家庭");
        titles.add("校园");
        titles.add("恋情");
        fragments = new ArrayList<>();
        String[] labels = new String[titles.size()];
        // Each page gets its index as its type, so page i and label i stay paired; titles.size()
        // sets both the page count and the labels array length, here 4.
        for (int i = 0; i < titles.size(); i++) {
            fragments.add(AnonymousFragment.newInstance(i));
            labels[i] = titles.get(i);
        }
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, labels);
        mViewPager.setAdapter(fragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        int themeColor = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
    }
}
