/*
 * Hosts the three work-recording pages (attendance, hours, piece count) in a swipeable pager with
 * a tab strip, and uses the type argument to pick the action bar title. newInstance stores the
 * type in the arguments, onCreate reads it back into mType, and initView builds the pages, links
 * the pager to the tab strip and applies the theme colour. Selecting a page keeps mType in step
 * with the visible tab and shows the right-hand text only on the piece-count page. Tapping that
 * text opens WorkSetActivity with the current mType.
 */
package com.lormelia.core.work.unit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.module.work.attendance.AttendanceFragment;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;

/**
 * 记工时/记件/记考勤界面
 */
public class WorkMainFragment extends BaseFragment {

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    /**
     * The order fixes each page's index (0 attendance, 1 hours, 2 piece count), which matches
     * titles and the type values.
     */
    private ArrayList<Fragment> fragments;
    public MyFragmentPagerAdapter fragmentAdapter;
    private FragmentManager fragmentManager;
    private AttendanceFragment mWorkTabCalendar;
    private WorkHourFragment mWorkHourFragment;
    private WorkUnitFragment mWorkUnitFragment;
    private TextView tvRight;

    /**
     * @param type 记工类型 0:记考勤；1:记工时；2:记件
     */
    public static WorkMainFragment newInstance(int type) {
        WorkMainFragment contentFragment = new WorkMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    /**
     * initView indexes this array with mType, so mType must stay in 0..2 or the title lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    private String[] titles = {"记考勤", "记工时", "记件"};
    private int mType = 0;//记工类型 0:记考勤；1:记工时；2:记件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing bundle or missing key falls back to 0, the attendance type.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type", 0);
        } else {
            mType = 0;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar2;
    }

    @Override
    protected void initView() {
        setActionBarTitle(titles[mType]);
        showLeftIcon();

        tvRight = getViewById(R.id.title_txv_right_text);
        mPagerSlidingTabStrip = getViewById(R.id.pager_tab_strip);
        mViewPager = getViewById(R.id.viewpager);

        fragments = new ArrayList<>();

        //记考勤
        mWorkTabCalendar = new AttendanceFragment();
        //记工时
        mWorkHourFragment = new WorkHourFragment();
        //记件
        mWorkUnitFragment = new WorkUnitFragment();
        fragments.add(mWorkTabCalendar);
        fragments.add(mWorkHourFragment);
        fragments.add(mWorkUnitFragment);

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // host activity.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);

        mViewPager.setAdapter(fragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // The limit counts pages on each side of the current one, so 3 keeps all three pages alive
        // while swiping instead of recreating them.
        mViewPager.setOffscreenPageLimit(fragments.size());

        setTheme();
        initEvent();
    }

    public void setTheme() {
        // The colour is read on each call, so calling this again applies a changed theme to the
        // selected tab text and the indicator.
        int themeColor = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
    }

    private void initEvent() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", mType);
                // WorkSetActivity shows a settings page only for type 2, which is the page where
                // onPageSelected makes this text visible.
                Tools.openActivity(mContext, WorkSetActivity.class, bundle);
            }
        });
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page index replaces the type taken from the arguments, so the settings
                // screen receives whichever tab is showing; for example, swiping to page 2 passes
                // 2 and shows 品种设置.
                mType = i;
                tvRight.setText("品种设置");
                tvRight.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initData() {
    }
}
