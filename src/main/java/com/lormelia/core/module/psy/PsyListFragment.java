/*
 * Shows a news list with pull-to-refresh and load-more. Each row has a title and up to three
 * thumbnails and opens a web page when tapped. onRefresh sets page to 0 and onLoadMoreRequested
 * increments it before calling getList; initData then replaces the data when page is 0, appends it
 * otherwise, and stops both loading indicators. Views are created in onCreateView and the adapter
 * in onActivityCreated, so the public helpers check for null views. tooglePager lets a host lock
 * refresh and jump to the top.
 */
package com.lormelia.core.module.psy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RecycleViewDivider;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.model.NewsTypeInfo;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

public class PsyListFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private View mView;
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout; // 下拉刷新布局
    private RecyclerView mRecyclerVeiw; // RecyclerView
    private ItemAdapter mAdapter = null;    // adapter
    private LinearLayoutManager layoutManager; // 布局管理器

    private View mHeadView;
    private View mEmptyView;

    private List<NewsInfo> mList = new ArrayList<>(); // 全局保存记录的变量
    private int page = 0;   // 用来判断是刷新还是加载更多
    private NewsTypeInfo mNewsTypeInfo;

    /**
     * Opening disables pull-to-refresh and jumps to the first row without animation; closing only
     * turns refresh back on.
     */
    public void tooglePager(boolean isOpen) {
        if (isOpen) {
            setRefreshEnable(false);
            scrollToFirst(false);
        } else {
            setRefreshEnable(true);
        }
    }

    public void scrollToFirst(boolean isSmooth) {
        if (mRecyclerVeiw == null) {
            return;
        }
        if (isSmooth) {
            mRecyclerVeiw.smoothScrollToPosition(0);
        } else {
            mRecyclerVeiw.scrollToPosition(0);
        }
    }

    public void setRefreshEnable(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }

    /**
     * Stores the given info as a serializable argument under "info".
     */
    public static PsyListFragment newInstance(NewsTypeInfo info) {
        PsyListFragment fragment = new PsyListFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whenever any arguments are present, builds mNewsTypeInfo with a fixed title and source
        // address.
        if (getArguments() != null) {
            mNewsTypeInfo = new NewsTypeInfo();
            mNewsTypeInfo.setTitle("热点");
            mNewsTypeInfo.setUrl("http://mread.huabian.com/api/zhrl/jsons?channel=hot ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        // Inflated with the RecyclerView's parent for layout params but not attached. Tapping it
        // calls onRefresh, so the empty view also works as a retry button.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // The header is inflated the same way and kept in mHeadView.
        mHeadView = getLayoutInflater().inflate(R.layout.ad_big_img_item, (ViewGroup) mRecyclerVeiw.getParent(), false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mAdapter = new ItemAdapter();
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerVeiw.setLayoutManager(layoutManager);

        // item分割线
        RecycleViewDivider divider = new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL,
                getResources().getColor(R.color.divider_color));
        mRecyclerVeiw.addItemDecoration(divider);

        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // Load-more stays off until initData delivers a first result, so reaching the end of the
        // empty list does not call onLoadMoreRequested.
        mAdapter.setEnableLoadMore(false);
        initEvent();
    }

    private void getList() {
        // When offline, shows the empty view with a network message and ends both the refresh
        // spinner and the load-more footer, so neither stays in its loading state.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            ((TextView) (Tools.getViewById(mEmptyView, R.id.emptyText))).setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
        }
    }

    private void initData(List<NewsInfo> list) {
        // Page 0 means the result comes from a refresh and replaces the list; any higher page adds
        // to the end.
        if (page == 0) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        // Load-more is turned back on after each delivered result, which reverses the disabling
        // done in onRefresh.
        mAdapter.setEnableLoadMore(true);
    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Turning load-more off first stops a load-more request from incrementing page while the
        // refresh sets it back to 0.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        page = 0;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, after a refresh page is 0; the first load-more makes it 1, so its result is
        // appended.
        page++;
        getList();
    }

    class ItemAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.common_news_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final NewsInfo item) {
            helper.setText(R.id.tv_title, item.title);
            ImageView iv_thumb1 = helper.getView(R.id.iv_thumb1);
            ImageView iv_thumb2 = helper.getView(R.id.iv_thumb2);
            ImageView iv_thumb3 = helper.getView(R.id.iv_thumb3);
            // Thumbnails load only when at least three images exist. With fewer, all three views
            // are cleared, so a recycled row does not keep pictures from an earlier item.
            if (item.images != null && item.images.size() >= 3) {
                Glide.with(mContext)
                        .load(item.images.get(0).getUrl())
                        .placeholder(R.drawable.background_img)
                        .into(iv_thumb1);
                Glide.with(mContext)
                        .load(item.images.get(1).getUrl())
                        .placeholder(R.drawable.background_img)
                        .into(iv_thumb2);
                Glide.with(mContext)
                        .load(item.images.get(2).getUrl())
                        .placeholder(R.drawable.background_img)
                        .into(iv_thumb3);
            } else {
                iv_thumb1.setImageDrawable(null);
                iv_thumb2.setImageDrawable(null);
                iv_thumb3.setImageDrawable(null);
            }

            // The click listener is set again on every bind, so it always opens the item currently
            // shown in that row.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageUtils.openWeb(mContext, item.title, item.clk_url);
                }
            });
        }
    }
}
