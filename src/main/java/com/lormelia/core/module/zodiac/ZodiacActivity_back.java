/*
 * Builds a tabbed almanac screen whose layout and pages depend on the app's channel and package
 * name. initView reads the isHuawei and srcShift flags that getLayoutId sets, so getLayoutId must
 * have run first. If either flag is set, initView shows a single ZodiacHomeFragment page with no
 * tab strip. Otherwise it builds a two-page pager linked to a CommonTabLayout. initEvent keeps the
 * tab selection and the pager page in step in both directions, and an optional "page" extra
 * chooses the starting page.
 */
package com.lormelia.core.module.zodiac;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.model.TabEntity;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 宝箱主页面加载
 */
public class ZodiacActivity_back extends BaseActivity {

    private String[] titles;

    /**
     * Page indices for the three-tab layout built by initViews1, where index 1 is the fortune
     * page; in the two-tab layout, index 1 is the tools page instead.
     */
    public static final int typeHLPosition = 0;//黄历

    public static final int typeYSPosition = 1;//运势

    public static final int typeBXPosition = 2;//宝箱

    private ArrayList<Fragment> fragments;

    private MyViewPager mViewPager;

    private CommonTabLayout mCommonTabLayout;

    public MyFragmentPagerAdapter fragmentAdapter;

    /**
     * Raw "page" extra. initViews sends any positive value to the second tab, so typeBXPosition
     * (2) lands on the tools page. A value of 0 or less stays on the almanac page.
     */
    private int selectPage = 0;

    /**
     * Set in getLayoutId when the app channel equals the lowercased channel constant; it is one of
     * two flags that select the single-page layout.
     */
    private boolean isHuawei = false;

    /**
     * True when this app's package name matches the shift source type; it has the same effect as
     * isHuawei.
     */
    private boolean srcShift = false;

    @Override
    protected int getLayoutId() {
        String umengChannel = MBaseConstants.UMENG_CHANNEL.huawei.getValue().toLowerCase();
        isHuawei = MBaseAppData.APPCHANNEL.equals(umengChannel);
        srcShift = AppUtils.getAppPackageName(this).equals(MBaseConstants.AppSource.shift.getType());
        if (isHuawei || srcShift){
            return R.layout.common_zodiac_activity2;
        }else {
            return R.layout.common_zodiac_activity;
        }
    }

    @Override
    protected void initView() {

        showLeftIcon();

        if (isHuawei || srcShift) {
            initViews2();
        } else {
            initViews();
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        titles = new String[]{"黄历", "宝箱"};
        mViewPager = (MyViewPager) findViewById(R.id.pager);
        fragments = new ArrayList<Fragment>();
        fragments.add(new ZodiacHomeFragment());
        fragments.add(new ZodiacToolsFragment());
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // With only two pages, this limit keeps both fragments alive, so swiping between them does
        // not recreate either one.
        mViewPager.setOffscreenPageLimit(2);
        mCommonTabLayout = (CommonTabLayout) getViewById(R.id.mCommonTabLayout);

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            TabEntity mTabEntity = new TabEntity(titles[i], 0, 0);
            tabEntities.add(mTabEntity);
        }

        mCommonTabLayout.setTabData(tabEntities);
        setTheme();
        initEvent();
        // Without the extra, the pager stays on its first page, the almanac.
        if (getIntent().hasExtra("page")) {
            selectPage = getIntent().getIntExtra("page", 0);
            mViewPager.setCurrentItem(selectPage > 0 ? 1 : 0);
        }
    }

    /**
     * 初始化布局
     */
    private void initViews1() {
        titles = new String[]{"黄历", "运势","宝箱"};
        mViewPager = (MyViewPager) findViewById(R.id.pager);
        fragments = new ArrayList<Fragment>();
        fragments.add(new ZodiacHomeFragment());
        fragments.add(new ZodiacYunshiFragment());
        fragments.add(new ZodiacToolsFragment());
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.setOffscreenPageLimit(3);
        mCommonTabLayout = (CommonTabLayout) getViewById(R.id.mCommonTabLayout);

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            TabEntity mTabEntity = new TabEntity(titles[i], 0, 0);
            tabEntities.add(mTabEntity);
        }

        mCommonTabLayout.setTabData(tabEntities);
        setTheme();
        initEvent();
        if (getIntent().hasExtra("page")) {
            selectPage = getIntent().getIntExtra("page", 0);
            // Here the extra is used directly as the page index, matching the typeHLPosition,
            // typeYSPosition and typeBXPosition constants.
            mViewPager.setCurrentItem(selectPage);
        }
    }

    /**
     * 初始化布局
     */
    private void initViews2() {
        // A single empty title because this layout has no tab strip; the action bar shows the name
        // instead. mCommonTabLayout is never looked up on this path, so initEvent must not be
        // called from here.
        titles = new String[]{""};
        setActionBarTitle("黄历");
        mViewPager = (MyViewPager) findViewById(R.id.pager);
        fragments = new ArrayList<Fragment>();
        fragments.add(new ZodiacHomeFragment());
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        setTheme();
    }


    /**
     * 初始化事件
     */
    private void initEvent() {
        // Tab taps move the pager, and the pager listener below moves the tab indicator after
        // swipes, so the two selections never drift apart.
        this.mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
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
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                mCommonTabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * 设置主题
     */
    public void setTheme() {
        setStatusBar();
        CoreAppData.getThemeColor();
    }
}
