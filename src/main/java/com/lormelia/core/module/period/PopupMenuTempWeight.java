/*
 * A bottom dialog with two number pickers that together choose a decimal value: a temperature in
 * °C by default, or a weight in KG when type is 1. list1 supplies the whole-number strings and
 * list2 the fraction strings, and both pickers start at index 0. On OK, the two picked strings are
 * joined with a dot, parsed as a double and passed to the base-class listener.
 */
package com.lormelia.core.module.period;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.R;

public class PopupMenuTempWeight extends BaseBottomAnimDialog {

    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private NumberPickerView mNumberPickerView1;
    private NumberPickerView mNumberPickerView2;

    private String mTitle = "体温";
    private String mUnit = "°C";

    private Context mContext;
    private String[] list1;
    private String[] list2;

    public PopupMenuTempWeight(View anchor, int type, String[] list1, String[] list2) {
        super(anchor, false);
        this.mContext = anchor.getContext();
        this.list1 = list1;
        this.list2 = list2;
        // Any type other than 1 keeps the temperature title and unit.
        if (type == 1) {
            mTitle = "体重";
            mUnit = "KG";
        }
    }

    @Override
    public int getLayoutId() {
        // 共用的布局，而非界面
        return R.layout.common_peroid_popup_menu_temp;
    }

    @Override
    public void initView(View contentView) {
        tv_title = Tools.getViewById(contentView, R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel = Tools.getViewById(contentView, R.id.tv_cancel);
        tv_ok = Tools.getViewById(contentView, R.id.tv_ok);
        mNumberPickerView1 = Tools.getViewById(contentView, R.id.mNumberPickerView1);
        mNumberPickerView2 = Tools.getViewById(contentView, R.id.mNumberPickerView2);
        // The unit hint goes on the second picker, so it shows after the fractional digits.
        mNumberPickerView2.setHintText(mUnit);

        mNumberPickerView1.setDisplayedValuesAndPickedIndex(list1, 0, true);
        mNumberPickerView2.setDisplayedValuesAndPickedIndex(list2, 0, true);

        initEvent();
    }

    private void initEvent() {
        tv_ok.setOnClickListener(view -> OK());
        tv_cancel.setOnClickListener(view -> dismiss());
    }

    private void OK() {
        // Each picker's value is used as an index into its array. For example, list1 entry "36"
        // and list2 entry "5" give "36.5", which parses to 36.5. Both entries must be numeric or
        // parseDouble throws.
        double result = Double.parseDouble(list1[mNumberPickerView1.getValue()] + "." + list2[mNumberPickerView2.getValue()]);
        // Without a listener the dialog stays open, because dismiss is only called after the value
        // is delivered.
        if (listener != null) {
            listener.onPopupWindowItemClick(result);
            dismiss();
        }
    }
}
