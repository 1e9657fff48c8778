/*
 * Shows a titled list of MenuParamInfo items, with the text colour and a checkbox reflecting each
 * item's isChecked flag. In single mode, a tap closes the sheet and passes the tapped item to the
 * listener, and the OK and cancel buttons are hidden. In multi mode, a tap flips the item's
 * checked flag and redraws the list, and OK gathers the items that are checked at that moment. The
 * flags are stored on the caller's own item objects, so the choices stay on them after the sheet
 * closes, whether through OK or cancel.
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Titled list. Single mode: a tap hands the MenuParamInfo to the listener and closes. Multi mode:
 * taps toggle isChecked and OK hands over the List of checked items.
 */
public class PopupMenuSelect extends BaseBottomAnimDialog {

    private final String mTitle;
    private final List<MenuParamInfo> mList;
    private final boolean isMultiSelect;

    public PopupMenuSelect(View anchor, String title, List<MenuParamInfo> items, boolean multiSelect) {
        super(anchor, false);
        this.mTitle = title;
        // A null list is replaced by an empty list, so the adapter and the OK handler can iterate
        // it safely.
        this.mList = items == null ? new ArrayList<>() : items;
        this.isMultiSelect = multiSelect;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_select;
    }

    @Override
    public void initView(View rootView) {
        TextView tvTitle = rootView.findViewById(R.id.spinner_title);
        TextView tvCancel = rootView.findViewById(R.id.tv_cancel);
        TextView tvOk = rootView.findViewById(R.id.tv_ok);
        ListView listView = rootView.findViewById(R.id.xListView);
        tvTitle.setText(mTitle);
        final int themeColor = MBaseAppData.getThemeColor();
        // The adapter reads the enclosing mList and isMultiSelect directly; the theme colour is
        // passed in once because it is used on every row.
        final ItemAdapter adapter = new ItemAdapter(themeColor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            MenuParamInfo item = mList.get(position);
            if (isMultiSelect) {
                // The flag is flipped on the caller's object itself, so it persists even if the
                // user later cancels.
                item.setChecked(!item.isChecked());
                // Without this call, the rows would keep their old colour and checkbox until they
                // were scrolled and rebound.
                adapter.notifyDataSetChanged();
            } else {
                dismiss();
                if (listener != null) listener.onPopupWindowItemClick(item);
            }
        });
        if (isMultiSelect) {
            tvCancel.setOnClickListener(v -> dismiss());
            tvOk.setTextColor(themeColor);
            tvOk.setOnClickListener(v -> {
                // Checked items are collected in list order, and the listener receives a List,
                // which is empty if nothing is checked, instead of a single item.
                List<MenuParamInfo> checked = new ArrayList<>();
                for (MenuParamInfo i : mList) {
                    if (i.isChecked()) checked.add(i);
                }
                dismiss();
                if (listener != null) listener.onPopupWindowItemClick(checked);
            });
        } else {
            // In single mode a tap both chooses and closes the sheet, so both buttons are removed.
            tvCancel.setVisibility(View.GONE);
            tvOk.setVisibility(View.GONE);
        }
    }

    private class ItemAdapter extends BaseAdapter {
        private final int themeColor;

        ItemAdapter(int themeColor) {
            this.themeColor = themeColor;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.mdroid_popup_menu_select_item, parent, false);
            }
            MenuParamInfo item = mList.get(position);
            TextView name = convertView.findViewById(R.id.item_name);
            name.setText(item.getName());
            // A checked item's text takes the theme colour in both modes, so items that arrive
            // already checked are highlighted even in single mode.
            name.setTextColor(item.isChecked() ? themeColor : mContext.getResources().getColor(R.color.mdroid_widget_text));
            // the row takes the tap, so the box only shows the state
            CheckBox box = convertView.findViewById(R.id.ck_box);
            if (box != null) {
                box.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
                // Making the box unfocusable and unclickable lets the ListView row receive the
                // item click; a focusable child would take the tap.
                box.setFocusable(false);
                box.setClickable(false);
                box.setChecked(item.isChecked());
            }
            return convertView;
        }
    }
}
