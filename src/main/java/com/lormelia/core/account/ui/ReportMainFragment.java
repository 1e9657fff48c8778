/*
 * Hosts two report pages in a pager under a two-segment tab bar: spending first, then income, as
 * ReportChannelFragment instances built with 0 and 1. initView builds the pages and the adapter,
 * then initEvent links the two controls. Choosing a segment moves the pager, and swiping the pager
 * selects the matching segment, so both always show the same index.
 */
package com.lormelia.core.account.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.account.R;

import java.util.ArrayList;

/**
 * 描述：统计报表
 */
public class ReportMainFragment extends MBaseFragment {

    private MyViewPager mViewPager;
    private SegmentTabLayout mSegmentTabLayout;
    /**
     * The order must match the fragments list, since segment index and page index are used
     * interchangeably.
     */
    private String[] titles = {"支出", "收入"};
    private ArrayList<Fragment> fragments;
    public MyFragmentPagerAdapter fragmentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_report_main;
    }

    @Override
    protected void initView() {
        mViewPager = (MyViewPager) getViewById(R.id.pager);
        fragments = new ArrayList<>();
        fragments.add(ReportChannelFragment.newInstance(0));
        fragments.add(ReportChannelFragment.newInstance(1));
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // A limit of 2 covers both pages, so neither is destroyed while the other is shown.
        mViewPager.setOffscreenPageLimit(2);
        mSegmentTabLayout = (SegmentTabLayout) getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setTabData(titles);
        initEvent();
    }

    /**
     * Nothing to load here; all content comes from the child pages.
     */
    @Override
    protected void initData() {
    }

    private void initEvent() {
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
                // Keeps the segment in step when the user swipes instead of tapping.
                mSegmentTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
