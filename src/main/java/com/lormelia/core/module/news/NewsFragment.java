/*
 * Shows a paged, pull-to-refresh news list for the NewsTypeInfo passed in the fragment arguments.
 * onRefresh resets page to -1, bumps requestGeneration and calls getList, and reaching the list
 * end calls getList again through the adapter's load-more hook. getList asks ApiNews for 20 items
 * of the category title at the current page. A non-empty reply replaces the rows when page is -1,
 * appends them otherwise, and then advances page. An empty reply, an error or no network shows a
 * tappable empty view that refreshes again, and turns load-more off.
 */
package com.lormelia.core.module.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RecycleViewDivider;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiNews;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.model.NewsTypeInfo;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    private View mView;
    private Context mContext;
    private RecyclerView mRecyclerVeiw;
    private ItemAdapter mAdapter = null;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private NewsTypeInfo mNewsTypeInfo;
    private List<NewsInfo> mList = new ArrayList<>();
    private View mEmptyView;
    private View mHeadView;

    /**
     * The value -1 marks the first fetch after a refresh: initData replaces the adapter data then,
     * and appends for any other value. The same number is sent as the page argument, so the
     * requests go -1, then 0, 1 and so on.
     */
    private int page = -1;

    /**
     * Incremented on each refresh so results from requests started before it are ignored.
     */
    private int requestGeneration = 0;

    /**
     * The info goes in as a Serializable argument so a recreated fragment still has it; onCreate
     * reads it back under the same "info" key.
     */
    public static NewsFragment newInstance(NewsTypeInfo obj) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", obj);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be made through newInstance: without arguments mNewsTypeInfo stays
        // null, and getList fails when it reads the title.
        if (bundle != null) {
            mNewsTypeInfo = (NewsTypeInfo) bundle.getSerializable("info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        // 下拉刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = (RecyclerView) Tools.getViewById(mView, R.id.rv_list);
        // The view is inflated against the list's parent with attachToRoot false, so it gets
        // layout params but stays detached until the adapter uses it as its empty view.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty,
                (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mHeadView = getLayoutInflater().inflate(R.layout.ad_big_img_item,
                (ViewGroup) mRecyclerVeiw.getParent(), false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // The context and adapter are set here, after onCreateView, and onRefresh at the end makes
        // the first request; getList needs both of them.
        mAdapter = new ItemAdapter();

        // 设置为分割线
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        RecycleViewDivider dividerItemDecoration = new RecycleViewDivider(mContext,
                LinearLayoutManager.VERTICAL, getResources().getColor(R.color.divider_color));
        mRecyclerVeiw.addItemDecoration(dividerItemDecoration);

        mAdapter.openLoadAnimation();
        // Load-more is wired to the RecyclerView but stays disabled until the first successful
        // page arrives.
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(false);
        initEvent();
        onRefresh();
    }

    /**
     * 加载列表数据
     */
    private void getList() {
        // Offline: the empty view shows a network message, the spinner stops and load-more is
        // disabled, while page and the current rows stay as they are.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            TextView emptyText = (TextView) Tools.getViewById(mEmptyView, R.id.emptyText);
            emptyText.setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setEnableLoadMore(false);
            return;
        }
        // For example, a load-more started at generation 3 that finishes after a refresh has moved
        // the field to 4 is dropped, so its page is not appended to the new list.
        final int generation = requestGeneration;
        ApiNews.getNewsList(mNewsTypeInfo.getTitle(), page, 20, new ApiDataCallback<List<NewsInfo>>() {
            @Override
            public void onSuccess(List<NewsInfo> list) {
                if (generation != requestGeneration) {
                    return;
                }
                // A null or empty reply is treated as no more data: page stays unchanged,
                // load-more is switched off and the empty view is set.
                if (list != null && list.size() > 0) {
                    initData(list);
                    // page advances only after initData, which needs the old value to choose
                    // between replacing and appending.
                    page++;
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.setEnableLoadMore(false);
                    mAdapter.setEmptyView(mEmptyView);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.setEnableLoadMore(false);
                mAdapter.setEmptyView(mEmptyView);
                // An empty message, which ApiNews always sends, keeps the text the empty view
                // already shows.
                if (errorMsg != null && !errorMsg.equals("")) {
                    TextView emptyText = (TextView) Tools.getViewById(mEmptyView, R.id.emptyText);
                    emptyText.setText(errorMsg);
                }
            }
        });
    }

    private void initData(List<NewsInfo> list) {
        if (page == -1) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // loadMoreComplete ends the current load-more, and load-more is enabled again because
        // onRefresh and the failure paths switch it off.
        mAdapter.loadMoreComplete();
        mAdapter.setEnableLoadMore(true);
    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled first so it cannot run alongside the refresh request; the
        // generation bump then makes any request already in flight be ignored.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        page = -1;
        requestGeneration++;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the page number left by the last successful load, since page moves forward only
        // on success.
        getList();
    }

    class ItemAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {
        public ItemAdapter() {
            super(R.layout.common_news_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final NewsInfo item) {
            helper.setText(R.id.tv_title, item.title);
            helper.setText(R.id.tv_title2, item.title);
            helper.setText(R.id.tv_source, item.source);
            // Both blocks are hidden at the start of every bind because rows are recycled: a row
            // that showed three images may show one next.
            helper.setVisible(R.id.layout_mutil, false);
            helper.setVisible(R.id.layout_single, false);
            LinearLayout layout_mutil = helper.getView(R.id.layout_mutil);
            RelativeLayout layout_single = helper.getView(R.id.layout_single);
            layout_mutil.setVisibility(View.GONE);
            layout_single.setVisibility(View.GONE);
            // Three or more images use the three-thumbnail block, which shows only the first
            // three. Fewer images, including none or null, use the single block with the update
            // time. For example, 4 images show images 0 to 2, and 2 images show only image 0.
            if (item.images != null && item.images.size() >= 3) {
                layout_mutil.setVisibility(View.VISIBLE);
                ImageView iv_thumb1 = helper.getView(R.id.iv_thumb1);
                ImageView iv_thumb2 = helper.getView(R.id.iv_thumb2);
                ImageView iv_thumb3 = helper.getView(R.id.iv_thumb3);
                Glide.with(mContext)
                        .load(item.images.get(0).getUrl())
                        .centerCrop()
                        .into(iv_thumb1);
                Glide.with(mContext)
                        .load(item.images.get(1).getUrl())
                        .centerCrop()
                        .into(iv_thumb2);
                Glide.with(mContext)
                        .load(item.images.get(2).getUrl())
                        .centerCrop()
                        .into(iv_thumb3);

            } else {
                layout_single.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_time, item.update_time);
                ImageView iv_thunb = helper.getView(R.id.iv_thumb);
                if (item.images != null && item.images.size() > 0) {
                    Glide.with(mContext)
                            .load(item.images.get(0).getUrl())
                            .centerCrop()
                            .into(iv_thunb);
                } else {
                    // Clearing cancels any pending load and removes an image left in the recycled
                    // row by an earlier item.
                    Glide.with(mContext).clear(iv_thunb);
                }
            }

            // The listener reads item.clk_url and item.title when clicked, for the item bound to
            // this row.
            helper.getConvertView().setOnClickListener(v -> {
                String url = item.clk_url;
                PageUtils.openWeb(mContext, item.title, url);
            });
        }
    }

}
