/*
 * Bottom-dialog form of the astro picker. initView fills a grid from CoreConstants.astroList(),
 * and a cell tap hands the tapped item to the listener inherited from the base dialog, then closes
 * the dialog. The dialog and its adapter share one list, so a grid position always maps straight
 * to the item shown.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.module.astro.AstroTypeInfo;

import java.util.List;

public class PopupMenuAstroBottom extends BaseBottomAnimDialog {

    private Context mContext;
    private GridView mGridView;
    private List<AstroTypeInfo> list;
    private ConstellationAdapter adapter;


    public PopupMenuAstroBottom(View contentView) {
        super(contentView, false);
        mContext = contentView.getContext();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_constellation;
    }

    @Override
    public void initView(View mMenuView) {
        mGridView = (GridView) mMenuView.findViewById(R.id.mGridView);
        list = CoreConstants.astroList();
        adapter = new ConstellationAdapter(mContext, list);
        mGridView.setAdapter(adapter);
        initEvent();
    }

    private void initEvent() {
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            // Only the item is reported, not its position; without a listener the tap just closes
            // the dialog.
            AstroTypeInfo info = list.get(position);
            if (listener != null) {
                listener.onPopupWindowItemClick(info);
            }
            dismiss();
        });
    }

    class ConstellationAdapter extends CommonListAdapter<AstroTypeInfo> {
        public ConstellationAdapter(Context mContext, List<AstroTypeInfo> list) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_astro_dialog_list_item;
            this.mList = list;
        }

        @Override
        public void getCommonView(ViewHolder holder, final AstroTypeInfo item, final int position) {

            // Binds the icon, name and day text for each cell, so the item layout must contain all
            // three ids.
            holder.setImageResource(R.id.iv_bg, item.getIcon());
            holder.setText(R.id.tv_name, item.getName());
            holder.setText(R.id.tv_day, item.getDay());
        }
    }
}
