/*
 * Shows the images of one album, passed as a Serializable "info" extra, in a three-column grid
 * that pages in more items on scroll. initView builds the views and adapter and, only when the
 * extra is present, sets the title and calls onRefresh, which sets page to 1 and fetches.
 * getList's callback updates the adapter and advances page by pageSize. The nested SectionAdapter
 * renders section headers that open WallPaperListActivity and image cells that open the image
 * detail.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.adapter.ImageAdapter;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.AlbumInfo;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.info.ImageTypeInfo;
import com.lormelia.core.bizhi.info.SectionTopicInfo;

import java.util.ArrayList;
import java.util.List;

public class WallPaperAlbumDetailActivity extends MBaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private Context mContext;
    private View mView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;
    private View mEmptyView;
    private ImageAdapter mAdapter = null;
    private List<ImageInfo> mList = new ArrayList<>();
    private GridLayoutManager layoutManager;
    private AlbumInfo mAlbumInfo;
    private int sCount = 0;
    /**
     * Items per request; also the amount page grows by after each successful reply.
     */
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        mSwipeRefreshLayout = getViewById(R.id.swipeLayout);
        mRecyclerVeiw = getViewById(R.id.rv_list);
        // Inflated against the RecyclerView's parent with attachToRoot false, so it is shown only
        // once handed to setEmptyView; a tap triggers onRefresh.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mAdapter = new ImageAdapter();
        layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        RecycleViewSpaceItemDecoration decoration = new RecycleViewSpaceItemDecoration(3, 10);
        mRecyclerVeiw.addItemDecoration(decoration);
        mRecyclerVeiw.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        // Without the extra, no title is set and no request is sent, so the grid stays empty.
        if (getIntent().hasExtra("info")) {
            mAlbumInfo = (AlbumInfo) getIntent().getSerializableExtra("info");
            setActionBarTitle(mAlbumInfo.name);
            onRefresh();
        }
    }

    private void getList() {
        // The album id comes from the intent extra, so this runs only after mAlbumInfo is set.
        // The first page replaces the adapter data; later pages are appended.
        ApiImage.getImageList_Album_Android(mAlbumInfo.id, page, pageSize, 0, new ApiDataCallback<List<ImageInfo>>() {
            @Override
            public void onSuccess(List<ImageInfo> result) {
                // Only the first call takes this branch: after it, page becomes 1 + 20 = 21, then
                // 41, so later replies are appended.
                if (page == 1) {
                    mList = result;
                    mAdapter.setNewData(mList);
                    mAdapter.openLoadAnimation();
                    mRecyclerVeiw.setAdapter(mAdapter);
                } else {
                    mAdapter.addData(result);
                }
                // An empty reply on any page switches load-more off; otherwise the adapter's
                // loading state ends so the next scroll can fetch again.
                if (result.isEmpty())
                    mAdapter.setEnableLoadMore(false);
                else
                    mAdapter.loadMoreComplete();
                page = page + pageSize;
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Load-more is switched off so the failed page is not asked for again at once; a tap
                // on the empty view refreshes. The empty text changes only when msg is non-empty.
                mAdapter.setEnableLoadMore(false);
                mAdapter.setEmptyView(mEmptyView);
                if (null != msg && !msg.equals(""))
                    ((TextView) Tools.getViewById(mEmptyView, R.id.emptyText)).setText(msg);
            }
        });
    }

    /**
     * Turns load-more back on after an empty page or an error, and resets page so the next reply
     * replaces the list.
     */
    public void onRefresh() {
        mAdapter.setEnableLoadMore(true);
        page = 1;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }

    /**
     * Section adapter whose header and item layouts are given to the constructor; each item is a
     * SectionTopicInfo carrying either header data or an image in t.
     */
    class SectionAdapter extends BaseSectionQuickAdapter<SectionTopicInfo, BaseViewHolder> {

        public SectionAdapter(int layoutResId, int sectionHeadResId, List data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, final SectionTopicInfo item) {
            helper.setText(R.id.tv_title, item.header);
            final ImageTypeInfo info = item.getInfo();
            // A header tap opens WallPaperListActivity with channel 1 and that header's
            // ImageTypeInfo under "info".
            helper.getConvertView().setOnClickListener(view -> {
                Bundle data = new Bundle();
                data.putInt("channel", 1);
                data.putSerializable("info", info);
                Tools.openActivity(mContext, WallPaperListActivity.class, data);
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, SectionTopicInfo item) {
            final ImageInfo info = item.t;
            ImageView iv_thumb = helper.getView(R.id.iv_thumb);
            String url = info.getThumbSmall();
            // Loads the small thumbnail center-cropped, showing the placeholder drawable until it
            // arrives.
            Glide.with(mContext).load(url).centerCrop()
                    .placeholder(R.drawable.background_img)
                    .into(iv_thumb);
            // Tapping a cell opens the detail view for that image.
            helper.getConvertView().setOnClickListener(view -> WallPaperUtils.openDetail(mContext, info));
        }
    }
}
