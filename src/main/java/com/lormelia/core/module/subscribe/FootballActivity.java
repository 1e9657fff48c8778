/*
 * Builds a tabbed screen from a fixed list of six FootballInfo entries. Each entry becomes one
 * FootballFragment page, and the entry's type name becomes that page's tab title. Both go through
 * one pager adapter into the ViewPager, and the tab strip follows that pager and takes the app
 * theme color.
 */
package com.lormelia.core.module.subscribe;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 足球赛事界面
 */
public class FootballActivity extends BaseActivity {
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        // This layout must contain the pager_tab_strip and viewpager ids that initView looks up.
        return R.layout.mdroid_common_viewpager_actionbar2;
    }

    @Override
    protected void initView() {
        setActionBarTitle("足球赛事");
        showLeftIcon();
        mPagerSlidingTabStrip = findViewById(R.id.pager_tab_strip);
        mViewPager = findViewById(R.id.viewpager);
        // Runs only after both views are found, because initData sets the adapter on mViewPager
        // and binds the strip to it.
        initData();
    }

    private void initData(){
        List<FootballInfo> footballInfos = new ArrayList<>();
        footballInfos.add(new FootballInfo("中超"));
        footballInfos.add(new FootballInfo("英超"));
        footballInfos.add(new FootballInfo("法甲"));
        footballInfos.add(new FootballInfo("意甲"));
        footballInfos.add(new FootballInfo("德甲"));
        footballInfos.add(new FootballInfo("西甲"));
        fragments = new ArrayList<>();
        // Sized from the same list as fragments, so titles[i] labels fragments.get(i), and the
        // adapter pairs them by index.
        String[] titles = new String[footballInfos.size()];
        for(int i = 0; i < footballInfos.size(); i++){
            fragments.add(FootballFragment.newInstance(footballInfos.get(i)));
            titles[i] = footballInfos.get(i).getTypeName();
        }
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // Binds the strip only after the adapter is set, so the pager it follows already holds its
        // six pages.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // The theme color is read once per initView, so a later change shows only when the screen
        // is built again.
        int themeColor = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
    }
}
