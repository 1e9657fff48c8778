/*
 * Shows a grid of tool entries and reports taps to a caller. setData wraps the given array in a
 * new CardToolsAdapter and attaches it to the grid. Each cell's click handler forwards its
 * ToolsInfo to the listener set through setOnItemClickListener.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.R;
import com.lormelia.core.model.ToolsInfo;

public class CardTools extends FrameLayout {

    private MyGridView gview;
    private CardToolsAdapter adapter;

    private View mRootView;
    private Context mContext;

    public CardTools(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CardTools(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }


    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_tools, null);
        addView(mRootView);
        gview = Tools.getViewById(mRootView, R.id.gview);
    }

    public void setData(ToolsInfo[] list) {
        adapter = new CardToolsAdapter(mContext);
        // Each call replaces the adapter, so the grid shows only the latest array.
        adapter.setList(list);
        gview.setAdapter(adapter);
    }


    class CardToolsAdapter extends CommonListAdapter<ToolsInfo> {

        public CardToolsAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_card_list_item_tools;
        }

        @Override
        public void getCommonView(ViewHolder holder, final ToolsInfo item, int position) {
            holder.setText(R.id.tv_name, item.getName());
            // getIcon() is passed as an image resource id.
            holder.setImageResource(R.id.iv_icon, item.getIcon());

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set before or after setData;
                    // while it is null, taps are dropped.
                    if (CardTools.this.listener != null) {
                        CardTools.this.listener.onItemClick(item);
                    }
                }
            });
        }
    }

    protected OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ToolsInfo item);
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being reported.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }
}
