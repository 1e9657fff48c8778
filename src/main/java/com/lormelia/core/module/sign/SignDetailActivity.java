/*
 * Shows one SignInfo, passed in the intent extra "info", as a header above a list of HabitInfo
 * rows. initView reads the extra, wires swipe refresh and the adapter's load-more callback to this
 * activity, adds the header and loads the first page. getData creates ten empty HabitInfo rows per
 * call and uses the page field to choose between replacing and appending the rows. Each row shows
 * the same fixed remote avatar.
 */
package com.lormelia.core.module.sign;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.module.habit.HabitInfo;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名详情
 */
public class SignDetailActivity extends BaseActivity implements
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SignInfo mInfo;
    private ItemAdapter mAdapter;
    private View mHeadView;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("详情");
        showLeftIcon();
        setStatusBar(Color.parseColor("#3b3d7a"));

        // This must be a non-null SignInfo, because initHeadData dereferences it without a check;
        // an intent lacking "info" throws a NullPointerException there.
        mInfo = (SignInfo) getIntent().getSerializableExtra("info");
        mRecyclerView = getViewById(R.id.rv_list);

        mSwipeRefreshLayout = getViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mAdapter = new ItemAdapter();
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();

        initHeaderView();
        getData();
    }

    private void initHeaderView() {
        // Inflating against the RecyclerView's parent with attach false gives the header layout
        // params without adding it anywhere; setHeaderView then places it in the list.
        mHeadView = getLayoutInflater().inflate(R.layout.sign_detail_head, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.setHeaderView(mHeadView);
        initHeadData();
    }

    private void initHeadData() {
        ImageView iv_head = (ImageView) Tools.getViewById(mHeadView, R.id.iv_head);
        String avatar = mInfo.getAvatar();
        GlideUtils.loadImageCache(mContext, avatar, iv_head, R.drawable.icon_avatar);

        String txt = mInfo.getTxt();
        ((TextView) Tools.getViewById(mHeadView, R.id.tv_txt)).setText(txt);
        ((LinearLayout) Tools.getViewById(mHeadView, R.id.root_view)).setBackgroundResource(mInfo.getBackColor());
    }

    private void getData() {
        List<HabitInfo> infoList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            infoList.add(new HabitInfo());
        }
        // Example: a refresh sets page to 1, so ten rows replace the list and page becomes 2; each
        // later load more appends ten, giving 20 rows and page 3.
        if (page == 1) {
            mAdapter.setNewData(infoList);
        } else {
            mAdapter.addData(infoList);
        }
        page++;
        // Both indicators are cleared on every path, since getData does not know whether a swipe
        // or a load more started it.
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
        // The Handler binds to the calling thread's looper and runs getData there after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 1000);
    }

    class ItemAdapter extends BaseQuickAdapter<HabitInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.habit_list_item_detail);
        }

        @Override
        protected void convert(BaseViewHolder helper, final HabitInfo item) {

            // The bound item is not read; every row gets the same URL, drawn as a circle with
            // icon_avatar as the placeholder.
            ImageView iv_head = helper.getView(R.id.iv_head);
            GlideUtils.loadCircularImage(mContext,
                    "https://wx4.sinaimg.cn/mw690/47644b1aly1fnac1xelhzj21400qo435.jpg",
                    iv_head, R.drawable.icon_avatar);

        }
    }
}
