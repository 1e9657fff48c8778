/*
 * Shows three tabs of BrithdayListFragment, one per reminder type, in the order birthday,
 * anniversary, countdown; the titles array and the position switches rely on that same order. The
 * "state" argument picks the opening tab. After that, mType follows the selected tab, so the add
 * button opens the add page for the type on screen.
 */
package com.lormelia.core.remind.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;

public class BirthdayFragment extends BaseFragment {

    public MyFragmentPagerAdapter fragmentAdapter;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    private BrithdayListFragment mBrithdayListFragment;
    private BrithdayListFragment mAnniversaryFragment;
    private BrithdayListFragment mLastdayListFragment;

    /**
     * Tab labels, in the same order as the fragments list.
     */
    private String[] titles = new String[]{"生日", "纪念日", "倒数日",};

    /**
     * Starts as the state argument. If it matches none of the three types, the pager stays on its
     * first page while mType keeps that value until a tab is selected.
     */
    private int mType;

    protected OnFragmentChangeListener listener;
    public void setOnFragmentChangeListener(OnFragmentChangeListener listener) {
        this.listener = listener;
    }
    public interface OnFragmentChangeListener{ void setType(int type); }


    public static BirthdayFragment newInstance(int state) {
        BirthdayFragment birthFragment = new BirthdayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        birthFragment.setArguments(bundle);
        return birthFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_todo;
    }

    @Override
    protected void initView() {
        setActionBarTitle("节日管理");
        mType = getArguments().getInt("state");

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) getViewById(R.id.pager_tab_strip);
        mViewPager = (ViewPager) getViewById(R.id.pager);
        fragments = new ArrayList<>();

        mBrithdayListFragment = BrithdayListFragment.newInstance(RemindConstants.RemindType.Brithday.getType());
        mAnniversaryFragment = BrithdayListFragment.newInstance(RemindConstants.RemindType.Anniversary.getType());
        mLastdayListFragment = BrithdayListFragment.newInstance(RemindConstants.RemindType.LastDay.getType());

        fragments.add(mBrithdayListFragment);
        fragments.add(mAnniversaryFragment);
        fragments.add(mLastdayListFragment);

        // Uses the child fragment manager because the tab fragments belong to this fragment, not
        // to the activity.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);

        // Maps the requested type to its tab index.
        if (mType == RemindConstants.RemindType.Brithday.getType()) {
            mViewPager.setCurrentItem(0);
        } else if (mType == RemindConstants.RemindType.Anniversary.getType()) {
            mViewPager.setCurrentItem(1);
        } else if (mType == RemindConstants.RemindType.LastDay.getType()) {
            mViewPager.setCurrentItem(2);
        }

        setTheme();
    }

    @Override
    protected void initData() {
        initEvent();
    }

    /**
     * Tints the selected tab text and the indicator with the app theme color.
     */
    public void setTheme() {
        int color = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(color);
        mPagerSlidingTabStrip.setIndicatorColor(color);
    }

    private void initEvent() {
        // The add button's lambda reads mType only when tapped, so it uses the type of the tab
        // selected at that moment and passes null as the record.
        showLeftIcon();

        // 添加当前类型的提醒
        showRightButton(R.drawable.ic_fun_add, v -> PageUtils.goToAddRemind(mContext, mType, null));

        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mType in step with the selected tab so the add button targets the visible
                // list.
                switch (position) {
                    case 0://生日
                        mType = RemindConstants.RemindType.Brithday.getType();
                        break;
                    case 1://纪念日
                        mType = RemindConstants.RemindType.Anniversary.getType();
                        break;
                    case 2:
                        mType = RemindConstants.RemindType.LastDay.getType();//倒数日
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
