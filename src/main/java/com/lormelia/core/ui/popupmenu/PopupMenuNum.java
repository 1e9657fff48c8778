/*
 * Bottom dialog that lets the user pick a shift cycle length of 1 to 31 days. It preselects the
 * length passed in and hands the chosen count to the listener as an Integer when OK is tapped. The
 * picker is built in initView, so the constructor only stores the starting length.
 */
package com.lormelia.core.ui.popupmenu;

import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

/**
 * 倒班周期天数选择，回调 Integer
 */
public class PopupMenuNum extends BaseBottomAnimDialog {
    /**
     * Upper bound of the picker, whose displayed values run from "1" to this number.
     */
    private static final int MAX_DAYS = 31;
    private int mLength;
    private NumberPickerView mPickerView;

    public PopupMenuNum(View v, int currentLength) {
        super(v, false);
        this.mContext = v.getContext();
        this.mLength = currentLength;
    }

    @Override
    public int getLayoutId() {
        return R.layout.core_popup_menu_number;
    }

    @Override
    public void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.spinner_title)).setText("周期天数");
        mPickerView = rootView.findViewById(R.id.numberPickerView);
        int themeColor = CoreAppData.getThemeColor();
        mPickerView.setSelectedTextColor(themeColor);
        mPickerView.setDividerColor(themeColor);
        mPickerView.setHintTextColor(themeColor);
        mPickerView.setHintText("天");
        String[] values = new String[MAX_DAYS];
        for (int i = 0; i < MAX_DAYS; i++) {
            values[i] = String.valueOf(i + 1);
        }
        // Clamps the starting length into the picker's index range: 10 gives index 9 ("10"), 40 is
        // cut to 31 and gives index 30, and 0 or a negative length gives index 0 ("1").
        int picked = Math.max(0, Math.min(MAX_DAYS, mLength) - 1);
        mPickerView.setDisplayedValuesAndPickedIndex(values, picked, true);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());
        rootView.findViewById(R.id.tv_ok).setOnClickListener(view -> {
            if (listener != null) {
                // The picker value is a zero-based position, so adding one turns it back into the
                // day count shown.
                listener.onPopupWindowItemClick(mPickerView.getValue() + 1);
            }
            dismiss();
        });
    }
}
