/*
 * Builds a bottom sheet from a list of MenuParamInfo, adding a 50dp centred text row and a 1-pixel
 * divider for each item in list order. Tapping a row closes the sheet and then passes that same
 * item object to the inherited listener. The cancel row only closes the sheet.
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;

import java.util.List;

/**
 * Plain action sheet: one row per item and a cancel row. The listener receives the tapped
 * MenuParamInfo.
 */
public class PopupMenuList extends BaseBottomAnimDialog {

    private final List<MenuParamInfo> mList;

    public PopupMenuList(View anchor, List<MenuParamInfo> items) {
        super(anchor, false);
        this.mList = items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_list;
    }

    @Override
    public void initView(View rootView) {
        LinearLayout container = rootView.findViewById(R.id.mdroid_popup_container);
        // The density converts the dp sizes below into pixels; on a density-2 screen a row is 100
        // pixels tall.
        float density = mContext.getResources().getDisplayMetrics().density;
        // With a null list, no rows are built and the sheet shows only the cancel row.
        if (mList != null) {
            for (final MenuParamInfo item : mList) {
                TextView row = new TextView(mContext);
                row.setText(item.getName());
                row.setGravity(Gravity.CENTER);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.setTextColor(mContext.getResources().getColor(R.color.mdroid_widget_text));
                // The sheet is dismissed before the listener runs, so a listener can open another
                // popup without this one still showing.
                row.setOnClickListener(v -> {
                    dismiss();
                    if (listener != null) listener.onPopupWindowItemClick(item);
                });
                container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density)));
                View line = new View(mContext);
                line.setBackgroundColor(mContext.getResources().getColor(R.color.mdroid_widget_line));
                // A divider follows every row, including the last, so the cancel row is always
                // preceded by a line.
                container.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
