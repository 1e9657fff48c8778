/*
 * Shows category management as two pages in a view pager: a spending list built with type 0 and an
 * income list built with type 1. A segmented tab bar and the pager are linked in both directions,
 * so the tab index always equals the page index. The add button opens MoneyTypeAddActivity and
 * passes the current page index as the category type.
 */
package com.lormelia.core.account.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.views.MyViewPager;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.R;

import java.util.ArrayList;

public class MoneyTypeManagerActivity extends MBaseActivity {
    private XButton btn_add;
    private SegmentTabLayout mSegmentTabLayout;
    private MyViewPager mViewPager;
    /**
     * The order must match the fragment order below, because index 0 is spending and index 1 is
     * income; the pager adapter and the tab bar share this array.
     */
    private String[] titles = {" 支出", "收入"};
    private ArrayList<Fragment> fragments;
    public MyFragmentPagerAdapter fragmentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_money_type_manager;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("类别管理");
        btn_add = (XButton) findViewById(R.id.btn_add);
        mViewPager = (MyViewPager) getViewById(R.id.pager);
        fragments = new ArrayList<>();
        fragments.add(MoneyTypeManagerFragment.newInstance(0));
        fragments.add(MoneyTypeManagerFragment.newInstance(1));
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // With a limit of 2, both pages stay alive when switching, so neither list is rebuilt.
        mViewPager.setOffscreenPageLimit(2);

        mSegmentTabLayout = (SegmentTabLayout) getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setTabData(titles);
        mSegmentTabLayout.setTextSelectColor(AccountAppData.getThemeColor());

        // The current page is the category type, so the add screen opens as spending or income.
        // The request code is 0.
        btn_add.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", mViewPager.getCurrentItem());
            Tools.openActivityForResult(this, MoneyTypeAddActivity.class, bundle, 0);
        });
        initData();
    }

    /**
     * Selecting a tab moves the pager, and swiping the pager selects the matching tab. Both sides
     * use the same index, so neither needs any mapping.
     */
    private void initData() {
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSegmentTabLayout.setCurrentTab(position);
            }
        });
    }
}
