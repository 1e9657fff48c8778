/*
 * Bottom dialog showing a grid of checkable MenuParamInfo items in single- or multi-select mode.
 * initView sets the title, wires Cancel and OK and fills the grid through TimeAdapter. Tapping a
 * cell updates the item's checked flag and re-binds the grid so the colors follow the flags. On OK
 * the inherited listener gets either the list of checked items or the first checked item,
 * depending on isMultiSelect, and the dialog closes.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuGrid extends BaseBottomAnimDialog implements View.OnClickListener {

    private TextView tv_title, tv_cancel, tv_ok;
    private boolean isMultiSelect = false;
    private String mTitle = "设置";
    private Context mContext;
    private List<MenuParamInfo> menuList;
    private GridView gview;
    private TimeAdapter adapter;

    /**
     * 构造函数
     * @param contentView
     * @param title  标题
     * @param timeArray 对话框显示的文字
     * @param isMultiSelect 是否支持多项选择  true=是, false=否
     */
    public PopupMenuGrid(View contentView, String title, List<MenuParamInfo> timeArray, boolean isMultiSelect) {
        super(contentView, false);
        this.mContext = contentView.getContext();
        this.isMultiSelect = isMultiSelect;
        this.mTitle = title;
        // A null list becomes empty, so binding and the selection scans never see null.
        this.menuList = timeArray == null ? new ArrayList<MenuParamInfo>() : timeArray;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_grid;
    }

    @Override
    public void initView(View view) {
        tv_title =  Tools.getViewById(view, R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel =  Tools.getViewById(view, R.id.tv_cancel);
        tv_ok = Tools.getViewById(view, R.id.tv_ok);
        gview =  Tools.getViewById(view, R.id.gview);
        // The OK handler reads adapter only when clicked, so wiring it before the adapter is
        // created works as long as no click arrives first.
        initEvent();
        adapter = new TimeAdapter(mContext);
        adapter.setList(menuList);

        gview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                        // Multi-select delivers a List that may be empty; single-select delivers
                        // one item, or null when nothing is checked.
                        if(isMultiSelect) {
                            listener.onPopupWindowItemClick(adapter.getSelectList());
                        }else {
                            listener.onPopupWindowItemClick(adapter.getSelectInfo());
                        }
                }
                dismiss();
            }
        });
    }

    class TimeAdapter extends CommonListAdapter<MenuParamInfo> {
        /**
         * Collects the checked items, in grid order, into a new list.
         */
        public List<MenuParamInfo> getSelectList(){
            List list=new ArrayList<MenuParamInfo>();
            for (MenuParamInfo sInfo:mList){
                if(sInfo.isChecked()){
                    list.add(sInfo);
                }
            }
            return  list;
        }
        /**
         * Returns the first checked item, or null when none is checked.
         */
        public MenuParamInfo getSelectInfo(){
            List list=new ArrayList<MenuParamInfo>();
            for (MenuParamInfo sInfo:mList){
                if(sInfo.isChecked()){
                    return sInfo;
                }
            }
            return  null;
        }

        public TimeAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_popup_menu_grid_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, final MenuParamInfo item, final int position) {
            final CheckBox ck = (CheckBox) holder.getView(R.id.ck_name);
            ck.setText(item.getName());
            // Binding from the model flag means a recycled cell never shows another item's state.
            ck.setChecked(item.isChecked());
            if(ck.isChecked()) {
                ck.setBackgroundColor(Color.parseColor("#ea5513"));
                ck.setTextColor(Color.parseColor("#ffffff"));
            }else {
                ck.setBackgroundColor(Color.parseColor("#f2f2f2"));
                ck.setTextColor(Color.parseColor("#2e2e2e"));
            }

            ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself when this runs, so this is its new
                    // state.
                    boolean isChecked = ck.isChecked();
                    // Single-select clears every flag first. Example with A, B and C where B is
                    // checked: tapping C leaves only C checked. Tapping C again clears it too, so
                    // nothing is selected and OK delivers null.
                    if(!isMultiSelect){
                        for (MenuParamInfo s:mList) s.setChecked(false);
                    }
                    // position comes from the latest bind, because the listener is replaced on
                    // every bind.
                    mList.get(position).setChecked(isChecked);
                    notifyDataSetChanged();
                }
            });
        }
    }

}
