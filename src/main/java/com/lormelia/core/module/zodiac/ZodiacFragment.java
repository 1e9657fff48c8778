/*
 * Hosts the zodiac screen and chooses between two layouts. When the package name matches the shift
 * source, or CoreAppData.getHuaWeiParams is false, it shows a single 黄历 page; otherwise it shows
 * two tabs, 黄历 and 运势, linked to a ViewPager. getLayoutId sets srcShift and showAdvert, and
 * initView reads them, so getLayoutId has to run first. EventBus subscribers rebuild the view when
 * the flag event arrives, reapply the theme, and return to the first page on a card click.
 */
package com.lormelia.core.module.zodiac;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.TabEntity;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZodiacFragment extends BaseFragment {
    private ArrayList<Fragment> fragments;//fragment存放集合
    private MyViewPager mViewPager;
    private CommonTabLayout mCommonTabLayout;
    private String[] titles;
    public MyFragmentPagerAdapter fragmentAdapter;

    private int selectPage = 0;

    private boolean srcShift = false;//是否为特殊包名
    private boolean showAdvert = false;//true：显示广告
    /**
     * Set by the hosting code before initView; when true a back icon is shown.
     */
    public boolean hasAty = false;//是否包含Activity:parent

    @Override
    protected int getLayoutId() {
        // Works out both layout flags as a side effect of choosing the layout, because initView
        // relies on them.
        srcShift = AppUtils.getAppPackageName(getActivity()).equals(MBaseConstants.AppSource.shift.getType());
        showAdvert = CoreAppData.getHuaWeiParams();
        if(srcShift || !showAdvert) {
            return R.layout.common_zodiac_activity2;//特殊包名,不显示广告
        }else {
            return R.layout.common_zodiac_activity;
        }
    }
    @Override
    protected void initView() {
        if(hasAty){
            showLeftIcon();
        }
        if (srcShift || !showAdvert) {//特殊包名(无广告)
            initViewLayout2();
        }else {//普通包名
            initViewLayout1();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHuaWeiParamEvent(MDroidEvent.HuaWeiParamEvent event) {
        // getLayoutId is called again only to refresh the two flags; its return value is discarded
        // before the view is rebuilt.
        if(event.ismFlag()) {
            getLayoutId();
            initView();
        }
    }
    private void initViewLayout1() {
        titles = new String[] { "黄历","运势"};
        mViewPager = getViewById(R.id.pager);

        fragments = new ArrayList<>();
        fragments.add(new ZodiacHomeFragment());
        fragments.add(new ZodiacYunshiFragment());

        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // With only two pages, a limit of 1 keeps both fragments alive while switching.
        mViewPager.setOffscreenPageLimit(1);
        mCommonTabLayout = getViewById(R.id.mCommonTabLayout);
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

        for (int i = 0; i < titles.length; i++) {
            // The tabs show text only, so both icon resources are passed as 0.
            TabEntity tabEntity = new TabEntity(titles[i],0,0);
            mTabEntities.add(tabEntity);
        }
        mCommonTabLayout.setTabData(mTabEntities);

        setTheme();
        initEvent();
        // An optional "page" extra picks the starting page. initEvent has already run, so
        // onPageSelected moves the tab indicator to match.
        if(getActivity().getIntent().hasExtra("page")){
            selectPage = getActivity().getIntent().getIntExtra("page",0);
            mViewPager.setCurrentItem(selectPage);
        }
    }
    private void initViewLayout2() {
        // The single-page layout has no tab bar, so it gets one empty title and sets the
        // action-bar title instead.
        titles = new String[] { ""};
        setActionBarTitle("黄历");

        mViewPager = getViewById(R.id.pager);
        fragments = new ArrayList<>();
        fragments.add(new ZodiacHomeFragment());

        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        setTheme();
    }

    private void initEvent() {
        // This listener moves tab selection to the pager, and the pager listener below moves page
        // changes to the tabs, which keeps the two in step in both directions.
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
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
                mCommonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setTheme() {
        // Refreshes the status bar, and onThemeEvent calls this again whenever the theme changes.
        setStatusBar();
        int themeColor = CoreAppData.getThemeColor();

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        setTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardClickEvent(CommonEvent.CardClickEvent event) {
        if(event.getPosition() == 0){
            // Only the two-tab layout switches pages, since the single-page layout has just page
            // 0.
            if(titles != null&&titles.length>1) {//多标签布局
                mViewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void initData() {

    }
}
