/*
 * Full-screen PopupWindow that lists the items from CoreConstants.astroList() in a grid, each cell
 * with an icon, a name and day text. The constructor inflates the layout, starts the entry
 * animation on the inner panel, sizes the window to fill its parent, builds the adapter and wires
 * the events, so the window is ready for the caller to show. Tapping a cell reports its position
 * and item to the listener set through setOnPopupWindowClickListener and then closes the window.
 * Tapping the root view closes it without reporting.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.module.astro.AstroTypeInfo;

import java.util.List;

public class PopupMenuAstro extends PopupWindow {

    private View mMenuView;
    private Context mContext;
    private OnPopupWindowClickListener listener;
    private GridView mGridView;
    private List<AstroTypeInfo> list;
    private ConstellationAdapter adapter;

    public PopupMenuAstro(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.common_popup_menu_constellation, null);
        LinearLayout llPopup = mMenuView.findViewById(R.id.ll_popup);
        Animation menuAnim = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.popup_anim_top_in);
        llPopup.startAnimation(menuAnim);
        mGridView = (GridView) mMenuView.findViewById(R.id.mGridView);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x55000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        // Because a background is set, touches outside the window dismiss it as well.
        this.setOutsideTouchable(true);
        list = CoreConstants.astroList();
        adapter = new ConstellationAdapter(mContext, list);
        mGridView.setAdapter(adapter);
        initEvent();
    }

    private void initEvent() {
        mMenuView.findViewById(R.id.root_view).setOnClickListener(e -> dismiss());
        // position indexes the same list the adapter was given, so it maps directly to the tapped
        // item.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            AstroTypeInfo info = list.get(position);
            // The listener is optional; without one the tap just closes the window.
            if (listener != null) {
                listener.onPopupWindowItemClick(position, info);
            }
            dismiss();
        });
    }

    public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击监听器
     */
    public interface OnPopupWindowClickListener {
        /**
         * The item arrives as an Object, so the receiver must cast it back to its type.
         */
        void onPopupWindowItemClick(int position, Object obj);
    }

    class ConstellationAdapter extends CommonListAdapter<AstroTypeInfo> {
        public ConstellationAdapter(Context mContext, List<AstroTypeInfo> list) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_astro_dialog_list_item;
            // Assigning mList directly makes the adapter and the click handler share one list.
            this.mList = list;
        }

        @Override
        public void getCommonView(ViewHolder holder, final AstroTypeInfo item, final int position) {

            holder.setImageResource(R.id.iv_bg, item.getIcon());
            holder.setText(R.id.tv_name, item.getName());
            holder.setText(R.id.tv_day, item.getDay());
        }
    }
}
