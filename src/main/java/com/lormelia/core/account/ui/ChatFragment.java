/*
 * Shows a chat-style list filled with placeholder messages. initView attaches an adapter with an
 * empty list, and initData then appends ten blank ChatInfo items. ChatAdapter draws those items as
 * alternating bubbles, choosing each item's look by its position.
 */
package com.lormelia.core.account.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.ChatInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends MBaseFragment {

    private View mEmptyView;
    private ChatAdapter adapter;
    private RecyclerView mRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.account_fragment_chat;
    }

    @Override
    public void initView() {
        setActionBarTitle("老婆");
        mRecyclerView = (RecyclerView) getViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ChatAdapter();
        mRecyclerView.setAdapter(adapter);
        // The list starts empty so that initData's addData appends to an existing list.
        adapter.setNewData(new ArrayList<>());
    }

    @Override
    protected void initData() {
        List<ChatInfo> list = new ArrayList<>();
        for(int i=0;i<10;i++){
            list.add(new ChatInfo());
        }
        adapter.addData(list);
    }

    /**
     * Even layout positions (0, 2, 4...) show one of layout_send or layout_reply together with the
     * time label. Odd positions swap that pair and hide the time, so consecutive items alternate.
     */
    class ChatAdapter extends BaseQuickAdapter<ChatInfo, BaseViewHolder> {
        public ChatAdapter() {
            super(R.layout.account_chat_listitem);
        }

        @Override
        protected void convert(BaseViewHolder holder, final ChatInfo item) {
            TextView tv_time = holder.getView(R.id.tv_time);
            if(holder.getLayoutPosition()%2 == 0){
                holder.setGone(R.id.layout_send,true);
                holder.setGone(R.id.layout_reply,false);
                tv_time.setVisibility(View.VISIBLE);
            }else{
                holder.setGone(R.id.layout_send,false);
                holder.setGone(R.id.layout_reply,true);
                tv_time.setVisibility(View.GONE);
            }
        }
    }
}
