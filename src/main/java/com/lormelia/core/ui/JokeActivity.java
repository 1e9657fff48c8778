/*
 * Hosts a tabbed pager of joke fragments, one page per title in a fixed list that holds a single
 * entry. initView binds the tab strip and pager. initData then creates a fragment for each index,
 * gives the fragments and titles to a pager adapter, links the strip to the pager and colours it
 * with the app's theme colour. With only one page, the tab strip is hidden after it is configured.
 */
package com.lormelia.core.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 内涵段子APP界面
 */
public class JokeActivity extends BaseActivity {
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;
    private ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar2;
    }

    @Override
    protected void initView() {
        setActionBarTitle("内涵段子");
        showLeftIcon();

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        initData();
    }

    private void initData() {
        String[] titleArr;
        List<String> titleList = new ArrayList<>();
        titleList.add("段子");
        fragments = new ArrayList<>();
        int num = titleList.size();
        titleArr = new String[num];
        // Each fragment is created with its index i, so fragments[i] and titleArr[i] stay aligned;
        // adding a title to titleList adds a page.
        for (int i = 0; i < num; i++) {
            Fragment fragment = JokeFragment.newInstance(i);
            fragments.add(fragment);
            titleArr[i] = titleList.get(i);
        }

        // FragmentPagerAdapter与FragmentStatePagerAdapter的区别：
        // FragmentPagerAdatper 每个Fragment将长期保存在内存中 适合于较少页
        // FragmentStatePagerAdatper 每个Fragment将存储为Bundle 在内存中销毁 适合多页
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titleArr);
        mViewPager.setAdapter(fragmentAdapter);
        // The strip is linked after the pager has its adapter so it has the pages to build tabs
        // from.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        int themeColor = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor); // 设置选中字体颜色
        mPagerSlidingTabStrip.setIndicatorColor(themeColor); // 设置下标颜色
        // The strip is still styled above; removing this line would show a single tab labelled
        // with the one title.
        mPagerSlidingTabStrip.setVisibility(View.GONE); // 只有一个代码就把标题隐藏了
    }
}
