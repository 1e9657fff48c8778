/*
 * Lists blessing words for one festival, loaded page by page from ApiBlessWord, with
 * pull-to-refresh and load-more, and gives each row copy, SMS, WeChat and share actions. The
 * festival comes from the "info" extra; without it only the title is set and nothing loads.
 * onRefresh resets page to 1 and bumps mLoadGeneration before calling getData. getData captures
 * that generation so that replies to requests sent before a refresh are dropped. initData replaces
 * the list on page 1, appends on later pages, and advances page after each accepted reply.
 */
package com.lormelia.core.module.bless;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiBlessWord;
import com.lormelia.core.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;

public class BlessListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private ItemAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyView;
    private RecyclerView mRecyclerVeiw;
    private BlessInfo mInfo;
    private PopupMenuShare mShareDialog;

    //是否从服务器获取数据
    private boolean toServer = true;
    //每次下拉刷新递增，用于丢弃刷新前发出的请求的回复
    private int mLoadGeneration;
    //分享的参数
    private Platform.ShareParams sp = new Platform.ShareParams();

    @Override
    protected int getLayoutId() {
        return R.layout.common_bless_list_activity;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        mSwipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerVeiw = (RecyclerView) getViewById(R.id.rv_list);
        mRecyclerVeiw.setLayoutManager(new LinearLayoutManager(mContext));
        // Inflating against the RecyclerView's parent with attachToRoot false gives the empty view
        // layout params from that parent without adding it there.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        // Tapping the empty view reloads from page 1.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mAdapter = new ItemAdapter();
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        mAdapter.setEmptyView(mEmptyView);

        // Load-more stays off until a non-empty page arrives, so the adapter does not ask for more
        // before the first refresh has loaded anything.
        mAdapter.setEnableLoadMore(false);

        initEvent();

        // mInfo must be set before onRefresh, because getData reads mInfo.getFestival(). A null
        // extra skips loading entirely.
        if (getIntent().hasExtra("info")) {
            mInfo = (BlessInfo) getIntent().getSerializableExtra("info");
            if (mInfo != null) {
                setActionBarTitle(mInfo.getFestival());
                onRefresh();
            }
        } else {
            setActionBarTitle("祝福语");
        }
    }

    private void getData() {
        // Example: a request is sent with generation 3, then the user pulls to refresh and
        // mLoadGeneration becomes 4. The late reply for generation 3 is ignored, so it cannot
        // append stale rows or advance page.
        final int generation = mLoadGeneration;
        ApiBlessWord.getBlessList(mInfo.getFestival(), page, new ApiDataCallback<List<BlessInfo>>() {
            @Override
            public void onSuccess(List<BlessInfo> blessInfoList) {
                if (generation != mLoadGeneration) {
                    return;
                }
                initData(blessInfoList);
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (generation != mLoadGeneration) {
                    return;
                }
                // On failure the spinner stops and load-more is turned off, but page is not
                // advanced, so the next refresh retries from a known page.
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.loadMoreComplete();
                mAdapter.setEnableLoadMore(false);
            }
        });
    }

    private void initData(List<BlessInfo> data) {
        mSwipeRefreshLayout.setRefreshing(false);
        // A null or empty page turns load-more off, so the list ends when the server returns
        // nothing more.
        if (data == null || data.size() == 0) {
            mAdapter.setEnableLoadMore(false);
        } else {
            mAdapter.setEnableLoadMore(true);
        }
        // Example: a refresh sets page to 1, the reply replaces the list, and page becomes 2. The
        // next load-more fetches page 2, appends it, and page becomes 3.
        if (page == 1) {
            mAdapter.setNewData(data);
        } else {
            if (data != null) {
                mAdapter.addData(data);
            }
            mAdapter.loadMoreComplete();
        }
        page++;
    }

    @Override
    public void onRefresh() {
        // Turns load-more off while a refresh is in flight, so scrolling cannot trigger a
        // load-more request during the refresh.
        mAdapter.setEnableLoadMore(false);

        mSwipeRefreshLayout.setRefreshing(true);
        mLoadGeneration++;
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    class ItemAdapter extends BaseQuickAdapter<BlessInfo, BaseViewHolder> {
        public ItemAdapter() {
            super(R.layout.common_bless_word_list_item);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final BlessInfo item) {
            // Each listener captures this row's item, so every action uses the text of the row
            // that was tapped.
            helper.setText(R.id.tv_word, item.getWords());
            //复制
            helper.setOnClickListener(R.id.tv_copy, v -> {
                TextUtils.copy(mContext, item.getWords());
                MToast.showShort(mContext, "复制成功");
            });
            //短信
            helper.setOnClickListener(R.id.tv_mobile, v -> {
                AppUtils.openIntentSms(mContext, "", item.getWords());
            });
            //微信
            helper.setOnClickListener(R.id.tv_wx, v -> {
                shareToWx(item.getWords());
            });
            //分享
            helper.setOnClickListener(R.id.tv_share, v -> {
                AppUtils.showShareDialog(mContext, item.getWords());
            });
        }
    }

    /**
     * 分享到微信
     */
    private void shareToWx(final String msg) {
        // Every call installs a fresh listener on the WeChat platform. Only errors give feedback,
        // shown as a toast with the throwable's message; completion and cancel do nothing.
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setText(msg);
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                MToast.showShort(mContext, throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        platform.share(sp);
    }

    /**
     * 分享功能menu
     */
    private void showShareMenu(View v, final String msg) {
        // Builds a new popup on every call; tapping any item shares msg as text.
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                mShareDialog.shareText(msg);
            }
        });
        mShareDialog.show();
    }


    private void initEvent() {
    }


}
