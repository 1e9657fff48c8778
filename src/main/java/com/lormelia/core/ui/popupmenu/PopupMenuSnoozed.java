/*
 * Bottom dialog for choosing how many minutes an alarm is snoozed, from a fixed list in
 * five-minute steps. It preselects the current value and, when OK is tapped, passes the choice to
 * the listener as a map. It uses the same number picker layout as the cycle-length dialog.
 */
package com.lormelia.core.ui.popupmenu;

import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

import java.util.HashMap;

/**
 * 闹钟推迟（贪睡）分钟数选择，回调 HashMap {"minute": int}，0 为不推迟
 */
public class PopupMenuSnoozed extends BaseBottomAnimDialog {
    /**
     * The order here is the order shown in the picker, and the selected index maps straight back
     * into this array.
     */
    private static final int[] MINUTES = {0, 5, 10, 15, 20, 25, 30};
    private int mMinute;
    private NumberPickerView mPickerView;

    public PopupMenuSnoozed(View v, int currentSnoozeMinute) {
        super(v, false);
        this.mContext = v.getContext();
        this.mMinute = currentSnoozeMinute;
    }

    @Override
    public int getLayoutId() {
        return R.layout.core_popup_menu_number;
    }

    @Override
    public void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.spinner_title)).setText("推迟");
        mPickerView = rootView.findViewById(R.id.numberPickerView);
        int themeColor = CoreAppData.getThemeColor();
        mPickerView.setSelectedTextColor(themeColor);
        mPickerView.setDividerColor(themeColor);
        String[] values = new String[MINUTES.length];
        int picked = 0;
        for (int i = 0; i < MINUTES.length; i++) {
            values[i] = MINUTES[i] == 0 ? "不推迟" : MINUTES[i] + "分钟";
            // A current value that is not in the list, such as 7, matches nothing and leaves the
            // picker on index 0, "不推迟".
            if (MINUTES[i] == mMinute) picked = i;
        }
        mPickerView.setDisplayedValuesAndPickedIndex(values, picked, true);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());
        rootView.findViewById(R.id.tv_ok).setOnClickListener(view -> {
            if (listener != null) {
                HashMap<String, Object> map = new HashMap<>();
                // The picker index is turned back into minutes through MINUTES, so index 2 sends
                // 10.
                map.put("minute", MINUTES[mPickerView.getValue()]);
                listener.onPopupWindowItemClick(map);
            }
            dismiss();
        });
    }
}
