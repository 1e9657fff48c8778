/*
 * Builds a tabbed news screen with one NewsFragment page per entry in CoreConstants.NewsTypes,
 * hosted in a pager that is mirrored by two tab bars. initData fills the tabs and adapter using
 * the views that initView looks up and links, so initView has to run first. setTheme recolours the
 * selected text and indicators from CoreAppData's theme colour when the view is created and again
 * on every resume.
 */
package com.lormelia.core.module.news;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.NewsTypeInfo;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻主界面
 * 
 */

public class NewsMainFragment extends BaseFragment {

    private MyViewPager mViewPager;
    private TabLayout mTabLayout;
    private SlidingTabLayout mSlidingTabLayout;
    private MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;
    /**
     * Only decides whether initView shows the left action-bar icon, so it has to be set before
     * initView runs.
     */
    public boolean hasAty = true;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("日历头条");
        if (hasAty) {
            showLeftIcon();
        }
        mViewPager = (MyViewPager) getViewById(R.id.viewpager);
        mSlidingTabLayout = (SlidingTabLayout) getViewById(R.id.mSlidingTabLayout);
        mTabLayout = (TabLayout) getViewById(R.id.mTabLayout);
        // The tab bar and pager follow each other's selection without rebuilding tabs. Tabs added
        // later carry their page index as the tag.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        setTheme();
    }

    @Override
    protected void initData() {
        initCategoryArr(CoreConstants.NewsTypes);
    }

    /**
     * List form of initCategoryArr. Each call appends tabs to mTabLayout and does not remove
     * existing ones.
     */
    private void initCategory(List<NewsTypeInfo> titleList) {

        fragments = new ArrayList<Fragment>();
        String[] titles = new String[titleList.size()];
        for (int j = 0; j < titleList.size(); j++) {
            titles[j] = titleList.get(j).getTitle();
            fragments.add(NewsFragment.newInstance(titleList.get(j)));
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setTag(j);
            tab.setText(titles[j]);
            mTabLayout.addTab(tab);
        }

        // The same titles array goes to the adapter and to the SlidingTabLayout, so both bars show
        // the same labels in page order. Page j in fragments matches the tab tagged j.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        mSlidingTabLayout.setViewPager(mViewPager, titles);
    }

    /**
     * For each type at index j it creates page j and a TabLayout tab tagged j with the type's
     * title. An empty array gives an adapter with no pages and no tabs.
     */
    private void initCategoryArr(NewsTypeInfo[] titleList) {

        fragments = new ArrayList<Fragment>();
        String[] titles = new String[titleList.length];
        for (int j = 0; j < titleList.length; j++) {
            titles[j] = titleList[j].getTitle();
            fragments.add(NewsFragment.newInstance(titleList[j]));
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setTag(j);
            tab.setText(titles[j]);
            mTabLayout.addTab(tab);
        }

        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        mSlidingTabLayout.setViewPager(mViewPager, titles);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume, so a theme colour changed on another screen shows when the
        // user comes back.
        setTheme();
    }

    public void setTheme() {
        setStatusBar();
        int themeColor = CoreAppData.getThemeColor();
        // The sliding bar is recoloured only when it was found. mTabLayout is used without a
        // check, so setTheme needs initView to have run first.
        if (mSlidingTabLayout != null) {
            mSlidingTabLayout.setTextSelectColor(themeColor);
            mSlidingTabLayout.setIndicatorColor(themeColor);
        }
        mTabLayout.setSelectedTabIndicatorColor(themeColor);
        mTabLayout.isInlineLabel();
    }
}
