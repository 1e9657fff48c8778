/*
 * Loads a paged list of jokes from ApiJoke into a pull-to-refresh RecyclerView, fifty items per
 * request. getList sends a request tagged with the page it asked for, and the callback hands the
 * result to a Handler created on the calling thread. There, results for an outdated page are
 * dropped, and initData(list) either replaces or appends the rows and advances page. Refresh
 * resets page to 1 and load-more simply repeats getList. Each row can copy its text or open
 * ShareActivity with it.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.HTMLUtil;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiJoke;
import com.lormelia.core.model.JokeInfo;

import java.util.Calendar;
import java.util.List;

public class JokeFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_POSITION = "position";

    private Context mContext;
    private View mView;
    private ItemAdapter mAdapter = null;

    private int mType;
    private LinearLayoutManager layoutManager;
    private int page = 1;
    private RecyclerView mRecyclerVeiw;
    private long minTime = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Handler mHandler;
    private PopupMenuShare mShareDialog;

    public static JokeFragment newInstance(int position) {
        JokeFragment fragment = new JokeFragment();
        Bundle args = new Bundle();
        // The position is stored under the key "type", which onCreate reads back into mType.
        args.putInt("type", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt("type");
        minTime = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview;
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = getViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRecyclerVeiw = getViewById(R.id.rv_list);
    }

    @Override
    protected void initData() {
        mAdapter = new ItemAdapter();
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // The spinner shows and load-more stays off until the first page arrives, so the adapter
        // cannot ask for page 2 before page 1 is in place.
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // A Handler built without a Looper binds to the current thread's Looper, so API callbacks
        // from any thread are applied to the views on this thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                List<JokeInfo> list = (List<JokeInfo>) msg.obj;
                // A result for a page other than the current one is stale (e.g. a load-more that
                // finished after a refresh reset page) and is dropped.
                if (msg.arg1 != page) {
                    return false;
                }
                initData(list);
                return false;
            }
        });
        initEvent();
        getList();
    }

    private void getList() {
        // The page is captured at request time so the result can be matched later. For example, a
        // load-more sent with page 3 is still running when a refresh sets page to 1. The page-3
        // result then carries arg1 3, which differs from page 1, and is dropped.
        final int reqPage = page;
        ApiJoke.getJokeList(page, 50, new ApiDataCallback<List<JokeInfo>>() {
            @Override
            public void onSuccess(List<JokeInfo> list) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = list;
                msg.arg1 = reqPage;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Errors are posted to the same Handler and checked against the current page just
                // like successes. A stale failure therefore cannot stop the spinner of a newer
                // request.
                mHandler.post(() -> {
                    if (reqPage != page) {
                        return;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Load-more stays off after a failure, so the next load has to come from a
                    // pull-to-refresh.
                    mAdapter.setEnableLoadMore(false);
                });
            }
        });
    }

    private void initData(List<JokeInfo> list) {
        // the first page replaces the list (initial load or refresh)
        if (page == 1) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
        // After page N is shown, page becomes N+1, and that is the page the next load-more
        // requests.
        page++;

        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        // Load-more is re-enabled only after data has been applied. This pairs with onRefresh
        // turning it off.
        mAdapter.setEnableLoadMore(true);
    }

    private void initEvent() {

    }

    @Override
    public void onRefresh() {
        // Load-more is turned off before page is reset so no load-more starts in between and
        // requests page 1 as if it were the next page.
        mAdapter.setEnableLoadMore(false);
        page = 1;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }

    class ItemAdapter extends BaseQuickAdapter<JokeInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.common_joke_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final JokeInfo item) {
            // HTML tags are stripped once. The same plain text is shown, copied and passed to
            // sharing.
            String txt = HTMLUtil.delHTMLTag(item.getText());
            helper.setText(R.id.tv_txt, txt);

            helper.setOnClickListener(R.id.tv_copy, v -> {
                TextUtils.copy(mContext, txt);
                MToast.showShort(mContext, "已复制");
            });
            helper.setOnClickListener(R.id.tv_share, v -> {
                Bundle b = new Bundle();
                // The key "txt" is the extra that ShareActivity reads from its intent.
                b.putString("txt", txt);
                Tools.openActivity(mContext, ShareActivity.class, b);
            });

            LinearLayout picLayout = helper.getView(R.id.layout_pic);
            // For type 1 the picture container stays visible and only its single-image and
            // multi-image views are hidden. Every other type hides the whole container.
            if (mType == 1) {
                ImageView iv_pic = helper.getView(R.id.iv_pic);
                RelativeLayout multiPicLayout = helper.getView(R.id.layout_multi_pic);
                iv_pic.setVisibility(View.GONE);
                multiPicLayout.setVisibility(View.GONE);
            } else {
                picLayout.setVisibility(View.GONE);
            }
        }

        private void buildPic(BaseViewHolder helper, final JokeInfo item, ImageView iv_pic) {
        }

        protected void buildMultiPic(BaseViewHolder helper, final JokeInfo item, final RelativeLayout gridLayout) {
        }
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;

            // Items are treated as rows of three. Positions 0, 3, 6, … get no left gap, so only
            // the gap between columns is added, and every item gets a bottom gap.
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showShareMenu(final View v, final String txt) {
        // The dialog is created once and reused. The click listener is set again on every call so
        // that it shares the text passed in this call.
        if (mShareDialog == null) {
            mShareDialog = new PopupMenuShare(v);
        }
        mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                mShareDialog.shareText(txt);
            }
        });
        mShareDialog.show();
    }
}
