/*
 * Shows one category's wallpapers as two swipeable tabs, 推荐 and 最新, with one ImageListFragment per
 * tab. Both fragments get the same channel and pid from the extras and differ only in their last
 * argument. The tab strip is linked to the pager and painted with the app theme color.
 */
package com.lormelia.core.bizhi.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.info.ImageTypeInfo;

import java.util.ArrayList;

/**
 * 一个分类的壁纸：推荐、最新两页。extras: "channel" (0 竖屏, 1 横屏), "info" (ImageTypeInfo)
 */
public class WallPaperListActivity extends MBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar2;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        // The default of 0 means vertical when the extra is absent.
        int channel = getIntent().getIntExtra("channel", 0);
        ImageTypeInfo info = (ImageTypeInfo) getIntent().getSerializableExtra("info");
        // Without an "info" extra, pid stays empty, which the ApiImage list methods read as no
        // category filter.
        String pid = "";
        if (info != null) {
            setActionBarTitle(info.getName());
            pid = info.getId();
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The last argument is 0 for this tab and 1 for the next, in the same order as the titles
        // array below.
        fragments.add(ImageListFragment.newInstance(channel, pid, 0));
        fragments.add(ImageListFragment.newInstance(channel, pid, 1));
        ViewPager viewPager = getViewById(R.id.viewpager);
        // Titles are matched to fragments by index, so both lists must keep the same length and
        // order.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"推荐", "最新"}));
        PagerSlidingTabStrip tabStrip = getViewById(R.id.pager_tab_strip);
        // Called after setAdapter so the strip can read the pager's page titles.
        tabStrip.setViewPager(viewPager);
        int appColor = MBaseAppData.getThemeColor();
        tabStrip.setSelectedTextColor(appColor);
        tabStrip.setIndicatorColor(appColor);
    }
}
