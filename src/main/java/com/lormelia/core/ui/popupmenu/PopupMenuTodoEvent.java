/*
 * Bottom dialog that shows a list of menu items as a five-column grid of checkboxes with icons.
 * Tapping one item reports it to the listener at once and closes the dialog. OK instead reports
 * the checked items and also closes: a list when multi-select is on, or the first checked item
 * otherwise. Cancel only closes.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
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

public class PopupMenuTodoEvent extends BaseBottomAnimDialog implements View.OnClickListener {

    private TextView tv_title, tv_cancel, tv_ok;
    private GridView gview;
    private Context mContext;
    private TimeAdapter adapter;
    private List<MenuParamInfo> menuList;
    private boolean isMultiSelect = false;
    private String mTitle = "设置";

    public PopupMenuTodoEvent(View contentView, String mTitle, List<MenuParamInfo> menuList, boolean isMultiSelect) {
        super(contentView, false);
        this.mContext = contentView.getContext();
        this.isMultiSelect = isMultiSelect;
        this.mTitle = mTitle;
        // A null list is replaced with an empty one, so the adapter and the selection methods
        // never see null.
        if (menuList == null) {
            menuList = new ArrayList<>();
        }
        this.menuList = menuList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_grid;
    }

    @Override
    public void initView(View v) {
        tv_title = Tools.getViewById(v, R.id.spinner_title);
        tv_title.setText(mTitle);

        tv_cancel = Tools.getViewById(v, R.id.tv_cancel);
        tv_ok = Tools.getViewById(v, R.id.tv_ok);
        gview = Tools.getViewById(v, R.id.gview);

        gview.setNumColumns(5);
        gview.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        initEvent();

        adapter = new TimeAdapter(mContext);
        adapter.setList(menuList);
        gview.setAdapter(adapter);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (listener != null) {
                    if (isMultiSelect) {
                        // In multi-select mode the listener gets a list, possibly empty. Otherwise
                        // it gets a single MenuParamInfo or null, so the receiver must handle both
                        // payload types.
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
     * Builds one checkbox per MenuParamInfo and answers OK's selection queries from each item's
     * own isChecked() flag.
     */
    class TimeAdapter extends CommonListAdapter<MenuParamInfo> {

        public TimeAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.common_popup_menu_grid_item;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final MenuParamInfo item, final int position) {
            CheckBox ck_name = holder.getView(R.id.ck_name);
            ck_name.setText(item.getName());
            float tSize = mContext.getResources().getDimension(R.dimen.text_size_medium);
            // The item's value is cast to int and used as the resource id of the icon drawn above
            // the label.
            ck_name.setCompoundDrawablesWithIntrinsicBounds(0, (int) item.getValue(), 0, 0);
            ck_name.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            ck_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap sends the item and closes the dialog only when a listener is set; with
                    // none the dialog stays open.
                    if (listener != null) {
                        listener.onPopupWindowItemClick(item);
                        dismiss();
                    }
                }
            });
        }

        /**
         * Collects every item whose isChecked() is true, in list order, and returns an empty list
         * when none is checked.
         */
        public List<MenuParamInfo> getSelectList() {
            List<MenuParamInfo> l = new ArrayList<>();
            for (MenuParamInfo info : mList) {
                if (info.isChecked()) {
                    l.add(info);
                }
            }
            return l;
        }

        /**
         * Returns the first checked item in list order, or null when none is checked.
         */
        public MenuParamInfo getSelectInfo() {
            List<MenuParamInfo> l = new ArrayList<>();
            for (MenuParamInfo info : mList) {
                if (info.isChecked()) {
                    return info;
                }
            }
            return null;
        }
    }

}
