/*
 * Shows a three-column, pull-to-refresh grid of wallpapers fetched by one of three image-list
 * calls, chosen by the channel argument. onActivityCreated builds the adapter and calls onRefresh,
 * which resets offset to 0 and calls getList; load-more calls getList again with the current
 * offset. Each fetch increments mRequestId and keeps its own copy, so a callback whose copy is no
 * longer the latest is ignored and a late reply cannot overwrite newer data. Successful replies go
 * through initData, which wraps each ImageInfo in a SectionImageInfo and either replaces or
 * appends the adapter data depending on whether offset is still 0.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.adapter.WallPaperAdapter;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.info.SectionImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of wallpapers for one channel. Pull-to-refresh restarts at offset 0, and load-more
 * continues from `offset`.
 */
public class ImageListFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * constant.
     */
    private static final String ARG_CHANNEL = "channel";
    private static final String ARG_PID = "pid";
    private static final String ARG_ORDER = "orderby";
    public static int AD_COUNT = 3;
    public static int ITEMS_PER_AD = 10;
    public static int FIRST_AD_POSITION = 1;
    /**
     * Assigned the hosting activity in onActivityCreated; getList, the layout manager and the
     * click handlers read it, so it is null before that callback.
     */
    private Context mContext;

    private View mView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;
    private View mEmptyView;
    private View mHeadView;
    private WallPaperAdapter mAdapter = null;
    private List<SectionImageInfo> mList = new ArrayList<>();
    private GridLayoutManager layoutManager;
    /**
     * 0 and 1 pick the two Android list calls and 2 the 360 call; any other value makes getList
     * send nothing, leaving the refresh indicator as onRefresh set it.
     */
    private int channel;
    private String pid;
    /**
     * Passed only to the two Android list calls; the 360 call takes no ordering.
     */
    private int orderBy = 0;
    /**
     * Item offset of the next page to request: set to 0 by onRefresh and advanced only in success
     * callbacks.
     */
    private int offset = 0;
    /**
     * Incremented for every request; callbacks compare their captured value against it to discard
     * stale replies.
     */
    private int mRequestId = 0;
    /**
     * Page size for channels 0 and 1 only; the 360 call requests a fixed 18.
     */
    private int pageSize = 27;

    /**
     * Arguments go into a Bundle rather than fields so they are restored when the framework
     * re-creates the fragment through its no-argument constructor.
     */
    public static ImageListFragment newInstance(int channel, String pid, int orderBy) {
        ImageListFragment fragment = new ImageListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CHANNEL, channel);
        args.putString(ARG_PID, pid);
        args.putInt(ARG_ORDER, orderBy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; otherwise getArguments() returns
        // null.
        channel = getArguments().getInt(ARG_CHANNEL);
        pid = getArguments().getString(ARG_PID);
        orderBy = getArguments().getInt(ARG_ORDER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        // Inflated against the RecyclerView's parent with attachToRoot false, so it gets that
        // parent's layout params but is only shown once passed to setEmptyView.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        // Tapping the empty view runs a full refresh, which is the retry path after no network or
        // an error.
        mEmptyView.setOnClickListener(view -> onRefresh());
        mHeadView = getLayoutInflater().inflate(R.layout.ad_big_img_item, (ViewGroup) mRecyclerVeiw.getParent(), false);

        return mView;
    }

    /**
     * Wires five header images to fixed drawables, each opening a search with its own fixed query.
     */
    private void initHead() {
        final ImageView iv_head1 = Tools.getViewById(mHeadView, R.id.iv_head1);
        final ImageView iv_head2 = Tools.getViewById(mHeadView, R.id.iv_head2);
        final ImageView iv_head3 = Tools.getViewById(mHeadView, R.id.iv_head3);
        final ImageView iv_head4 = Tools.getViewById(mHeadView, R.id.iv_head4);
        final ImageView iv_head5 = Tools.getViewById(mHeadView, R.id.iv_head5);
        iv_head1.setImageResource(R.drawable.img_wallpaper_head_baby);
        iv_head2.setImageResource(R.drawable.img_wallpaper_head_yangmi);
        iv_head3.setImageResource(R.drawable.img_wallpaper_head_gaoyuanyuan);
        iv_head4.setImageResource(R.drawable.img_wallpaper_head_tangyan);
        iv_head5.setImageResource(R.drawable.img_wallpaper_head_dilireba);
        iv_head1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WallPaperUtils.openSearch(mContext, "Angelababy");
            }
        });

        iv_head2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WallPaperUtils.openSearch(mContext, "杨幂");
            }
        });
        iv_head3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WallPaperUtils.openSearch(mContext, "高圆圆");
            }
        });
        iv_head4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WallPaperUtils.openSearch(mContext, "唐嫣");
            }
        });
        iv_head5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WallPaperUtils.openSearch(mContext, "迪丽热巴");
            }
        });
        if (AppUtils.getAppPackageName(mContext).equals(MBaseConstants.AppSource.xlock.getType())) {
            MBaseAppData.getHuaWeiParams();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mAdapter = new WallPaperAdapter();
        mAdapter.hasHead = false;
        layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        // The first argument, 3, matches the grid's span count.
        RecycleViewSpaceItemDecoration decoration = new RecycleViewSpaceItemDecoration(3, 10, true);
        mRecyclerVeiw.addItemDecoration(decoration);
        mAdapter.openLoadAnimation();
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end, while
        // load-more is enabled.
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // Load-more stays off until initData receives the first page and turns it on.
        mAdapter.setEnableLoadMore(false);
        initEvent();
        onRefresh();
    }

    /**
     * When offline, no request is sent: mRequestId and offset are left unchanged, the empty view
     * shows the network message, and both the spinner and load-more stop.
     */
    private void getList() {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            ((TextView) Tools.getViewById(mEmptyView, R.id.emptyText)).setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setEnableLoadMore(false);
            return;
        }
        if (channel == 0)
            getImgListAndroid();
        else if (channel == 1)
            getImgListAndroidHori();
        else if (channel == 2)
            getImgList360();
    }

    private void getImgListAndroid() {
        // Pre-increment makes this call's id the latest, so any reply to an earlier call now fails
        // the equality check.
        final int requestId = ++mRequestId;
        ApiImage.getImageList_Android(pid, offset, pageSize, orderBy, new ApiDataCallback<List<ImageInfo>>() {

            @Override
            public void onSuccess(List<ImageInfo> result) {
                if (requestId != mRequestId) return;
                // A null reply is treated as an empty page, so initData still stops the spinner
                // and, past the first page, turns load-more off.
                if (null == result) {
                    result = new ArrayList<>();
                }
                initData(result);
                // The offset counts items, not pages: 0, then 27, then 54. It advances by
                // pageSize even when fewer items come back. It must change only after initData,
                // which checks offset == 0 to choose between replace and append.
                offset = offset + pageSize;
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (requestId != mRequestId) return;
                initError(msg);
            }
        });
    }

    /**
     * Same flow as getImgListAndroid, but against the horizontal list call; it shares mRequestId
     * and offset with it.
     */
    private void getImgListAndroidHori() {
        final int requestId = ++mRequestId;
        ApiImage.getImageList_Android_Hori(pid, offset, pageSize, orderBy, new ApiDataCallback<List<ImageInfo>>() {

            @Override
            public void onSuccess(List<ImageInfo> result) {
                if (requestId != mRequestId) return;
                if (null == result) {
                    result = new ArrayList<>();
                }
                initData(result);
                offset = offset + pageSize;
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (requestId != mRequestId) return;
                initError(msg);
            }
        });
    }

    private void getImgList360() {
        final int requestId = ++mRequestId;
        // Requests 18 items regardless of pageSize, and passes no orderBy.
        ApiImage.getImageList_360(pid, offset, 18, new ApiDataCallback<List<ImageInfo>>() {

            @Override
            public void onSuccess(List<ImageInfo> result) {
                if (requestId != mRequestId) return;
                // Returns before initData, so offset does not move and the adapter data is left as
                // it was.
                if (null == result || result.size() <= 0) {
                    mAdapter.setEmptyView(mEmptyView);
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.setEnableLoadMore(false);
                    return;
                }
                initData(result);
                // Advances by the number of items actually received, unlike the other two
                // channels: after replies of 18 and 7 items, offset is 25.
                offset = offset + result.size();
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (requestId != mRequestId) return;
                initError(msg);
            }
        });
    }

    private void getImgListSogou() {

    }


    private void initNativeExpressAD() {

    }

    /**
     * Stops the spinner, disables load-more and shows the empty view; the previous empty text is
     * kept when msg is null or empty.
     */
    private void initError(String msg) {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setEnableLoadMore(false);
        mAdapter.setEmptyView(mEmptyView);
        if (null != msg && !msg.equals(""))
            ((TextView) Tools.getViewById(mEmptyView, R.id.emptyText)).setText(msg);
    }

    private void initData(List<ImageInfo> result) {
        List<SectionImageInfo> sections = new ArrayList<>();
        for (ImageInfo info : result) {
            // Each image becomes a non-header section with an empty header title, carrying the
            // image in t.
            SectionImageInfo sectionInfo = new SectionImageInfo(false, "");
            sectionInfo.t = info;
            sections.add(sectionInfo);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Enabled before the branch, so on the first page load-more stays on even for an empty
        // list. Example: the first page brings 27 items, setNewData runs and offset becomes 27; a
        // load-more reply of 0 items then takes the append branch and switches load-more off.
        mAdapter.setEnableLoadMore(true);
        if (offset == 0)
            mAdapter.setNewData(sections);
        else {
            mAdapter.addData(sections);
            if (sections.isEmpty())
                mAdapter.setEnableLoadMore(false);
            else
                mAdapter.loadMoreComplete();
        }
    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        mAdapter.setEnableLoadMore(false);// 下拉刷新的时候禁止加载更多
        mSwipeRefreshLayout.setRefreshing(true);//设置加载动画
        // Reset before getList so that initData sees 0 and replaces the list instead of appending
        // to it.
        offset = 0;
        getList();

    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showHead(final ImageView iv_head, String url) {

    }

}
