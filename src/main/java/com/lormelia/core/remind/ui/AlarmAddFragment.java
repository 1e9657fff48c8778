/*
 * Hosts the common and shift alarm editors as two ViewPager tabs and routes the action-bar
 * complete button to the editor on the current page. initData reads the "info" AlarmInfo from the
 * host activity's intent and hands it to both child fragments. When an existing alarm is edited,
 * it jumps to the page matching the alarm's type, locks paging and hides the tabs. mType tracks
 * the selected page and chooses whose save runs.
 */
package com.lormelia.core.remind.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;

public class AlarmAddFragment extends BaseFragment {

    /**
     * Current page index: 0 is the common editor, 1 the shift editor; updated by the page
     * listener.
     */
    private int mType = 0;
    /**
     * Used both for the tab labels and as the adapter's page titles.
     */
    private String[] titles = {"普通", "轮班"};
    private TabLayout mTabLayout;
    private MyViewPager mViewPager;
    private AlarmAddCommonFragment mAlarmCommonFragment;
    private AlarmAddShiftFragment mAlarmShiftFragment;

    public MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;
    protected OnFragmentChangeListener listener;

    public void setOnFragmentChangeListener(OnFragmentChangeListener listener) {
        this.listener = listener;
    }

    public interface OnFragmentChangeListener {
        void setType(int type);
    }

    /**
     * Stores the value under the "state" argument.
     */
    public static AlarmAddFragment newInstance(int state) {
        // Create new fragment
        AlarmAddFragment newFragment = new AlarmAddFragment();
        // Supply state as an argument.
        Bundle args = new Bundle();
        args.putInt("state", state);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_alarm;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("闹钟");
        showRightButton(R.drawable.ic_complete, view -> save());

        mTabLayout = getViewById(R.id.tabs);
        mViewPager = getViewById(R.id.pager);
        setTheme();
        initEvent();
    }

    @Override
    protected void initData() {
        // The alarm comes from the activity intent, not from this fragment's arguments; null means
        // a new alarm.
        AlarmInfo info = (AlarmInfo) getActivity().getIntent().getSerializableExtra("info");
        fragments = new ArrayList<Fragment>();
        mAlarmCommonFragment = AlarmAddCommonFragment.newInstance(info);
        mAlarmShiftFragment = AlarmAddShiftFragment.newInstance(info);
        fragments.add(mAlarmCommonFragment);
        fragments.add(mAlarmShiftFragment);

        mTabLayout.addTab(mTabLayout.newTab().setText(titles[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[1]));

        // Child fragment manager, since the editors are nested inside this fragment.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        //初始化viewpager
        mViewPager.setAdapter(fragmentAdapter);
        //将TabLayout和viewpager关联起来。
        mTabLayout.setupWithViewPager(mViewPager);

        // The alarm's type is used as the page index, e.g. type 1 opens the shift editor.
        if (info != null) {
            mViewPager.setCurrentItem(info.getType());
            mViewPager.setPagingEnabled(false);
            mTabLayout.setVisibility(View.GONE);
        }
    }

    public void setTheme() {
        //初始化资源
        int themeColor = CoreAppData.getThemeColor();
        //Tab字体颜色选择器，有默认和选中两种状态
        mTabLayout.setTabTextColors(Color.parseColor("#707070"), themeColor);
        //Tab底部的指示器颜色
        mTabLayout.setSelectedTabIndicatorColor(themeColor);
    }

    private void initEvent() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mType = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Any mType other than 0 or 1 saves nothing.
     */
    private void save() {
        if (mType == 0) {
            mAlarmCommonFragment.save();
        } else if (mType == 1) {
            mAlarmShiftFragment.save();
        }
    }
}
