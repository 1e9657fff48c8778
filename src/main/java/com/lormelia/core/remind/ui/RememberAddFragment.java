/*
 * Hosts three add/edit pages for birthday, anniversary and countdown-day records in a tabbed
 * ViewPager. All three pages are built from the RememberInfo passed in the intent under "info".
 * The intent's "ARGRemindType" picks the starting page. After that, mType follows the selected
 * tab, so the complete button calls save on the child matching the current page. With an existing
 * record, the tabs are hidden and swiping is disabled, which keeps the screen on the one page
 * chosen by type.
 */
package com.lormelia.core.remind.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;

public class RememberAddFragment extends BaseFragment {
    private int mType;
    public MyFragmentPagerAdapter fragmentAdapter;
    private MyViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * Tab titles in page order. Indexes 0, 1 and 2 must stay aligned with the fragments list and
     * with the position checks in onPageSelected.
     */
    private String[] titles = {"生日", "纪念日", "倒数日"};
    private BrithdayAddFragment mBrithdayAddFragment;
    private AnniversaryAddFragment mAnniversaryAddFragment;
    private LastDayAddFragment mLastDayAddFragment;
    private RememberInfo mRememberInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar2;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setStatusBar();
        showRightButton(R.drawable.ic_complete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) getViewById(R.id.pager_tab_strip);
        mViewPager = (MyViewPager) getViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        initRemember();
    }

    private void initRemember() {
        boolean isEdit = false;
        // Defaults to 0 when the extra is missing. If the value matches none of the three types,
        // no setCurrentItem call is made and the pager shows its first page.
        mType = getActivity().getIntent().getIntExtra("ARGRemindType", 0);
        mRememberInfo = (RememberInfo) getActivity().getIntent().getSerializableExtra("info");
        fragments = new ArrayList<>();
        // All three children receive the same record, which is null when adding.
        mBrithdayAddFragment = BrithdayAddFragment.newInstance(mRememberInfo);
        mAnniversaryAddFragment = AnniversaryAddFragment.newInstance(mRememberInfo);
        mLastDayAddFragment = LastDayAddFragment.newInstance(mRememberInfo);
        fragments.add(mBrithdayAddFragment);
        fragments.add(mAnniversaryAddFragment);
        fragments.add(mLastDayAddFragment);
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // With only three pages, a limit of 3 keeps every child alive off screen, so entered
        // values survive tab switches and save can run on a child that is not visible.
        mViewPager.setOffscreenPageLimit(3);
        setTheme();
        // Editing locks the screen to one type: the tab strip is hidden and paging is disabled, so
        // the user cannot move the record to another page.
        if (mRememberInfo != null) {
            isEdit = true;
            mPagerSlidingTabStrip.setVisibility(View.GONE);
            mViewPager.setPagingEnabled(false);
        } else {
            setActionBarTitle("节日");
        }
        if (mType == RemindConstants.RemindType.Brithday.getType()) {
            mViewPager.setCurrentItem(0);
            if (isEdit) {
                setActionBarTitle("编辑生日");
            }
        } else if (mType == RemindConstants.RemindType.Anniversary.getType()) {
            mViewPager.setCurrentItem(1);
            if (isEdit) {
                setActionBarTitle("编辑纪念日");
            }
        } else if (mType == RemindConstants.RemindType.LastDay.getType()) {
            mViewPager.setCurrentItem(2);
            if (isEdit) {
                setActionBarTitle("编辑倒数日");
            }
        }
        // Registered after the initial setCurrentItem calls, so only later tab changes update
        // mType. The position-to-type mapping mirrors the order of the fragments list.
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mType = RemindConstants.RemindType.Brithday.getType();
                } else if (position == 1) {
                    mType = RemindConstants.RemindType.Anniversary.getType();
                } else if (position == 2) {
                    mType = RemindConstants.RemindType.LastDay.getType();
                }
            }
        });
    }

    public void setTheme() {
        int color = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(color);
        mPagerSlidingTabStrip.setIndicatorColor(color);
    }


    /**
     * Delegates to the child whose type equals mType; an mType matching none of the three types
     * saves nothing.
     */
    private void save() {
        if (mType == RemindConstants.RemindType.Brithday.getType()) {
            mBrithdayAddFragment.save();
        } else if (mType == RemindConstants.RemindType.Anniversary.getType()) {
            mAnniversaryAddFragment.save();
        } else if (mType == RemindConstants.RemindType.LastDay.getType()) {
            mLastDayAddFragment.save();
        }
    }
}
