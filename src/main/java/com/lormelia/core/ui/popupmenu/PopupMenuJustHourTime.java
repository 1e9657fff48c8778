/*
 * Shows a bottom dialog with a grid of checkable items taken from a MenuParamInfo list, in
 * single-select or multi-select mode. The selection is not kept in the dialog: each click writes
 * the checked flag onto the MenuParamInfo objects themselves, so the caller's list is changed in
 * place. The constructor stores the list, initView binds the views and attaches TimeAdapter, and
 * the OK button reads the checked flags back from the adapter. OK then passes either a list or a
 * single item to the listener and closes the dialog.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择菜单，支持单选或多选
 */
public class PopupMenuJustHourTime extends BaseBottomAnimDialog implements
        View.OnClickListener {
    private Context mContext;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private GridView gview;
    private List<MenuParamInfo> menuList;
    private String mTitle = "设置";
    /**
     * Controls two things: whether a click clears the other items, and what kind of result OK
     * sends.
     */
    private boolean isMultiSelect = false;
    private TimeAdapter adapter;

    public PopupMenuJustHourTime(View v, String title, List<MenuParamInfo> list, boolean multiSelect) {
        super(v, false);
        this.mContext = v.getContext();
        this.isMultiSelect = multiSelect;
        this.mTitle = title;
        // A null list becomes an empty one, so the dialog shows an empty grid instead of holding
        // null.
        if (null == list) {
            list = new ArrayList<MenuParamInfo>();
        }
        menuList = list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_grid;
    }

    @Override
    public void initView(View rootView) {
        tv_title = (TextView) Tools.getViewById(rootView, R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel = (TextView) Tools.getViewById(rootView, R.id.tv_cancel);
        tv_ok = (TextView) Tools.getViewById(rootView, R.id.tv_ok);
        gview = (GridView) Tools.getViewById(rootView, R.id.gview);
        // The listeners are wired before the adapter exists; this works because the OK handler
        // only reads adapter when it is clicked.
        initEvent();
        adapter = new TimeAdapter(mContext);
        adapter.setList(menuList);
        gview.setAdapter(adapter);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, OK only closes the dialog. In single mode the value sent is
                // null if nothing is checked.
                if (listener != null) {
                    if (isMultiSelect) {
                        listener.onPopupWindowItemClick(adapter.getSelectList());
                    } else {
                        listener.onPopupWindowItemClick(adapter.getSelectInfo());
                    }
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The items it returns are the same MenuParamInfo instances the caller passed in, not copies.
     */
    class TimeAdapter extends CommonListAdapter<MenuParamInfo> {

        public List<MenuParamInfo> getSelectList() {
            List<MenuParamInfo> list = new ArrayList<>();
            for (MenuParamInfo info : mList) {
                if (info.isChecked()) {
                    list.add(info);
                }
            }
            return list;
        }

        /**
         * Returns the first checked item in list order, or null. After any click in single mode at
         * most one item is left checked, because the click handler clears all the others first.
         */
        public MenuParamInfo getSelectInfo() {
            List<MenuParamInfo> list = new ArrayList<>();
            for (MenuParamInfo info : mList) {
                if (info.isChecked()) {
                    return info;
                }
            }
            return null;
        }

        public TimeAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_popup_menu_grid_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, MenuParamInfo item, final int position) {
            LinearLayout root = (LinearLayout) holder.getView(R.id.item_root);
            // Forces every cell to a height of 40dp, converted to pixels for this screen.
            root.getLayoutParams().height = ScreenUtils.dp2px(mContext, 40.0F);
            final CheckBox ck = (CheckBox) holder.getView(R.id.ck_name);
            ck.setText(item.getName());
            ck.setChecked(item.isChecked());
            // The colours follow the checked state that was just copied from the item, so they
            // stay correct when a cell is redrawn.
            if (ck.isChecked()) {
                ck.setBackgroundColor(Color.parseColor("#ea5513"));
                ck.setTextColor(Color.parseColor("#ffffff"));
            } else {
                ck.setBackgroundColor(Color.parseColor("#f2f2f2"));
                ck.setTextColor(Color.parseColor("#2e2e2e"));
            }
            ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs, the CheckBox has already toggled itself, so this
                    // is the new state. In single mode, clicking the item that is already checked
                    // therefore leaves nothing selected: the new state is false, all items are
                    // cleared, and this one is set to false.
                    boolean isChecked = ck.isChecked();
                    // 单选时先清除其他选中项
                    if (!isMultiSelect) {
                        for (MenuParamInfo info : mList) {
                            info.setChecked(false);
                        }
                    }
                    // notifyDataSetChanged redraws every cell, so the items cleared in single mode
                    // lose their highlight as well.
                    mList.get(position).setChecked(isChecked);
                    TimeAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
