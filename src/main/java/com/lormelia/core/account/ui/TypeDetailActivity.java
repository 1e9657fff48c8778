/*
 * Shows the records of one category, passed in as a FinancialInfo under the "info" extra, across
 * three pages: this week, this month and this year. initView sets the back icon, themes the tab
 * bar and titles the bar with the category name. It then builds one TypeDetailFragment per period
 * with dateType 0, 1 and 2. initEvent keeps the segment bar and the pager on the same index in
 * both directions.
 */
package com.lormelia.core.account.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialInfo;

import java.util.ArrayList;

/**
 * 描述：收支类型详情页面
 */
public class TypeDetailActivity extends MBaseActivity {

    private MyViewPager mViewPager;
    private SegmentTabLayout mSegmentTabLayout;
    /**
     * Index i here is the dateType given to page i, so the order must stay week, month, year.
     */
    private String[] titles = {"本周", "本月", "本年"};
    private ArrayList<Fragment> fragments;
    public MyFragmentPagerAdapter fragmentAdapter;
    private FinancialInfo mFinancialInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_report_type_detail;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        getViewById(R.id.layout_tab_bar).setBackgroundColor(MBaseAppData.getThemeColor());
        // The title is set only when the extra is present and non-null; otherwise the bar keeps
        // its default title.
        if (getIntent().hasExtra("info")) {
            mFinancialInfo = (FinancialInfo) getIntent().getSerializableExtra("info");
            if (mFinancialInfo != null)
                setActionBarTitle(mFinancialInfo.getName());
        }
        mViewPager = (MyViewPager) getViewById(R.id.pager);
        fragments = new ArrayList<>();
        // All three pages share the same info object read above.
        fragments.add(TypeDetailFragment.newInstance(mFinancialInfo, 0));
        fragments.add(TypeDetailFragment.newInstance(mFinancialInfo, 1));
        fragments.add(TypeDetailFragment.newInstance(mFinancialInfo, 2));
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position.
        mViewPager.setOffscreenPageLimit(2);
        mSegmentTabLayout = (SegmentTabLayout) getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setTabData(titles);
        initEvent();
    }

    @Override
    public void onDestroy() {
        // Nothing beyond the superclass cleanup; each TypeDetailFragment unregisters itself from
        // EventBus in its own onDestroy.
        super.onDestroy();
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
