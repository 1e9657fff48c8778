/*
 * Holds the report screen: three ReportFragment pages, titled this week, this month and this year,
 * all built for one type (0 spending, 1 income) and one date. A segmented tab bar and the pager
 * are linked in both directions. A separate CommonTabLayout switches the type, and each switch
 * calls refresh(type) on all three pages. Arguments are read in initView, which also builds the
 * pages and wires both tab bars.
 */
package com.lormelia.core.account.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.model.TabEntity;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.account.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReportChannelFragment extends MBaseFragment {
    private TextView actionbar_title;
    private SegmentTabLayout mSegmentTabLayout;
    private CommonTabLayout mCommonTabLayout;
    private MyViewPager mViewPager;
    private String[] typeTitles = {"支出", "收入"};
    private String[] titles = {"本周", "本月", "本年"};
    private ArrayList<Fragment> fragments;
    public MyFragmentPagerAdapter fragmentAdapter;
    /**
     * Index into typeTitles: 0 is spending and 1 is income. It is set from the arguments and then
     * changed by the type tab bar.
     */
    private int type = 0;
    /**
     * Must be set before initView runs to show the left icon.
     */
    public boolean hasMainActivity = false;
    private Date currentDate = new Date();

    /**
     * This version puts no date in the arguments; getSerializable then returns null, so the pages
     * receive a null date.
     */
    public static ReportChannelFragment newInstance(int type) {
        ReportChannelFragment fragment = new ReportChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ReportChannelFragment newInstance(int type, Date date) {
        ReportChannelFragment fragment = new ReportChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_report_channel;
    }

    @Override
    protected void initView() {
        if (hasMainActivity) {
            showLeftIcon();
        }
        // If reading the arguments throws, type keeps its default of 0.
        try {
            type = getArguments().getInt("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Date date;
        // The current time is used only when reading the date throws, not when the key is simply
        // absent.
        try {
            date = (Date) getArguments().getSerializable("date");
        } catch (Exception e) {
            e.printStackTrace();
            date = Calendar.getInstance().getTime();
        }
        mViewPager = (MyViewPager) getViewById(R.id.pager);
        fragments = new ArrayList<>();
        // The second argument is the page index, 0 to 2, in the same order as titles.
        fragments.add(ReportFragment.newInstance(type, 0, date));
        fragments.add(ReportFragment.newInstance(type, 1, date));
        fragments.add(ReportFragment.newInstance(type, 2, date));

        // The child fragment manager is used because these pages live inside this fragment.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // A limit of 2 with three pages keeps every page alive from any position.
        mViewPager.setOffscreenPageLimit(2);

        mSegmentTabLayout = (SegmentTabLayout) getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setTabData(titles);
        initTabLayout();
        initEvent();
    }

    @Override
    protected void initData() {

    }

    /**
     * actionbar_title is assigned only in initActionbar, so that method must run first.
     */
    private void setTitle() {
        if (type == 0) {
            actionbar_title.setText("支出");
        } else {
            actionbar_title.setText("收入");
        }
    }

    /**
     * Pushes the current type to every page; the cast requires every entry in fragments to be a
     * ReportFragment.
     */
    private void refresh() {
        for (int i = 0; i < fragments.size(); i++) {
            ((ReportFragment) fragments.get(i)).refresh(type);
        }
    }

    /**
     * Builds one tab per entry in typeTitles, with icon ids 0. The selected index becomes the
     * type; for example, tapping "收入" sets type to 1 and refreshes all three pages.
     */
    private void initTabLayout() {
        mCommonTabLayout = (CommonTabLayout) getViewById(R.id.mCommonTabLayout);
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        for (int i = 0; i < typeTitles.length; i++) {
            mTabEntities.add(new TabEntity(typeTitles[i], 0, 0));
        }
        mCommonTabLayout.setTabData(mTabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                type = position;
                refresh();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Lets the title span several lines, adds a drawable beside it and sets the text from the
     * current type.
     */
    private void initActionbar() {
        actionbar_title = (TextView) getViewById(R.id.actionbar_title);
        actionbar_title.setSingleLine(false);
        TextUtils.setDrawable(mContext, actionbar_title, R.drawable.pull_down_selector_normal, 2, 5);
        setTitle();
        actionbar_title.setOnClickListener(v -> {
        });
    }

    /**
     * Tab selection moves the pager, and page selection moves the tab, with the same index on both
     * sides.
     */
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
                mSegmentTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
