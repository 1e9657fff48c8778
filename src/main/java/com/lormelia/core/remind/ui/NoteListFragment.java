/*
 * Shows the notes returned by DbNotes.getList(0) in a ListView, with an empty view that invites
 * the user to add one. The action-bar add button and the empty text both open the add page for the
 * Notes type with no existing record. Each RefreshCalendarEvent of the Notes type, delivered on
 * the main thread, reruns initData and reloads the list from the database.
 */
package com.lormelia.core.remind.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravovo.mdroid.tools.TextUtils;
import com.lormelia.core.R;
import com.lormelia.core.adapter.NoteAdapter;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 记事列表
 */

public class NoteListFragment extends BaseFragment{
    private int type;
    private ListView mSwipeMenuListView;
    private List<NoteInfo> noteList = new ArrayList<>();
    private NoteAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout emptyView;
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("记事本");
        mSwipeMenuListView = (ListView) getViewById(R.id.mSwipeMenuListView);
        emptyView = (LinearLayout) getViewById(R.id.empty_view);
        emptyText = (TextView) getViewById(R.id.emptyText);
        emptyText.setText("添加记事");
        TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty_note, 1);
        mSwipeMenuListView.setDividerHeight(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CommonEvent.RefreshCalendarEvent evt) {
        // Events for other reminder types are ignored. Notes events come from the note add screens
        // after an insert, update or delete.
        if (evt.getType() != RemindConstants.RemindType.Notes.getType()) {
            return;
        } else {
            initData();
        }
    }

    @Override
    protected void initData() {
        initEvent();
        noteList = DbNotes.getList(0);
        adapter = new NoteAdapter(getActivity());
        mSwipeMenuListView.setAdapter(adapter);
        // setEmptyView makes the ListView show emptyView in place of the list whenever the adapter
        // has no rows.
        mSwipeMenuListView.setEmptyView(emptyView);
        adapter.setList(noteList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initEvent() {
        showLeftIcon();
        showRightButton(R.drawable.ic_fun_add, view -> PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Notes.getType(), null));
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PageUtils.goToAddRemind(getActivity(), RemindConstants.RemindType.Notes.getType(), null);
            }
        });
    }
}
