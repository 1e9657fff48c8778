/*
 * Shows the to-do items for one completion state (0 or 1, from the fragment arguments) read from
 * DbSchedule. It subscribes to EventBus between initView and onDestroy. Each RefreshCalendarEvent,
 * whatever its action code, reloads the whole list on the main thread. An empty list shows a view
 * that opens the add page.
 */
package com.lormelia.core.remind.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TextUtils;
import com.lormelia.core.R;
import com.lormelia.core.adapter.ScheduleAdapter;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodoListFragment extends BaseFragment {
	private LinearLayout emptyView;
	private TextView emptyText;
	private ScheduleAdapter adapter;
	private ListView mSwipeMenuListView;
	/**
	 * -1 until initData reads the argument; newInstance must be used, since initData reads
	 * getArguments() without a null check.
	 */
	private int state = -1;

	public static TodoListFragment newInstance(int state) {
		TodoListFragment fragment = new TodoListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_remind_fragment_list;
	}

	@Override
	protected void initView() {
		// The guard avoids registering twice, which EventBus rejects, if initView runs again for
		// the same instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		mSwipeMenuListView = getViewById(R.id.mSwipeMenuListView);
		emptyView = getViewById(R.id.empty_view);
		emptyText = getViewById(R.id.emptyText);
		emptyText.setText("添加待办");
		TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty_todo, 1);

		initEvent();
	}

	@Override
	protected void initData() {
		state = getArguments().getInt("state");
		getData();
	}

	private void getData() {
		// The second argument is always 0 here; a new adapter is built on each reload instead of
		// changing the old one.
		List<ScheduleInfo> list = DbSchedule.getList(state, 0);
		adapter = new ScheduleAdapter(mContext);
		adapter.setList(list);
		mSwipeMenuListView.setAdapter(adapter);
		// The list view swaps in emptyView whenever the adapter has no rows.
		mSwipeMenuListView.setEmptyView(emptyView);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onScheduleEvent(CommonEvent.RefreshCalendarEvent event) {
		getData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in initView, so events are not delivered to a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
	}

	private void initEvent() {
		emptyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes null as the item so the add page opens in create mode.
				PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(), null);
			}
		});
	}
}
