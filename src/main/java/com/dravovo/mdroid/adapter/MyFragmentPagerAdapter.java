/*
 * FragmentPagerAdapter over a fixed list of fragments with optional tab titles matched by index; a
 * missing title array or an index past its end gives an empty title.
 */
package com.dravovo.mdroid.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment分页Adapter，可带标签标题
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final String[] mTitles;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        // MBaseFragment 依靠 setUserVisibleHint 懒加载数据
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        // The list is held by reference; getCount reads its current size.
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // E.g. three fragments with two titles: page 2 gets an empty title.
        return mTitles != null && position < mTitles.length ? mTitles[position] : "";
    }
}
