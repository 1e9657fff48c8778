/*
 * A two-level screen shows habit entries, a list header and placeholder rows. initView sets up the
 * RecyclerView, adapter and header, then calls getData, which fills pages of ten blank HabitInfo
 * items. Pull-to-refresh resets the page counter to 1 so the next batch replaces the list.
 * Load-more waits one second, then appends a batch. The row adapter loads an avatar on every row
 * and a content image on alternate rows.
 */
package com.lormelia.core.module.habit;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.views.SquareImageView;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HabitDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener
        ,SwipeRefreshLayout.OnRefreshListener{
    private ItemAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    //Header
    private View mHeadView;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    /**
     * Order matters here: the adapter must exist before initHeaderView attaches the header to it,
     * and before getData hands it rows.
     */
    @Override
    protected void initView() {
        setActionBarTitle("加入");
        showLeftIcon();
        mRecyclerView = getViewById(R.id.rv_list);
        mSwipeRefreshLayout = getViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new ItemAdapter();
        // Passing the RecyclerView lets the adapter watch scrolling and call onLoadMoreRequested
        // near the end of the list.
        mAdapter.setOnLoadMoreListener(this,mRecyclerView);
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();
        initHeaderView();
        getData();
    }

    private void initHeaderView(){
        // The parent is passed only so the header gets proper layout params; attachToRoot is false
        // because the adapter, not the parent, adds the view.
        mHeadView = getLayoutInflater().inflate(R.layout.habit_detail_head,
                (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.setHeaderView(mHeadView);
    }

    /**
     * Builds ten empty HabitInfo rows per call; on page 1 they replace the data, otherwise they
     * are appended, so after a refresh and two load-mores the list holds 30 rows.
     */
    private void getData(){
        List<HabitInfo> list = new ArrayList<>();
        for (int i=0;i<10;i++){
            list.add(new HabitInfo());
        }
        if (page == 1){
            mAdapter.setNewData(list);
        }else {
            mAdapter.addData(list);
        }
        // The counter advances after each batch, so only the first call after onRefresh takes the
        // replace branch.
        page++;
        // Both finishing calls run on every path, which stops the pull spinner and lets the
        // adapter fire load-more again.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The Handler posts to the thread that creates it; since load-more is raised on the UI
        // thread, getData runs there after the 1000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        },1000);
    }

    class ItemAdapter extends BaseQuickAdapter<HabitInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.habit_list_item_detail);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final HabitInfo item) {
            ImageView iv_head = helper.getView(R.id.iv_head);
            String url = "https://wx4.sinaimg.cn/mw690/47644b1aly1fnac1xelhzj21400qo435.jpg";
            GlideUtils.loadImageCache(mContext,url,iv_head,R.drawable.icon_avatar);
            SquareImageView img_content = helper.getView(R.id.img_content);
            // The position is the holder's place in the RecyclerView, so the header row counts
            // toward it. Even positions show the content image and odd ones hide it with GONE, so
            // hidden rows take no space.
            if (helper.getPosition()%2==0){
                Glide.with(mContext).load("https://wx2.sinaimg.cn/mw690/6a165c19ly1fqml5pzlo0j20ey0lb786.jpg")
                        .into(img_content);
                img_content.setVisibility(View.VISIBLE);
            }else {
                img_content.setVisibility(View.GONE);
            }
        }
    }
}
