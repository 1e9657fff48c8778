/*
 * Bottom dialog that shows the mood icons from StatusUtils.getMoodList in a five-column grid and
 * reports the tapped entry. The list is loaded when the dialog is constructed. initView builds the
 * grid and binds the list through the inner adapter. A cell's click passes its EmojiInfo to the
 * inherited listener and then closes the dialog, so callers must set that listener before a tap
 * for anything to happen.
 */
package com.lormelia.core.module.status;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.List;

/**
 * 状态选择
 */
public class PopupMenuStatues extends BaseBottomAnimDialog implements View.OnClickListener {


    private TextView tv_cancel;
    private TextView tv_ok;
    private GridView gview;
    private TextView tv_title;
    /**
     * Fixed header text, written into spinner_title when initView builds the view.
     */
    private String mTitle="心情";//标题
    private boolean isMultiSelect=false;
    private Context mContext;
    private ItemAdapter adapter;
    private List<EmojiInfo> menuList;

    public PopupMenuStatues(View anchorView) {
        super(anchorView, false);
        mContext=anchorView.getContext();
        // Read here in the constructor, not each time the view is built.
        menuList= StatusUtils.getMoodList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_grid;
    }

    @Override
    public void initView(View view) {
        tv_title=Tools.getViewById(view,R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel=Tools.getViewById(view,R.id.tv_cancel);
        tv_ok=Tools.getViewById(view,R.id.tv_ok);
        // Both footer buttons are hidden, so a choice can only be made by tapping a grid cell.
        tv_cancel.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);
        gview=Tools.getViewById(view,R.id.gview);
        gview.setNumColumns(5);
        // The divider-coloured background shows through the 1-pixel horizontal and vertical gaps
        // between the white cells, which draws the grid lines.
        gview.setBackgroundColor(mContext.getResources().getColor(R.color.divider_color));
        gview.setHorizontalSpacing(1);
        gview.setVerticalSpacing(1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        gview.setLayoutParams(params);
        initEvent();
        adapter=new ItemAdapter(mContext);
        adapter.setList(menuList);
        gview.setAdapter(adapter);
    }
    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 心情图标适配器
     */
    class ItemAdapter extends CommonListAdapter<EmojiInfo> {
        public ItemAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId= R.layout.common_popup_menu_grid_item;
        }
        @Override
        public void getCommonView(final ViewHolder holder,final EmojiInfo item,final int position) {
            CheckBox ck_name=(CheckBox) holder.getView(R.id.ck_name);
            ck_name.setText(item.getAction_name());
            float fontSize = mContext.getResources().getDimension(R.dimen.text_size_medium);
            // Resolves the item's icon name to a drawable id each time the cell is bound, then
            // passes that id as the top compound drawable.
            int imgId= ResourceUtils.getIdByName(mContext,"drawable",item.getAction_icon());
            ck_name.setCompoundDrawablesWithIntrinsicBounds(0, imgId, 0, 0);
            ck_name.setCompoundDrawablePadding(5);
            ck_name.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            ck_name.setPadding(0,10,0,0);
            ck_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener the tap is ignored and the dialog stays open. With one,
                    // the item is delivered first and the dialog is dismissed afterwards.
                    if(PopupMenuStatues.this.listener!=null){
                        PopupMenuStatues.this.listener.onPopupWindowItemClick(item);
                        PopupMenuStatues.this.dismiss();
                    }
                }
            });
        }
    }

}
