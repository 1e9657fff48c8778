/*
 * Switches between an attendance calendar page and an attendance statistics page inside one
 * content frame, using two icon-text tabs. initView creates both pages, puts the calendar in the
 * frame, records the tabs in index order and paints tab 0 in the theme colour. onClick maps each
 * tab's view id to an index and calls changeTabFragment, which hides the current page, adds the
 * target on first use, shows it and moves the highlight. currentTabIndex is the shared state that
 * keeps page visibility and tab colours in step.
 */
package com.lormelia.core.work.unit;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravovo.mdroid.widget.MTextView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.module.work.attendance.AttendanceCountFragment;
import com.lormelia.core.module.work.attendance.AttendanceFragment;
import com.lormelia.core.ui.BaseFragment;

public class WorkMainFragment_back extends BaseFragment implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private MTextView btn_tab_home, btn_tab_calendar, btn_tab_account;

    private AttendanceFragment mWorkTabCalendar;
    private AttendanceCountFragment mWorkTabCount;
    private Fragment[] fragments;

    private MTextView[] mTabs;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_fragment;
    }

    @Override
    protected void initData() {
    }

    /**
     * Starts at 0 because initView shows the calendar page first.
     */
    private int currentTabIndex = 0;

    @Override
    protected void initView() {
        btn_tab_home = getViewById(R.id.btn_tab_home);
        btn_tab_calendar = getViewById(R.id.btn_tab_calendar);
        btn_tab_account = getViewById(R.id.btn_tab_account);

        //记考勤
        mWorkTabCalendar = new AttendanceFragment();
        //统计
        mWorkTabCount = new AttendanceCountFragment();

        fragmentManager = getChildFragmentManager();
        // replace puts the calendar page in once; later switches use hide and show, so each page
        // keeps its state.
        fragmentManager.beginTransaction().replace(R.id.content_frame, mWorkTabCalendar).commit();
        // Indexes here and in mTabs must correspond: 0 is the calendar, 1 is the statistics page.
        fragments = new Fragment[]{mWorkTabCalendar, mWorkTabCount};

        mTabs = new MTextView[2];
        mTabs[0] = btn_tab_calendar;
        mTabs[1] = btn_tab_account;

        int themeColor = CoreAppData.getThemeColor();
        mTabs[0].setIconFontColor(themeColor);
        mTabs[0].setTextColor(themeColor);

        btn_tab_calendar.setOnClickListener(this);
        btn_tab_account.setOnClickListener(this);
    }

    public void changeTabFragment(int index) {
        // Clicking the active tab does nothing, so no empty transaction or recolouring happens.
        if (index == currentTabIndex) {
            return;
        }
        FragmentTransaction trx = fragmentManager.beginTransaction();
        trx.hide(fragments[currentTabIndex]);
        // A page is added only on its first selection and is then only shown or hidden; for
        // example, the first tap on statistics hides the calendar and adds and shows statistics,
        // while a later tap on the calendar only hides and shows.
        if (!fragments[index].isAdded()) {
            trx.add(R.id.content_frame, fragments[index]);
        }
        trx.show(fragments[index]).commit();
        mTabs[currentTabIndex].setTextColor(getResources().getColor(R.color.tab_text_normal));
        mTabs[currentTabIndex].setIconFontColor(getResources().getColor(R.color.tab_text_normal));

        int themeColor = CoreAppData.getThemeColor();
        mTabs[index].setIconFontColor(themeColor);
        mTabs[index].setTextColor(themeColor);

        // Updated last, because the old index is needed above to hide its page and grey its tab.
        currentTabIndex = index;
    }

    /**
     * 修改主题颜色后应该更新受影响到的视图
     */
    private void changeTabsTheme() {
        // Recolours every tab from currentTabIndex, unlike changeTabFragment, which touches only
        // the old and new tabs.
        int themeColor = CoreAppData.getThemeColor();
        for (int i = 0; i < mTabs.length; i++) {
            if (i == currentTabIndex) {
                mTabs[i].setTextColor(themeColor);
                mTabs[i].setIconFontColor(themeColor);
            } else {
                mTabs[i].setTextColor(getResources().getColor(R.color.tab_text_normal));
                mTabs[i].setIconFontColor(getResources().getColor(R.color.tab_text_normal));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_tab_calendar) {
            changeTabFragment(0);
        } else if (id == R.id.btn_tab_account) {
            changeTabFragment(1);
        }
    }
}
