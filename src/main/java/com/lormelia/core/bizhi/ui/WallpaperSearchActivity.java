/*
 * Searches wallpapers by keyword and shows the results in a three-column grid with pull-to-refresh
 * and load-more. search() stores the keyword, resets the offset and fetches the first page.
 * getList() fetches the page at the current skip, and onLoadMoreRequested reuses it for later
 * pages. Each request gets a new id from mRequestId, and only the reply to the latest request is
 * applied. The empty view shows a no-results or a retry message.
 */
package com.lormelia.core.bizhi.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuTxt;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.adapter.ImageAdapter;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageInfo;

import java.util.List;

/**
 * 壁纸搜索。extra "keyword" 时直接搜索，否则先弹出关键词输入。
 */
public class WallpaperSearchActivity extends MBaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private ImageAdapter mAdapter;
    /**
     * The last keyword searched; pull-to-refresh reuses it, and the input popup shows it as its
     * preset text.
     */
    private String mKeyword = "";
    /**
     * An item offset: reset to 0 by search() and advanced by each page's size after it arrives.
     */
    private int skip = 0;
    /**
     * 27 items fill nine rows of the three-column grid.
     */
    private int pageSize = 27;
    /**
     * Counts requests; a callback whose captured id no longer equals this value is ignored.
     */
    private int mRequestId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("搜索壁纸");
        showRightButton("搜索", v -> showInput(v));
        mSwipeRefreshLayout = getViewById(R.id.swipeLayout);
        mRecyclerView = getViewById(R.id.rv_list);
        // Inflated against the list's parent for layout params but not attached; the adapter
        // attaches it when setEmptyView is called.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter = new ImageAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The 3 here matches the grid's span count.
        mRecyclerView.addItemDecoration(new RecycleViewSpaceItemDecoration(3, 10));
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh starts again from the first page with the current keyword.
        mSwipeRefreshLayout.setOnRefreshListener(() -> search(mKeyword));

        String keyword = getIntent().getStringExtra("keyword");
        if (keyword != null && !keyword.equals("")) {
            search(keyword);
        } else {
            // post() waits until the view is attached, because the popup needs an anchor that is
            // already in a window.
            mRecyclerView.post(() -> showInput(mRecyclerView));
        }
    }

    private void showInput(View v) {
        PopupMenuTxt popup = new PopupMenuTxt(v, "搜索壁纸", mKeyword, "输入关键词");
        popup.setOnPopupWindowClickListener(o -> {
            // Null or whitespace-only input starts no search.
            String s = o == null ? "" : o.toString().trim();
            if (!s.equals("")) search(s);
        });
        popup.show();
    }

    private void search(String keyword) {
        mKeyword = keyword;
        setActionBarTitle(keyword);
        skip = 0;
        // Load-more is turned off while the first page loads, so no second request starts
        // alongside it.
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.setEnableLoadMore(false);
        getList();
    }

    private void getList() {
        // Incremented before capture, so each call gets a unique id; for example, search "a" takes
        // id 1 and search "b" takes id 2, and the late reply to "a" is dropped.
        final int requestId = ++mRequestId;
        ApiImage.search(mKeyword, skip, pageSize, new ApiDataCallback<List<ImageInfo>>() {
            @Override
            public void onSuccess(List<ImageInfo> result) {
                if (requestId != mRequestId) return;
                mSwipeRefreshLayout.setRefreshing(false);
                // skip is still 0 only for the first page of a search, because it advances just
                // below, after the data is applied.
                if (skip == 0) {
                    mAdapter.setNewData(result);
                    if (result.isEmpty()) {
                        ((TextView) Tools.getViewById(mEmptyView, R.id.emptyText)).setText("没有找到相关壁纸");
                        mAdapter.setEmptyView(mEmptyView);
                    }
                } else {
                    mAdapter.addData(result);
                    mAdapter.loadMoreComplete();
                }
                // A full page suggests more results: 27 items keep load-more on and skip becomes
                // 27, while 20 items turn it off.
                mAdapter.setEnableLoadMore(result.size() >= pageSize);
                skip += result.size();
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (requestId != mRequestId) return;
                mSwipeRefreshLayout.setRefreshing(false);
                // skip is left unchanged, so the next fetch asks for the same offset again.
                mAdapter.setEnableLoadMore(false);
                ((TextView) Tools.getViewById(mEmptyView, R.id.emptyText)).setText("加载失败，下拉重试");
                mAdapter.setEmptyView(mEmptyView);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Fetches at the skip that the last successful page already advanced.
        getList();
    }
}
