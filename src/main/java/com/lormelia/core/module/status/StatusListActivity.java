/*
 * Mood list screen: a RecyclerView inside a SwipeRefreshLayout, with a 140-character input header
 * inflated from status_send_head, the layout SendStatusActivity uses. getData builds a page of ten
 * HabitInfo rows and uses the inherited page counter to choose between replacing and appending.
 * Pull-to-refresh resets the counter to 1 and reloads. Load-more waits one second and appends the
 * next page. Both paths end by clearing the refresh spinner and ending the load-more state.
 */
package com.lormelia.core.module.status;

import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.views.SquareImageView;
import com.lormelia.core.R;
import com.lormelia.core.module.habit.HabitInfo;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的心情
 */
public class StatusListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private ItemAdapter mAdapter;
    
    private View mHeadView;
    private EditText et_content;
    private TextView tv_len;
    
    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("我的心情");
        showLeftIcon();
        mRecyclerView=getViewById(R.id.rv_list);
        mSwipeRefreshLayout=getViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter=new ItemAdapter();
        // Binds load-more to this RecyclerView, so the adapter calls onLoadMoreRequested as the
        // user scrolls toward the end.
        mAdapter.setOnLoadMoreListener(this,mRecyclerView);
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();
        // The header must exist before initEvent runs, because initEvent attaches its watcher to
        // the et_content found in the header.
        initHeaderView();
        initEvent();
        getData();
    }

    private void initHeaderView() {
        // Inflated against the list's parent to get layout params, but not attached to it, because
        // the adapter adds it as the header view.
        mHeadView= getLayoutInflater().inflate(R.layout.status_send_head,(ViewGroup)mRecyclerView.getParent(),false);
        et_content=mHeadView.findViewById(R.id.et_content);
        tv_len=mHeadView.findViewById(R.id.tv_len);
        et_content.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(140)});
        mAdapter.setHeaderView(mHeadView);
    }

    private void initEvent() {
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int maxLen=140;
                int len=maxLen-s.length();
                tv_len.setText(String.valueOf(len));
            }
        });
    }

    //获取数据
    private void getData() {
        List<HabitInfo> list= new ArrayList<>();
        for(int i=0;i<10;i++){
            HabitInfo habitInfo=new HabitInfo();
            list.add(habitInfo);
        }
        // Page 1 replaces the list, as after a refresh; any later page is appended. The counter
        // advances after each load, so the next request is page 2, then 3, and so on.
        if(page==1){
            mAdapter.setNewData(list);
        }else{
            mAdapter.addData(list);
        }
        page++;
        // Both are cleared on every path, so neither the refresh spinner nor the load-more footer
        // stays in its loading state.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
    }


    @Override
    public void onRefresh() {
        page=1;
        getData();
    }
    @Override
    public void onLoadMoreRequested() {
        // Runs getData after 1000 ms on the looper of the thread that creates this Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        },1000);
    }

    class ItemAdapter extends BaseQuickAdapter<HabitInfo, BaseViewHolder> {
        public ItemAdapter() {
            super(R.layout.status_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, HabitInfo item) {
            ImageView iv_head=helper.getView(R.id.iv_head);
            GlideUtils.loadCircularImage(mContext,"https://images.example/avatar.jpg",iv_head,R.drawable.icon_avatar);
            SquareImageView img_content=helper.getView(R.id.img_content);
            // Rows alternate: even adapter positions load and show the content image, odd
            // positions hide it. Because both branches set visibility, a recycled view never keeps
            // the previous row's state.
            if(helper.getPosition()%2==0){
                Glide.with(mContext).load("https://images.example/content.jpg").into(img_content);
                img_content.setVisibility(View.VISIBLE);
            }else{
                img_content.setVisibility(View.GONE);
            }
        }
    }

}
