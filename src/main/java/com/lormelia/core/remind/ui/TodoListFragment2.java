/*
 * Shows a list of schedule entries from DbSchedule in a RecyclerView, with each row drawn by the
 * inner ItemAdapter as a check icon, a title and a start date. initView finds the views and builds
 * the empty-state view. initData then wires the adapter and calls getData for the first load, so
 * initView must run first, because initData uses mRecyclerView and mSwipeRefreshLayout. A
 * RefreshCalendarEvent on the default EventBus reloads the list on the main thread while the
 * fragment is registered, which is from initView until onDestroy.
 */
package com.lormelia.core.remind.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.RecycleViewDivider;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodoListFragment2 extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter = null;
    private LinearLayoutManager layoutManager;
    private View emptyView;
    private TextView emptyText;

    /**
     * Puts the value into the arguments under the key "state". Fragment arguments are kept when
     * the framework re-creates the fragment, unlike constructor parameters.
     */
    public static TodoListFragment2 newInstance(int state) {
        TodoListFragment2 fragment = new TodoListFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_list_todo;
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber is registered twice, so this check lets initView
        // run again on a re-created view without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        String todo = getResources().getString(R.string.core_module_schedule);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.swipeLayout);
        // 设置下拉进度的颜色
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        mRecyclerView = (RecyclerView) getViewById(R.id.rv_list);
        // Inflated against the list's parent with attachToRoot false, so its layout params suit
        // that parent while the adapter decides where it is shown.
        emptyView = getLayoutInflater().inflate(R.layout.common_layout_empty,
                (ViewGroup) mRecyclerView.getParent(), false);
        emptyText = (TextView) Tools.getViewById(emptyView, R.id.emptyText);
        // The empty text is "添加" followed by the schedule module name from the string resources.
        emptyText.setText("添加" + todo);
        TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty_todo, 1);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    /**
     * Any RefreshCalendarEvent reloads the list. MAIN delivery matters because getData changes the
     * adapter and the refresh layout, and views may only be changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleEvent(CommonEvent.RefreshCalendarEvent event) {
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView. Without it the bus would keep a reference to
        // this destroyed fragment and go on delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        mAdapter = new ItemAdapter(mContext);
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext));
        // 打开加载动画
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // The spinner is shown here and turned off at the end of getData. Load more and
        // pull-to-refresh are both switched off, so rows come only from getData.
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(false);
        getData();
    }

    /**
     * Reads DbSchedule.getList(0, 0) and places the result by page. On page 0 an empty result sets
     * the empty view and clears the rows, and a non-empty one replaces the rows; any other page
     * appends. Example: page 0 with 3 items shows exactly those 3, while page 1 with 3 items would
     * add them after the current rows.
     */
    private void getData() {
        List<ScheduleInfo> list = DbSchedule.getList(0, 0);
        if (page == 0 && list.size() == 0) {//第一页无数据时 empty view
            mAdapter.setEmptyView(emptyView);
            mAdapter.setNewData(list);
        } else if (page == 0) {//第一页,setNewData
            mAdapter.setNewData(list);
        } else {//append数据
            mAdapter.addData(list);
        }
        // Whichever branch ran, the spinner and the load-more footer are reset and load more stays
        // off, so no further page is requested.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        mAdapter.setEnableLoadMore(false);
    }

    /**
     * Chooses between replacing and appending in getData; 0 means the first page.
     */
    int page = 0;

    @Override
    public void onRefresh() {
        // 下拉刷新 暂时用不到
    }

    @Override
    public void onLoadMoreRequested() {
        // 滑动到最后一个 暂时用不到
    }

    class ItemAdapter extends BaseQuickAdapter<ScheduleInfo, BaseViewHolder> {
        private Typeface mTypeface;

        /**
         * The icon font is loaded once per adapter instead of once per row. It is set on each
         * check view so that the two check string resources draw as glyphs.
         */
        public ItemAdapter(Context context) {
            super(R.layout.common_remind_list_item_schedule);
            mTypeface = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final ScheduleInfo item) {
            // Any non-zero state counts as done. For example, state 2 gives isDone 1, which means
            // a selected check and a struck-through title and date.
            int isDone = item.getState() != 0 ? 1 : 0;
            int todoColorResId = PageUtils.getTodoColorResId(mContext, item.getType());
            baseViewHolder.setBackgroundColor(R.id.tv_type, todoColorResId);
            TextView check_view = baseViewHolder.getView(R.id.ck);
            check_view.setTypeface(mTypeface);
            if (isDone == 1) {
                check_view.setText(R.string.icon_font_ck_selected);
            } else {
                check_view.setText(R.string.icon_font_ck_unselected);
            }
            TextView item_txt = baseViewHolder.getView(R.id.item_txt);
            item_txt.setText(item.getTitle());
            TextView item_date = baseViewHolder.getView(R.id.item_date);
            item_date.setText(PageUtils.convertDayToFormat(item.getStartTime()));

            // Passing false as well as true matters because rows are recycled: a done row reused
            // for an open item must lose its strike-through.
            TextUtils.setMiddleLine(item_txt, isDone == 1);
            TextUtils.setMiddleLine(item_date, isDone == 1);
        }
    }
}
