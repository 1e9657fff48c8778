/*
 * Pages through a fixed array of weather fragments, one per city, using each fragment's own title
 * as the page label. The count is the array length, and getItem returns the instance already in
 * the array rather than building a new one.
 */
package com.lormelia.core.weather.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lormelia.core.weather.BaseFragment;

/**
 * 每个城市一页
 */
public class WeatherFragmentAdapter extends FragmentStatePagerAdapter {
    private final BaseFragment[] mFragments;

    public WeatherFragmentAdapter(FragmentManager fm, BaseFragment[] fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments[position].getTitle();
    }
}
