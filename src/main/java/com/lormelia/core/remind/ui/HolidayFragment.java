/*
 * Hosts a tabbed pager of three HolidayListFragment pages: statutory holidays, the 24 solar terms
 * and a festival list. initView builds the pages with newInstance types 0, 1 and 2 in the same
 * order as titles, so tab i always shows list type i. setTheme then colors the selected tab text
 * and the indicator with the app's theme color.
 */
package com.lormelia.core.remind.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;

public class HolidayFragment extends BaseFragment {
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private HolidayListFragment mHolidayListFragment1;
    private HolidayListFragment mHolidayListFragment2;
    private HolidayListFragment mHolidayListFragment3;
    public MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;
    /**
     * The order must match the order of the fragments list, because the adapter pairs each title
     * with the page at the same index.
     */
    private String[] titles = new String[]{"法定节假日", "24节气", "节日大全"};

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_todo;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setActionBarTitle("节日与节气");
        showLeftIcon();

        mPagerSlidingTabStrip = getViewById(R.id.pager_tab_strip);
        mViewPager = getViewById(R.id.pager);

        fragments = new ArrayList<>();
        mHolidayListFragment1 = HolidayListFragment.newInstance(0);
        mHolidayListFragment2 = HolidayListFragment.newInstance(1);
        mHolidayListFragment3 = HolidayListFragment.newInstance(2);
        fragments.add(mHolidayListFragment1);
        fragments.add(mHolidayListFragment2);
        fragments.add(mHolidayListFragment3);
        // The child fragment manager is used because the pages are nested inside this fragment.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // The strip is attached only after the pager has its adapter, so it can build its tabs
        // from that adapter's pages.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // rebuild the lists.
        mViewPager.setOffscreenPageLimit(3);

        setTheme();
    }

    /**
     * The color is read on each call, so calling this again reapplies a changed theme color.
     */
    public void setTheme() {
        int themeColor = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
    }
}
