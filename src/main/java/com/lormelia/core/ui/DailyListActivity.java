/*
 * Shows past daily entries in a paged list loaded by date. Each request to
 * ApiDailyWord.getWordList uses lastDay as a date cursor, and each successful page moves the
 * cursor to the day before its last entry. skip tells the callback whether to replace the list (0)
 * or append to it. The swipe gesture is disabled; refresh happens on open and when the empty view
 * is tapped, and tapping a row opens DailyActivity for that entry.
 */
package com.lormelia.core.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RecycleViewDivider;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiDailyWord;
import com.lormelia.core.model.WordInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 历次记录
 */
public class DailyListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;
    private View mEmptyView;
    private LinearLayoutManager layoutManager;
    private ItemAdapter mAdapter;
    /**
     * skip is 0 for a first load; after each success it takes the adapter's item count, so later
     * pages append.
     */
    private int skip = 0, size = 30;
    /**
     * Date cursor sent with each request; it starts at the string TimeUtils.getDate() returns.
     */
    private String lastDay = "";
    private Typeface mTypeface;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        try {
            mTypeface = Typeface.createFromAsset(getAssets(), "font/fzkt.ttf");

        } catch (Exception e) {
            e.printStackTrace();
        }
        showLeftIcon();
        setActionBarTitle("每日一言");

        lastDay = TimeUtils.getDate();
        mSwipeRefreshLayout = getViewById(R.id.swipeLayout);
        mRecyclerVeiw = getViewById(R.id.rv_list);

        // Inflated against the list's parent for layout params only, not attached; the adapter
        // shows it when needed.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener((v) -> {
            onRefresh();
        });

        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        mRecyclerVeiw.addItemDecoration(new RecycleViewDivider(mContext, 10, Color.parseColor("#ffffff")));
        mAdapter = new ItemAdapter();
        mAdapter.openLoadAnimation();
        mRecyclerVeiw.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        // Only the gesture is disabled; setRefreshing still drives the spinner during loads.
        mSwipeRefreshLayout.setEnabled(false);
        onRefresh();
    }

    /**
     * Resets skip so the next result replaces the list, and blocks load-more until that result
     * arrives.
     */
    public void onRefresh() {
        skip = 0;
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    private void getData() {
        // With no network, it shows the empty view with a network hint, stops the spinner and ends
        // any pending load-more.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            TextView emptyText = Tools.getViewById(mEmptyView, R.id.emptyText);
            emptyText.setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }
        ApiDailyWord.getWordList(mContext, lastDay, new ApiDataCallback<List<WordInfo>>() {
            @Override
            public void onSuccess(List<WordInfo> list) {
                if (skip == 0) {
                    mAdapter.setNewData(list);
                } else {
                    mAdapter.addData(list);
                    mAdapter.loadMoreComplete();
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.setEnableLoadMore(true);
                // An empty page after the first one ends paging; an empty first page leaves
                // load-more enabled.
                if (skip != 0 && (list == null || list.isEmpty())) {
                    mAdapter.setEnableLoadMore(false);
                }
                skip = mAdapter.getItemCount();
                // The next page starts the day before the last loaded entry
                if (list != null && list.size() > 0) {
                    // Calendar handles month and year rollover: a last entry dated the 1st of a
                    // month moves the cursor to the last day of the previous month.
                    lastDay = list.get(list.size() - 1).getDateline();
                    Date date = TimeUtils.getDate(lastDay);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DATE, -1);
                    lastDay = TimeUtils.formatDate(c.getTime());
                }
            }

            @Override
            public void onError(int code, String msg) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed first load shows the tappable empty view for retry; a failed later page
                // only stops load-more.
                if (skip == 0) {
                    mAdapter.setEmptyView(mEmptyView);
                } else {
                    mAdapter.setEnableLoadMore(false);
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    class ItemAdapter extends BaseQuickAdapter<WordInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.common_daily_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final WordInfo item) {
            LunarUtils lunarUtils = new LunarUtils();
            Calendar c = Calendar.getInstance();
            c.setTime(TimeUtils.getDate(item.getDateline()));
            // Calendar.MONTH is zero-based, hence the +1 before the lunar conversion.
            String lundate = lunarUtils.getLunarMonthDayString(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

            TextView mText = helper.getView(R.id.tv_lun_date);
            TextView tv_dateline = helper.getView(R.id.tv_date);
            TextView content = helper.getView(R.id.tv_note);
            // mTypeface is null when the asset failed to load, and the views then keep their
            // default font.
            if (mTypeface != null) {
                mText.setTypeface(mTypeface);
                tv_dateline.setTypeface(mTypeface);
                content.setTypeface(mTypeface);
            }
            mText.setText(lundate);
            tv_dateline.setText(item.getDateline());
            content.setText(item.getText());
            ImageView iv_thumb = helper.getView(R.id.iv_thumb);
            Glide.with(mContext).load(item.getThumb())
                    .placeholder(R.drawable.background_img)
                    .into(iv_thumb);
            // The row's entry is passed as "info", which DailyActivity turns into a single page.
            helper.getConvertView().setOnClickListener((v) -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", item);
                Tools.openActivity(mContext, DailyActivity.class, bundle);
            });
        }
    }
}
