/*
 * Shows one FootballInfo's content as a three-column grid inside a swipe-to-refresh list.
 * newInstance stores the info in the arguments, onCreate reads it back, and onCreateView inflates
 * the list views. onActivityCreated then sets up the grid, the spacing, the adapter and the
 * load-more and refresh listeners before the first getList request. ItemAdapter holds
 * MySectionImage rows: header rows carry a native express ad view and plain rows carry an
 * ImageInfo. Ad views kept in mAdView and mAdViewList are destroyed in onDestroy.
 */
package com.lormelia.core.module.subscribe;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiFootball;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.ui.WallPaperDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FootballFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private FootballInfo mFootballInfo;
    private View mView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;
    private ItemAdapter mAdapter = null;
    /**
     * Reset to 0 on each pull-to-refresh.
     */
    private int page = 0;
    private Context mContext;
    private GridLayoutManager layoutManager;

    /**
     * 广告
     */

    private static final String ARG_POSITION = "position";
    public static final int MAX_ITEMS = 50; // 原生广告位最多允许展示条目
    public static final int AD_COUNT = 1; // 请求广告数量
    /**
     * These are static and not final, so a change made through any instance is seen by every
     * FootballFragment.
     */
    public static int FIRST_AD_POSITION = 10;
    public static int ITEMS_PER_AD = 9;

    /**
     * Destroyed in onDestroy when non-null.
     */
    private NativeExpressADView mAdView = null;
    private int adCount = 0;
    /**
     * Every view in this list is destroyed in onDestroy.
     */
    private List<NativeExpressADView> mAdViewList = new ArrayList<NativeExpressADView>();
    private int adIndex = 0;
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
    private NativeExpressAD mADManager;

    /**
     * Passes the info through the arguments Bundle instead of a constructor, so it survives when
     * the framework recreates the fragment; the "info" key must match the one read in onCreate.
     */
    public static FootballFragment newInstance(FootballInfo info) {
        FootballFragment fragment = new FootballFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been built through newInstance; otherwise getArguments()
        // returns null here.
        mFootballInfo = (FootballInfo) getArguments().getSerializable("info");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here before the adapter is attached, so convert can use it for dp conversion, Glide
        // and starting activities.
        mContext = getActivity();
        mAdapter = new ItemAdapter();
        // Span count 3 must stay in step with the % 3 check in SpaceItemDecoration.
        layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        // The 5 goes straight into outRect as pixels; it is not converted from dp.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(5);
        mRecyclerVeiw.addItemDecoration(itemDecoration);
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // Shows the spinner for the first request and keeps load-more off while that request runs.
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.setEnableLoadMore(false);
        initEvent();
        getList();

    }

    private void getList() {
        ApiFootball.getTeamList(new ApiDataCallback<List<FootballInfo>>() {
            @Override
            public void onSuccess(List<FootballInfo> footballInfos) {

            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }

    private void initData(List<ImageInfo> list) {

    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        mAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        page = 0;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Reuses the same request as refresh; page is not changed here.
        getList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdViewList != null) {
            for (NativeExpressADView ad : mAdViewList) {
                ad.destroy();
            }
        }

        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * Header rows and item rows use the same layout, so every holder has both the image and the ad
     * container, and each bind method must set the visibility of both.
     */
    class ItemAdapter extends BaseSectionQuickAdapter<MySectionImage, BaseViewHolder> {

        /**
         * Accepts only positions in [0, size), so an ad can't be appended after the last row, and
         * a null ad is ignored. Only mData changes here; no notify call is made, so the
         * RecyclerView is not told of the insert by this method.
         */
        public void addADViewToPosition(int position, NativeExpressADView adView) {
            if (position >= 0 && position < mData.size()) {
                if (adView != null) {
                    MySectionImage item = new MySectionImage(true, "isHeader");
                    item.setAdView(adView);
                    mData.add(position, item);
                }
            }
        }

        /**
         * Removes by index and notifies the removal. It then asks for rows from 0 to be rebound,
         * so rows that moved up redraw.
         */
        public void removeADView(int position, NativeExpressADView adView) {
            mData.remove(position);
            mAdapter.notifyItemRemoved(position); // position为 Item 的位置
            mAdapter.notifyItemRangeChanged(0, mData.size() - 1);
        }

        public ItemAdapter() {
            // The same layout id is passed for section heads and for items.
            super(R.layout.common_card_list_item_pic, R.layout.common_card_list_item_pic, new ArrayList<MySectionImage>());
        }

        @Override
        protected void convertHead(BaseViewHolder helper, MySectionImage item) {
            ImageView imgView = helper.getView(R.id.iv_thumb);
            imgView.setVisibility(View.GONE);
            ViewGroup container = helper.getView(R.id.express_ad_container);
            container.setVisibility(View.GONE);
            if (helper.getLayoutPosition() > 0) {
                container.setVisibility(View.VISIBLE);
                NativeExpressADView adView = item.getAdView();
                // When the container already holds this exact ad view, nothing is done, which
                // avoids rendering it again on every rebind.
                if (container.getChildCount() > 0 && container.getChildAt(0) == adView) {

                } else {
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    // 把Ad加到Item
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    // The detach just above is needed because adding a view that still has a
                    // parent throws; that happens when a recycled row held this ad before.
                    container.addView(adView);
                    // Rendered only after it is attached to the container.
                    adView.render();
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, final MySectionImage item) {
            final ImageInfo info = item.t;
            ViewGroup container = helper.getView(R.id.express_ad_container);
            container.setVisibility(View.GONE);
            final ImageView imgView = helper.getView(R.id.iv_thumb);
            ViewGroup.LayoutParams params = imgView.getLayoutParams();
            params.height = ScreenUtils.dp2px(mContext, 180);
            imgView.setLayoutParams(params);
            imgView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load("").placeholder(R.drawable.background_radius_black).into(imgView);
            // Opens the detail screen with the row's ImageInfo and, when possible, the current
            // thumbnail as bytes.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", info);
                    // If the drawable is null or not a BitmapDrawable, the exception is caught and
                    // the detail screen still opens, only without "thumb".
                    try {
                        Drawable drawable = imgView.getDrawable();
                        byte[] thumb = BitmapUtils.Bitmap2Bytes(((BitmapDrawable) drawable).getBitmap());
                        bundle.putByteArray("thumb", thumb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Tools.openActivity(mContext, WallPaperDetailActivity.class, bundle);
                }
            });
        }
    }

    /**
     * The header constructor is used for ad rows, which are the only rows given an adView; the
     * ImageInfo constructor is used for picture rows.
     */
    public class MySectionImage extends SectionEntity<ImageInfo> {
        public MySectionImage(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public MySectionImage(ImageInfo info) {
            super(info);
        }

        private NativeExpressADView adView;

        public NativeExpressADView getAdView() {
            return adView;
        }

        public void setAdView(NativeExpressADView adView) {
            this.adView = adView;
        }
    }

    /**
     * Gives every item a gap on the left and bottom, except that positions divisible by 3 have no
     * left gap. For example, positions 0, 3 and 6 sit flush left, while position 1 gets 5 px on
     * its left.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0;
            }
        }
    }
}
