/*
 * Month summary screen that shows three child fragments in a ViewPager with a tab strip, and moves
 * the shown month with previous and next arrows. initView reads the start date, builds the
 * children and the pager, then applies the theme colors and the arrow listeners; initData sets the
 * title. Each arrow shifts the shared calendar mCal by one month, updates the title, and pushes
 * the new year and month to every child through setDate.
 */
package com.lormelia.core.work.wage.ui;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.wage.WageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SummaryFragment extends BaseFragment {

    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * initView replaces this with three titles, which must stay in the same order as the fragments
     * list so that each tab labels the right page.
     */
    private String[] titles = new String[]{"加班统计", "请假统计"};
    public MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;

    private SummaryWorkFragment mSummaryWorkFragment;
    private SummaryMoneyFragment mSummaryMoneyFragment;
    private SummaryHolidayFragment mSummaryHolidayFragment;

    private ImageView iv_pre, iv_next;

    private Calendar mCal;

    /**
     * When true, initView shows the left action-bar icon.
     */
    public boolean hasActivity = true;

    public static SummaryFragment newInstance(Date date) {
        SummaryFragment fragment = new SummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Date mDate = null;

    @Override
    protected int getLayoutId() {
        return R.layout.common_wage_viewpager;
    }

    @Override
    protected void initView() {
        setActionBarTitle("统计");
        if (hasActivity) {
            showLeftIcon();
        }
        this.mCal = TimeUtils.formatCalendarDate(null);
        // A missing or unreadable date argument leaves mCal as built by
        // TimeUtils.formatCalendarDate(null). mDate then takes mCal's time, so the children are
        // never created with a null date.
        try {
            mDate = (Date) getArguments().getSerializable("date");
            mCal.setTime(mDate);
        } catch (Exception e) {
            e.printStackTrace();
            mDate = mCal.getTime();
        }

        iv_pre = (ImageView) getViewById(R.id.iv_pre);
        iv_next = (ImageView) getViewById(R.id.iv_next);

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) getViewById(R.id.pager_tab_strip);
        mViewPager = (ViewPager) getViewById(R.id.viewpager);
        mSummaryWorkFragment = SummaryWorkFragment.newInstance(mDate);
        mSummaryMoneyFragment = SummaryMoneyFragment.newInstance(mDate);
        mSummaryHolidayFragment = SummaryHolidayFragment.newInstance(mDate);
        fragments = new ArrayList<>();
        fragments.add(mSummaryWorkFragment);
        titles = new String[]{"加班统计", "记月工资", "请假统计"};
        fragments.add(mSummaryMoneyFragment);
        fragments.add(mSummaryHolidayFragment);
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // The limit equals the page count, so the pager retains all three pages and a month change
        // reaches children that are not on screen.
        mViewPager.setOffscreenPageLimit(fragments.size());
        setTheme();
        initEvent();
    }

    public void setTheme() {
        int themeColor = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
    }

    @Override
    protected void initData() {
        initTitle();
    }

    private void initTitle() {
        setActionBarTitle(WageUtils.getTitle(mCal));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        setStatusBar();
        setTheme();
    }

    private void initEvent() {
        iv_pre.setOnClickListener(view -> {
            // Calendar.add rolls the year, so stepping back from January lands on December of the
            // previous year.
            mCal.add(Calendar.MONTH, -1);
            initTitle();
            changeData();
        });
        iv_next.setOnClickListener(view -> {
            mCal.add(Calendar.MONTH, 1);
            initTitle();
            changeData();
        });
    }

    /**
     * Converts Calendar's 0-based month to a 1-based month before calling the children. For
     * example, MONTH 11 is sent as 12.
     */
    private void changeData() {
        int mYear = mCal.get(Calendar.YEAR);
        int mMonth = mCal.get(Calendar.MONTH) + 1;
        if (mSummaryWorkFragment != null) {
            mSummaryWorkFragment.setDate(mYear, mMonth);
        }
        if (mSummaryMoneyFragment != null) {
            mSummaryMoneyFragment.setDate(mYear, mMonth);
        }
        if (mSummaryHolidayFragment != null) {
            mSummaryHolidayFragment.setDate(mYear, mMonth);
        }
    }
}
