/*
 * PagerAdapter whose pages are prebuilt views, each view serving as its own key object in
 * isViewFromObject.
 */
package com.dravovo.mdroid.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 以一组View为页面的Adapter
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final View[] mViews;

    public ViewPagerAdapter(View... views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews[position];
        // A view still attached elsewhere is detached first, because addView throws for a child
        // that already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the array keeps it for the next instantiateItem.
        container.removeView((View) object);
    }
}
