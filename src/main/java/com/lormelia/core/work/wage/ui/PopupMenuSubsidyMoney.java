/*
 * Bottom dialog that edits one subsidy item's amount. For items WorkConstants marks as
 * auto-capable, it also sets whether the item is counted automatically or over a fixed number of
 * days. The item passed in is changed in place: the auto check box writes info.auto on every
 * click, and OK writes the money and possibly the days before handing that same object to the
 * listener. Cancel dismisses but keeps any auto toggle already written.
 */
package com.lormelia.core.work.wage.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.work.wage.model.SubsidyItemInfo;

/**
 * 底部弹框：补贴金额设置弹框
 *
 */
public class PopupMenuSubsidyMoney extends BaseBottomAnimDialog {
    private LinearLayout layout_days;
    private View line_days;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private XButton btn_cancel, btn_ok;
    private CheckBox ck_auto;
    private EditText et_money, et_days;

    //数据目录
    public SubsidyItemInfo info;
    private String mTitle = "补贴";
    private boolean isAuto = false;

    public PopupMenuSubsidyMoney(View view, SubsidyItemInfo info) {
        super(view, false);
        init(view, info);
    }

    private void init(View view, SubsidyItemInfo info) {
        mContext = view.getContext();
        this.info = info;
        // The title is the item name followed by "设置"; this replaces the default "补贴".
        mTitle = this.info.name+"设置";

        // Decided once at construction; it picks the daily or monthly unit label and whether the
        // auto and days rows are shown.
        isAuto = WorkConstants.isAutoSubsidy(info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_menu_work_subsidy_money;
    }

    @Override
    public void initView(View rootView) {
        tv_title = rootView.findViewById(R.id.spinner_title);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_ok = rootView.findViewById(R.id.tv_ok);
        tv_title.setText(mTitle);
        tv_cancel.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);
        btn_cancel = rootView.findViewById(R.id.btn_cancel);
        btn_ok = rootView.findViewById(R.id.btn_ok);

        int themeColor = CoreAppData.getThemeColor();
        btn_cancel.setStrokeColor(themeColor);
        btn_cancel.setTextColor(themeColor);
        btn_ok.setSolidColor(themeColor);

        et_money = rootView.findViewById(R.id.et_money);
        et_days = rootView.findViewById(R.id.et_days);
        ck_auto = rootView.findViewById(R.id.ck_auto);
        layout_days = rootView.findViewById(R.id.layout_days);
        line_days = rootView.findViewById(R.id.line_days);

        // Auto-capable items are priced per day, all others per month.
        String s = isAuto ? "(元/天)" : "(元/月)";
        ((TextView) rootView.findViewById(R.id.tv_name)).setText(info.name + s);

        // The days row appears only when the item is auto-capable and auto is off, which matches
        // the rule result uses to save days.
        if (isAuto) {
            ck_auto.setChecked(info.auto);

            rootView.findViewById(R.id.layout_auto).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_auto).setVisibility(View.VISIBLE);
            if (!info.auto) {
                layout_days.setVisibility(View.VISIBLE);
                line_days.setVisibility(View.VISIBLE);
            }
        }
        // A zero or negative amount leaves the field empty instead of showing 0.0; a positive one
        // shows as a double, e.g. 12 becomes "12.0".
        if(info.money>0){
            et_money.setText(""+info.money);
        }

        initEvent();
    }

    private void initEvent() {
        btn_cancel.setOnClickListener(view -> dismiss());
        btn_ok.setOnClickListener(view -> {
            if (listener != null) {
                result();
            }
            dismiss();
        });
        // Toggling auto hides the days row when checked and shows it when cleared, and writes the
        // choice to info immediately.
        ck_auto.setOnClickListener(view -> {
            if (ck_auto.isChecked()) {
                layout_days.setVisibility(View.GONE);
                line_days.setVisibility(View.GONE);
            } else {
                layout_days.setVisibility(View.VISIBLE);
                line_days.setVisibility(View.VISIBLE);
            }
            info.auto = ck_auto.isChecked();
        });
    }

    /**
     * Empty or non-numeric input makes parsing throw, which leaves the amount or days at 0; e.g. a
     * blank money field saves 0.0. Days are stored only for auto-capable items with auto off;
     * otherwise info.days keeps its previous value.
     */
    private void result() {
        double money = 0;
        try {
            money = Double.parseDouble(et_money.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.money = money;
        int days = 0;
        try {
            days = Integer.parseInt(et_days.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isAuto && !info.auto) {
            info.days = days;
        }

        listener.onPopupWindowItemClick(info);
    }
}
