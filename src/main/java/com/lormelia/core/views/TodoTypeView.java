/*
 * Shows an array of FinancialTypeInfo as a grid of name-and-icon tags and reports taps to a
 * listener. Construction only inflates the layout and finds the grid; the adapter and tap handler
 * are created in setData, so the grid stays empty until setData runs. A tap looks up the tapped
 * position in the adapter and passes that FinancialTypeInfo to the listener. The listener is read
 * at tap time, so it may be set before or after setData.
 */
package com.lormelia.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.R;
import com.lormelia.core.account.model.FinancialTypeInfo;

public class TodoTypeView extends FrameLayout {
    private Context mContext;
    private View mRootView;


    private MyGridView gridview;

    private TagsAdapter adapter;

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    protected OnItemClickListener clickListener;


    public TodoTypeView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TodoTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.account_layout_view_tags, null);
        addView(mRootView);

        gridview = Tools.getViewById(mRootView,R.id.gridview);

        initEvent();
    }

    /**
     * Each call builds a fresh adapter and registers a new tap handler, and the handler reads the
     * adapter field, so taps resolve against the latest call's array.
     */
    public void setData(FinancialTypeInfo[] list){
        adapter = new TagsAdapter(mContext);
        adapter.setList(list);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FinancialTypeInfo info = adapter.getItem(i);
                if (clickListener != null){
                    clickListener.onItemClick(info);
                }
            }
        });
    }

    private void initEvent(){

    }

    class TagsAdapter extends CommonListAdapter<FinancialTypeInfo> {
        public TagsAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.account_layout_view_tags_item;
        }

        /**
         * Binds the type's name text and its icon resource id to one tag cell.
         */
        @Override
        public void getCommonView(final ViewHolder holder, final FinancialTypeInfo item , final int position) {
            holder.setText(R.id.tv_name,item.getName());
            holder.setImageResource(R.id.iv_icon,item.getResId());
        }

    }


    /**
     * The tapped FinancialTypeInfo arrives typed as Object, so receivers must cast it.
     */
    public interface OnItemClickListener {
        void onItemClick(Object message);
    }
}
