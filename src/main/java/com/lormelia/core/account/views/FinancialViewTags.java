/*
 * Shows a grid of FinancialTypeInfo tags, each with a name and icon, inside a FrameLayout that
 * inflates its own layout in either constructor. setData builds a fresh TagsAdapter for the given
 * array and installs the grid's click handler. That handler looks up the tapped item and hands it
 * to the listener from setOnItemClickListener. The listener is read at tap time, so it may be set
 * before or after setData.
 */
package com.lormelia.core.account.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialTypeInfo;

public class FinancialViewTags extends FrameLayout{

    private View mRootView;
    private Context mContext;
    private MyGridView gridview;
    private TagsAdapter adapter;
    protected OnItemClickListener clickListener;

    public FinancialViewTags(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    public FinancialViewTags(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.account_layout_view_tags, null);
        mRootView = view ;
        this.addView(view);

        gridview = (MyGridView) Tools.getViewById(mRootView, R.id.gridview);

        initEvent();
    }

    /**
     * Each call replaces both the adapter and the click handler, so the grid shows only the latest
     * array.
     */
    public void setData(FinancialTypeInfo[] list){
        adapter = new TagsAdapter(mContext);
        adapter.setList(list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FinancialTypeInfo type = adapter.getItem(position);
                // Taps are dropped when no listener is set; the listener receives the
                // FinancialTypeInfo typed as a plain Object.
                if (clickListener != null) {
                    clickListener.onItemClick(type);

                }
            }
        });
    }

    private void initEvent() {
    }

    public interface OnItemClickListener{
        void onItemClick(Object fg);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    class TagsAdapter extends CommonListAdapter<FinancialTypeInfo>{
        public TagsAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.account_layout_view_tags_item;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final FinancialTypeInfo item, final int position) {
            holder.setText(R.id.tv_name, item.getName());
            holder.setImageResource(R.id.iv_icon, item.getResId());
        }
    }
}
