/*
 * Shows two WageDetailListFragment pages, type 0 and type 1, in a ViewPager with a tab strip, both
 * starting from the date argument. The previous and next buttons move mCal by one month, retitle
 * the screen and push the new year and month into both pages through setDate.
 */
package com.lormelia.core.work.wage.ui;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.WageMoneyInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Class: WageDetailFragment </br>
 */

public class WageDetailFragment extends BaseFragment{

    public WageDetailFragment() {
        super();
    }

    private ImageView iv_pre,iv_next;
    private Calendar mCal;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private WageDetailListFragment mFragmentJiaBan;//加班列表
    private WageDetailListFragment mFragmentQingJia;//请假列表
    private WageMoneyInfo mWageMoneyInfo = null;
    //framgnets模块
    private ArrayList<Fragment> fragments;
    public MyFragmentPagerAdapter fragmentAdapter;
    private String[] titles={"加班","请假"};
    /**
     * Public flag that initView reads to decide whether to show the left icon.
     */
    public boolean hasActivity=true;

    private Date mDate = null;

    /**
     * Stores the date under the same key that initView reads back.
     */
    public static WageDetailFragment newInstance(Date date){
        WageDetailFragment fragment = new WageDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("date",date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_wage_viewpager;
    }

    @Override
    protected void initView() {
        if(hasActivity){
            showLeftIcon();
        }
        //当前日期
        mCal = TimeUtils.formatCalendarDate(null);
        // A missing argument bundle or date throws here; mDate then takes mCal's default, so the
        // pages are not handed a null date from this path.
        try {
            mDate = (Date) getArguments().getSerializable("date");
            mCal.setTime(mDate);
        } catch (Exception e) {
            e.printStackTrace();
            mDate = mCal.getTime();
        }
        iv_pre = getViewById(R.id.iv_pre);
        iv_next = getViewById(R.id.iv_next);
        mPagerSlidingTabStrip =getViewById(R.id.pager_tab_strip);
        mViewPager = getViewById(R.id.viewpager);
        mFragmentJiaBan = WageDetailListFragment.newInstance(0,mDate);
        mFragmentQingJia = WageDetailListFragment.newInstance(1,mDate);
        // Page order must match titles: index 0 pairs with the first title and type 0, index 1
        // with the second title and type 1.
        fragments=new ArrayList<Fragment>();
        fragments.add(mFragmentJiaBan);
        fragments.add(mFragmentQingJia);
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments,titles);
        mViewPager.setAdapter(fragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // A limit of 2 keeps both pages retained when off screen.
        mViewPager.setOffscreenPageLimit(2);
        setTheme();
        initEvent();
    }

    private  void initTitle(){
        setActionBarTitle(WageUtils.getTitle(mCal));
    }

    public void setTheme() {
        int themeColor = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
    }

    @Override
    protected void initData() {
        mWageMoneyInfo = WageUtils.getWageMoneyInfo();
        initTitle();
    }

    private void initEvent(){
        //上月
        iv_pre.setOnClickListener(view -> {
            mCal.add(Calendar.MONTH,-1);
            initTitle();
            changeData();
        });
        //下月
        iv_next.setOnClickListener(view -> {
            // Only mCal moves; each page learns the new month only through setDate.
            mCal.add(Calendar.MONTH,1);
            initTitle();
            changeData();
        });
    }

    private void changeData(){
        int mYear = mCal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is passed as 1.
        int mMonth = mCal.get(Calendar.MONTH)+1;
        if(mFragmentJiaBan!=null){
            mFragmentJiaBan.setDate(mYear,mMonth);
        }
        if(mFragmentQingJia!=null){
            mFragmentQingJia.setDate(mYear,mMonth);
        }
    }
}
