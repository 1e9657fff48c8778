/*
 * Shows a titled, scrollable list of string values, each drawn with a filled or empty circle and
 * the unit appended, with the entry equal to the selected value in the theme colour. The list
 * opens scrolled so that the marked entry sits a couple of rows down. A tap wraps the tapped
 * string in a ParamInfo, closes the sheet and passes the ParamInfo to the listener. The OK button
 * is hidden, so the only outcomes are a tap or cancel.
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;

/**
 * Titled list of values shown with a unit; the current value is marked. A tap hands a ParamInfo
 * with the value to the listener.
 */
public class PopupMenuRadio extends BaseBottomAnimDialog {

    /**
     * This wrapper carries a single value and is the object the listener receives, created fresh
     * for each tap.
     */
    public static class ParamInfo {
        public String value;
    }

    private final String mTitle;
    private final String[] mValues;
    private final String mSelected;
    private final String mUnit;

    public PopupMenuRadio(View anchor, String title, String[] values, String selectedValue, String unit) {
        super(anchor, false);
        this.mTitle = title;
        // A null array becomes an empty one, so the adapter and the search loop below need no null
        // checks.
        this.mValues = values == null ? new String[0] : values;
        this.mSelected = selectedValue;
        // A null unit becomes empty, so row text does not end in a literal "null".
        this.mUnit = unit == null ? "" : unit;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_select;
    }

    @Override
    public void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.spinner_title)).setText(mTitle);
        // OK is hidden because a tap on an entry already confirms the choice.
        rootView.findViewById(R.id.tv_ok).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        ListView listView = rootView.findViewById(R.id.xListView);
        final int themeColor = MBaseAppData.getThemeColor();
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mValues.length;
            }

            @Override
            public Object getItem(int position) {
                return mValues[position];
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
                // A null selectedValue never matches, so in that case no row is marked.
                boolean checked = mValues[position].equals(mSelected);
                TextView name = convertView.findViewById(R.id.item_name);
                // For the value "25" with the unit "kg", a selected row reads "● 25kg" and any
                // other row reads "○ 25kg".
                name.setText((checked ? "● " : "○ ") + mValues[position] + mUnit);
                name.setTextColor(checked ? themeColor : mContext.getResources().getColor(R.color.mdroid_widget_text));
                View box = convertView.findViewById(R.id.ck_box);
                // The shared row layout has a checkbox, which this single-choice list does not
                // use.
                if (box != null) box.setVisibility(View.GONE);
                return convertView;
            }
        });
        // If the value occurs more than once, the last match wins; if it is absent, the index
        // stays 0.
        int selected = 0;
        for (int i = 0; i < mValues.length; i++) {
            if (mValues[i].equals(mSelected)) selected = i;
        }
        // Selecting two rows earlier leaves the marked value third from the top; for index 7, row
        // 5 is first, and Math.max keeps indexes 0 and 1 at the top.
        listView.setSelection(Math.max(0, selected - 2));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ParamInfo info = new ParamInfo();
            info.value = mValues[position];
            dismiss();
            if (listener != null) listener.onPopupWindowItemClick(info);
        });
    }
}
