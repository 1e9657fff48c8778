/*
 * Shows a grid of tools from CeSuanConstants.ZodiacTools2, each cell with a name and an icon.
 * Tapping a cell opens a web page through PageUtils.openWebZodiac with that tool's name and URL,
 * and tapping the title opens ZodiacActivity with the isTools flag set. The grid is filled once in
 * initView and no other method here reloads it.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.zodiac.ZodiacActivity;
import com.lormelia.core.utils.PageUtils;

public class CardCeSuan extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private MyGridView gview;

    public CardCeSuan(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardCeSuan(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private CardToolsAdapter adapter;

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_cesuan, null);
        addView(mRootView);
        gview = Tools.getViewById(mRootView, R.id.gview);
        adapter = new CardToolsAdapter(mContext);
        adapter.setList(CeSuanConstants.ZodiacTools2);
        gview.setAdapter(adapter);
        Tools.getViewById(mRootView, R.id.layout_title).setOnClickListener((v) -> {
            Bundle bundle = new Bundle();
            // ZodiacActivity receives the isTools flag as true in its extras.
            bundle.putBoolean("isTools", true);
            Tools.openActivity(mContext, ZodiacActivity.class, bundle);
        });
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
            holder.setImageResource(R.id.iv_icon, item.getIcon());
            // Set on every bind so a recycled cell opens the tool it currently shows.
            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageUtils.openWebZodiac(mContext, item.getName(), item.getUrl());
                }
            });
        }
    }

    /**
     * Held for callers that register through setOnItemClickListener; grid cells open their pages
     * directly through PageUtils.
     */
    protected OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ToolsInfo info);
    }
}
