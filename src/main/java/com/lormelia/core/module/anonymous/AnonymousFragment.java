/*
 * Shows a pull-to-refresh list of cards, each with text, a head image and a random background
 * colour, and loads more rows at the bottom. onActivityCreated wires up the adapter, shows the
 * refresh spinner with load-more off, and calls getList, which builds ten items locally and passes
 * them to initData. initData replaces or appends rows according to page, advances page, and turns
 * load-more back on. A swipe resets page to 0 and reloads; reaching the bottom reloads after a
 * one-second delay and appends.
 */
package com.lormelia.core.module.anonymous;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.RecycleViewDivider;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

public class AnonymousFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private View mView;
    /**
     * Category index taken from the arguments; it stays 0 until onCreate reads it.
     */
    private int mType = 0;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;

    private Context mContext;
    private LinearLayoutManager layoutManager;

    /**
     * Count of finished loads; 0 means the next initData call replaces the rows instead of
     * appending. Example: the first load goes 0→1 and replaces, a load-more goes 1→2 and appends,
     * and a swipe goes back to 0 and replaces.
     */
    private int page = 0;
    private ItemAdapter mAdapter = null;

    /**
     * The type goes into the arguments Bundle rather than a constructor parameter, so it is still
     * there when the system recreates the fragment through its no-arg constructor.
     */
    public static AnonymousFragment newInstance(int type) {
        AnonymousFragment fragment = new AnonymousFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mType = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        LinearLayout root_view = (LinearLayout) Tools.getViewById(mView, R.id.root_view);
        root_view.setBackgroundResource(android.R.color.transparent);
        mSwipeRefreshLayout = (SwipeRefreshLayout) Tools.getViewById(mView, R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRecyclerVeiw = (RecyclerView) Tools.getViewById(mView, R.id.rv_list);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mAdapter = new ItemAdapter();
        // 默认动画
        mAdapter.openLoadAnimation();
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        mRecyclerVeiw.addItemDecoration(new RecycleViewDivider(mContext));
        mRecyclerVeiw.setAdapter(mAdapter);
        // The spinner shows from the start because this first getList call acts as the initial
        // refresh; load-more stays off until initData turns it on.
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Registers this fragment for bottom-of-list callbacks on mRecyclerVeiw.
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        initEvent();
        getList();
    }

    /**
     * Builds ten sample items locally; page is not consulted.
     */
    private void getList() {
        List<AnonymousInfo> mList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            AnonymousInfo ai = new AnonymousInfo();
            ai.setTxt("地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞" + i);
            ai.setBackColor(CoreConstants.getRandomColor());
            mList.add(ai);
        }
        initData(mList);
    }

    /**
     * Replaces the rows on the first load and after a refresh (page 0); load more appends.
     * loadMoreComplete ends any pending load-more before it is switched back on, so the next
     * scroll to the bottom can trigger a new request.
     */
    private void initData(List<AnonymousInfo> mList) {
        if (page == 0) {
            mAdapter.setNewData(mList);
        } else {
            mAdapter.addData(mList);
        }
        page++;
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    public void onRefresh() {
        //防止刷新重复请求
        mAdapter.setEnableLoadMore(false);
        page = 0;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        // The Handler uses the looper of the calling thread, so getList and the adapter updates
        // run there one second later; page is already above 0 at that point, so initData appends
        // the rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getList();
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds each AnonymousInfo to anonymous_list_item: every row loads the same fixed image into
     * the head view through GlideUtils, and the row background takes the item's random colour.
     */
    class ItemAdapter extends BaseQuickAdapter<AnonymousInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.anonymous_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final AnonymousInfo item) {
            ImageView iv_head = helper.getView(R.id.iv_head);
            String imagePath = "https://wx4.sinaimg.cn/mw690/47644b1aly1fnac1xelhzj21400qo435.jpg";
            GlideUtils.loadImageCache(mContext, imagePath, iv_head);
            helper.setText(R.id.tv_txt, item.getTxt());
            LinearLayout root_view = helper.getView(R.id.root_view);
            root_view.setBackgroundColor(item.getBackColor());
        }
    }

    private void initEvent() {

    }


    /**
     * Adds space to the left and bottom of each child, except that layout positions where position
     * % 3 == 0 get no left space. With space 10, position 4 gets left 10 and bottom 10, and
     * position 3 gets left 0 and bottom 10.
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

            //不是第一个的格子都设一个左边和底部的间距
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0;
            }
        }
    }
}
