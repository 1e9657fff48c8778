/*
 * Supplies the list page behind each SignActivity tab. newInstance stores the tab index in the
 * arguments, onCreate reads it back, and onCreateView inflates the list layout and finds its
 * views. onActivityCreated builds the adapter, shows the refresh spinner and calls getList for the
 * first page. getList builds rows with a random background and hands them to initData, which uses
 * the page counter to replace or append; tapping a row opens SignDetailActivity for that row.
 */
package com.lormelia.core.module.sign;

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
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of SignActivity; the "type" argument is that tab's index. Each load adds ten
 * generated SignInfo rows; a refresh replaces the list.
 */
public class SignFragment extends Fragment implements
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private int mType = 0;
    private View mView;
    private Context mContext;

    private RecyclerView mRecyclerVeiw;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private int page = 0;
    private ItemAdapter mAdapter = null;

    /**
     * Passing type through the arguments Bundle rather than a constructor lets it survive when the
     * framework re-creates the fragment; a fragment built any other way has no arguments, and
     * onCreate throws on getInt.
     */
    public static SignFragment newInstance(int type) {
        SignFragment fragment = new SignFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        mType = arg.getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        LinearLayout layout = Tools.getViewById(mView, R.id.root_view);
        // Made transparent so the hosting activity's background shows behind the list.
        layout.setBackgroundResource(android.R.color.transparent);

        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mContext is set here, before any row binds, because convert and the row click handler
        // both use it.
        mContext = getActivity();

        mAdapter = new ItemAdapter();
        mAdapter.openLoadAnimation();

        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        mRecyclerVeiw.setAdapter(mAdapter);
        mSwipeRefreshLayout.setRefreshing(true);
        // Load more stays off until the first page lands, so the empty list cannot request a
        // second page before the first one arrives.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);

        initEvent();
        getList();
    }

    private void getList() {
        List<SignInfo> infoList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            SignInfo info = new SignInfo();
            String txt = "地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞";
            // Appending the loop index makes the rows distinct; for example, the fourth row's text
            // ends in 3.
            info.setTxt(txt+i);
            info.setBackColor(CoreConstants.getRandomShapeBack());
            infoList.add(info);
        }
        initData(infoList);
    }

    /**
     * Replaces the rows on the first load and after a refresh (page 0); load more appends.
     */
    private void initData(List<SignInfo> list) {
        // Example: the first load, at page 0, sets ten rows and page becomes 1; a load more
        // appends ten for 20 rows and page 2; a refresh resets page to 0 and the list returns to
        // ten rows.
        if (page == 0) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
        page++;
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        // Re-enabled after every load, undoing the disable made in onActivityCreated or onRefresh.
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    public void onRefresh() {
        // Disabled so that a load-more request cannot fire while the list is being replaced.
        mAdapter.setEnableLoadMore(false);
        page = 0;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        // getList runs on this Handler's looper after 1000 ms, and initData then appends because
        // page is no longer 0.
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
     * 设置监听器方法
     */
    private void initEvent() {
    }


    class ItemAdapter extends BaseQuickAdapter<SignInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.sign_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final SignInfo item) {

            ImageView iv_head = helper.getView(R.id.iv_head);
            GlideUtils.loadCircularImage(mContext, "https://wx4.sinaimg.cn/mw690/47644b1aly1fnac1xelhzj21400qo435.jpg", iv_head, R.drawable.icon_avatar);

            String txt = item.getTxt();
            helper.setText(R.id.tv_txt, txt);
            ((LinearLayout)helper.getView(R.id.root_view)).setBackgroundResource(item.getBackColor());
            // The listener is set on each bind so a recycled row view opens the item it currently
            // shows; SignDetailActivity reads the item back under the same "info" key.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", item);
                    Tools.openActivity(mContext, SignDetailActivity.class, bundle);
                }
            });
        }
    }

    // 三列网格的条目间距
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Offset in pixels added on the left and bottom of each item.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with space 10: position 4 gets left 10 and bottom 10, while positions 0, 3
            // and 6 start a row and get left 0.
            outRect.left = space;
            outRect.bottom = space;
            // 每行第一列不留左边距
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0;
            }
        }
    }
}
