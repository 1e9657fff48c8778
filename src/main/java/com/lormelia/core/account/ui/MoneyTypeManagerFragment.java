/*
 * Shows one page of the category manager. The "type" argument picks the source list: type 0 loads
 * AccountUtil.getMoneyTypeList(), and any other value loads a mutable copy of
 * AccountUtil.financialTypeList_sr. The list appears in a RecyclerView whose rows can be dragged
 * to reorder through an ItemTouchHelper bound to the adapter. The fragment registers with the
 * default EventBus in initView and unregisters in onDestroy. Update events arrive on the main
 * thread.
 */
package com.lormelia.core.account.ui;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.dravovo.mdroid.tools.MToast;
import com.lormelia.core.account.R;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialTypeInfo;
import com.lormelia.core.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoneyTypeManagerFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private ItemDragAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    /**
     * Starts empty and is replaced in initData with the list for this page's type.
     */
    private List<FinancialTypeInfo> list = new ArrayList<>();
    /**
     * Becomes true once any drag ends, marking that the order has changed.
     */
    private boolean isDrag = false;
    private boolean isDelete = false;
    private boolean isAdd = false;
    int type = 0;

    /**
     * The type travels in the arguments bundle, so it is still available when the fragment is
     * recreated.
     */
    public static MoneyTypeManagerFragment newInstance(int type) {
        MoneyTypeManagerFragment fragment = new MoneyTypeManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_money_type_manager;
    }

    @Override
    protected void initView() {
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        // This assumes arguments were set, as newInstance does.
        type = getArguments().getInt("type");
        // Arrays.asList is fixed-size, so the income array is wrapped in a new ArrayList; that
        // lets the drag adapter move items within it.
        list = type == 0 ? AccountUtil.getMoneyTypeList() : new ArrayList<>(Arrays.asList(AccountUtil.financialTypeList_sr));
        mRecyclerView = (RecyclerView) getViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ItemDragAdapter(list);
        // The callback wraps the adapter and the helper wraps the callback. The helper must be
        // attached to the RecyclerView before enableDragItem receives it.
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Allows swipe movement toward both horizontal sides.
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        // 开启拖拽
        mAdapter.enableDragItem(mItemTouchHelper);
        mRecyclerView.setAdapter(mAdapter);
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    private void initEvent() {
        mAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            // Only the end of a drag is recorded; the start and moving callbacks do nothing.
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                isDrag = true;
            }
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {

        });
    }

    /**
     * Binds each category row; isEdit controls whether the delete icon acts.
     */
    class ItemDragAdapter extends BaseItemDraggableAdapter<FinancialTypeInfo, BaseViewHolder> {
        private boolean isEdit = false;

        public ItemDragAdapter(List data) {
            super(R.layout.account_money_type_item, data);
        }

        /**
         * Redraws every row so the delete behaviour matches the new mode.
         */
        public void setEdit(boolean isEdit) {
            this.isEdit = isEdit;
            notifyDataSetChanged();
        }

        public boolean getEdit() {
            return isEdit;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final FinancialTypeInfo item) {
            ImageView iv_icon = helper.getView(R.id.iv_icon);
            ImageView iv_drag = helper.getView(R.id.iv_drag);
            ImageView iv_del = helper.getView(R.id.iv_del);
            helper.setText(R.id.tv_name, item.getName());
            iv_icon.setImageResource(item.getResId());
            // The delete tap does nothing outside edit mode.
            iv_del.setOnClickListener(v -> {
                if (isEdit) {
                    // With one row or fewer left, the tap shows a warning toast.
                    if (getItemCount() <= 1) {
                        MToast.showShort(mContext, "至少保留一个默认城市");
                    }
                }
            });
        }
    }

    /**
     * Delivered on the main thread, so UI updates here are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent evt) {
    }
}
