/*
 * Runs a month view of bookkeeping entries with two child tabs, a detail list and a report. The
 * month is held in cal and mCurrentDate. The title's date picker and a BillDetailEvent posted from
 * BillActivity both change them and then call loadData, which retitles the bar and hands the new
 * month to both child fragments. cal is only created in initView, so the event handler depends on
 * the view having been set up first.
 */
package com.lormelia.core.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.dravovo.mdroid.views.MyViewPager;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.R;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.ui.rili.CalendarDetailFragment;
import com.lormelia.core.account.ui.rili.CalendarReportFragment;
import com.lormelia.core.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人账本-->日历
 */
public class AccountMainFragment extends MBaseFragment {

    private TextView btn_add;//添加按钮
    private TextView title_text;//标题
    private PopupMenuDate mPopupMenuDate;//选择日期
    /**
     * Shared month cursor that setTitle and loadData read, so it must be updated before either of
     * them is called.
     */
    public Calendar cal;//日历时间

    private String[] titles = {"明细", "报表"};
    private ArrayList<Fragment> fragments;
    private MyViewPager mViewPager;
    private MyFragmentPagerAdapter fragmentAdapter;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    private CalendarDetailFragment mDetailFragment;//明细fragment
    private CalendarReportFragment mReportFragment;//报表fragment

    /**
     * Passed to the add screen and given to the date picker as its starting value.
     */
    public Date mCurrentDate = new Date();//当前选择的年月
    public int mCurrentYear = 0;//当前选择的年份
    private boolean isTabMain = false;//是否是Tab首页的日历界面

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_home;
    }

    /**
     * Used when the calendar is embedded as a tab; the bare constructor leaves the arguments null
     * and gives the stand-alone layout instead.
     */
    public static AccountMainFragment newInstance(boolean isTabMain) {
        AccountMainFragment mAccountHomeFragment = new AccountMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("isTabMain", isTabMain);
        mAccountHomeFragment.setArguments(args);
        return mAccountHomeFragment;
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBillDetailEvent(FinancicalEvent.BillDetailEvent event) {
        int year = event.getYear();
        int month = event.getMonth();
        // The day is reset to 1 first so that setting the month cannot roll over; otherwise,
        // starting from the 31st and moving to a 30-day month would land in the following month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        // The event carries a 1-based month (BillActivity sends its index plus 1), while Calendar
        // months are 0-based, so month 3 becomes Calendar.MARCH, whose value is 2.
        cal.set(Calendar.MONTH, month - 1);
        mCurrentDate = cal.getTime();
        setTitle();
        // Switches to the detail tab so the entries of the chosen month are visible.
        mViewPager.setCurrentItem(0);
        loadData();
    }

    @Override
    protected void initView() {
        btn_add = (TextView) getViewById(R.id.btn_add);
        title_text = (TextView) getViewById(R.id.actionbar_title);
        title_text.setSingleLine(false);
        TextUtils.setDrawable(mContext, title_text, R.drawable.ic_calendar_choose, 2, 5);
        cal = Calendar.getInstance();
        mCurrentDate = cal.getTime();
        mCurrentYear = cal.get(Calendar.YEAR);
        setTitle();
        title_text.setVisibility(View.VISIBLE);
        title_text.setOnClickListener(view -> {
            showPopupMenuDate(view);
        });
        //---------------------------------------------
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) getViewById(R.id.pager_tab_strip);
        mViewPager = (MyViewPager) getViewById(R.id.pager);

        fragments = new ArrayList<>();
        // The detail tab starts at today's date, which matches cal as set just above.
        mDetailFragment = CalendarDetailFragment.newInstance(Calendar.getInstance().getTime());
        mReportFragment = CalendarReportFragment.newInstance(0);

        fragments.add(mDetailFragment);
        fragments.add(mReportFragment);

        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // With only two pages, this keeps both child fragments attached instead of destroying the
        // one that is off screen.
        mViewPager.setOffscreenPageLimit(2);
        //--------------------------------------
        setTheme();
        initEvent();
        // When arguments are present the calendar is embedded, and the add button is hidden if
        // isTabMain is true; with no arguments it is stand-alone and gets a back icon and a bill
        // button.
        if (getArguments() != null) {
            isTabMain = getArguments().getBoolean("isTabMain", false);
            if (isTabMain) {
                btn_add.setVisibility(View.GONE);
            }
        } else {
            showLeftIcon();
            showRightButton(R.drawable.account_icon_calendar_bill, view -> {
                //跳转至账单界面
                Tools.openActivity(mContext, BillActivity.class);
            });
        }
    }

    public void setTheme() {
        setStatusBar();
        int color = AccountAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(color);
        mPagerSlidingTabStrip.setIndicatorColor(color);
    }

    private void initEvent() {
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putSerializable("date", mCurrentDate);
                // Opens the add screen preset to the month currently shown.
                AccountUtil.openAdd(getActivity(), mCurrentDate);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showPopupMenuDate(View v) {
        // The picker opens on the current selection, with the day column hidden so that only the
        // year and month are chosen.
        mPopupMenuDate = new PopupMenuDate(v, "选择日期", false, TimeUtils.formatDate(mCurrentDate));
        mPopupMenuDate.setHideDay(true);
        mPopupMenuDate.setOnPopupWindowClickListener(info -> {
            HashMap<String, Object> p = (HashMap<String, Object>) info;
            boolean type = (boolean) p.get("lunarMode");
            // The result map carries the date as text, which is parsed back into mCurrentDate and
            // copied into cal before the refresh.
            String str = p.get("date").toString();
            mCurrentDate = TimeUtils.getDate(str);
            cal.setTime(mCurrentDate);
            loadData();
        });
        mPopupMenuDate.show();
    }

    private void setTitle() {
        title_text.setText(TimeUtils.formatDate(cal.getTime(), "yyyy年MM月"));
    }

    /**
     * Both tabs receive the same Date taken from cal, which keeps them on the same month.
     */
    private void loadData() {
        setTitle();
        mDetailFragment.refresh(cal.getTime());
        mReportFragment.refresh(cal.getTime());
    }

    @Override
    protected void initData() {

    }

}
