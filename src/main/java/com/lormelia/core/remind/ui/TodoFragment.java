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

public class TodoFragment extends BaseFragment {
	private TodoListFragment mTodoFragment1, mTodoFragment2;
	public MyFragmentPagerAdapter fragmentAdapter;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private ViewPager mViewPager;
	/**
	 * Tab titles pair with the fragments by index: list state 0 is unfinished and state 1 is
	 * finished.
	 */
	private String[] titles = { "未完成", "已完成" };
	private ArrayList<Fragment> fragments;
	private int showActionbar = 0;

	public static TodoFragment newInstance(int showActionbar) {
		TodoFragment fragment = new TodoFragment();
		Bundle bundle = new Bundle();
		// The flag is stored under "state" and read back in initView; 0 switches to the
		// module-list title.
		bundle.putInt("state", showActionbar);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_remind_fragment_todo;
	}

	@Override
	protected void initView() {
		setActionBarTitle("待办");
		Bundle bundle = getArguments();
		if (bundle != null) {
			showActionbar = bundle.getInt("state");
		}
		if (showActionbar == 0) {
			setActionBarTitle(getResources().getString(R.string.core_module_schedule) + "列表");
		}
		mPagerSlidingTabStrip = getViewById(R.id.pager_tab_strip);
		mViewPager = getViewById(R.id.pager);

		fragments = new ArrayList<>();
		mTodoFragment1 = TodoListFragment.newInstance(0);
		mTodoFragment2 = TodoListFragment.newInstance(1);

		fragments.add(mTodoFragment1);
		fragments.add(mTodoFragment2);
		fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);

		mViewPager.setAdapter(fragmentAdapter);
		mPagerSlidingTabStrip.setViewPager(mViewPager);
		// A limit of 3 is more than the two pages, so neither list page is released while swiping
		// between them.
		mViewPager.setOffscreenPageLimit(3);

		setTheme();
	}

	@Override
	protected void initData() {
		showLeftIcon();
		showRightButton(R.drawable.ic_fun_add, view -> {
			PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(), null);
		});
	}

	/**
	 * Public so the tab colours can be re-applied with the current theme colour; it needs the tab
	 * strip found in initView.
	 */
	public void setTheme() {
		int themeColor = CoreAppData.getThemeColor();
		mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
		mPagerSlidingTabStrip.setIndicatorColor(themeColor);
	}
}
