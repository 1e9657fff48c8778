/*
 * Hosts the sign section: a tab strip over a ViewPager with three SignFragment pages, and a button
 * that opens SignSendActivity. initView looks up the strip and the pager before it calls initData,
 * which needs both because it sets the pager's adapter and binds the strip to it. Tabs use the app
 * theme color for the selected text and the indicator.
 */
package com.lormelia.core.module.sign;

import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名
 */
public class SignActivity extends BaseActivity {
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ArrayList<Fragment> fragments;
    private MyFragmentPagerAdapter fragmentAdapter;
    private ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.sign_activity_main;
    }

    @Override
    protected void initView() {
        setActionBarTitle("趣签名");
        showLeftIcon();
        setStatusBar(Color.parseColor("#3b3d7a"));

        mPagerSlidingTabStrip = findViewById(R.id.pager_tab_strip);
        mViewPager = findViewById(R.id.viewpager);
        initData();
    }

    private void initData() {

        List<String> mData = new ArrayList<>();
        mData.add("全部");
        mData.add("同趣");
        mData.add("同城");

        fragments = new ArrayList<>();
        int size = mData.size();
        String[] titles = new String[size];
        for (int i = 0; i < size; i++) {
            // The loop index is both the fragment's type and its tab position, so fragments.get(i)
            // and titles[i] stay paired; index 2 gives the "同城" tab.
            fragments.add(SignFragment.newInstance(i));
            titles[i] = mData.get(i);
        }

        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
                fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);

        // Bound after setAdapter, so the strip attaches to a pager that already holds its pages.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        int themeColor = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
        //点击跳转发送
        getViewById(R.id.btn_add).setOnClickListener(v -> {
            Tools.openActivity(mContext, SignSendActivity.class);
        });
    }

}
