/*
 * A bottom dialog titled with a given date and its weekday, built on a shared wage-popup layout.
 * The constructor computes the title from the date, and initView puts it into the title view and
 * wires the buttons: cancel dismisses the dialog and OK calls OK().
 */
package com.lormelia.core.module.period;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.Date;

public class PopupMenuLove extends BaseBottomAnimDialog {

    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;

    private String mTitle = "设置";

    private Context mContext;

    public PopupMenuLove(View anchor, Date date) {
        super(anchor, false);
        this.mContext = anchor.getContext();
        // The formatted date and the weekday are joined by two spaces, replacing the default
        // title.
        this.mTitle = TimeUtils.formatDate(date) + "  " + TimeUtils.getWeekOfDate(date);
    }

    @Override
    public int getLayoutId() {
        // 共用的布局，而非界面
        return R.layout.common_module_work_popup_menu_wage;
    }

    @Override
    public void initView(View contentView) {
        tv_title = Tools.getViewById(contentView, R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel = Tools.getViewById(contentView, R.id.tv_cancel);
        tv_ok = Tools.getViewById(contentView, R.id.tv_ok);

        initEvent();
    }

    private void initEvent() {
        tv_ok.setOnClickListener(view -> OK());
        // Cancel closes the dialog without notifying any listener.
        tv_cancel.setOnClickListener(view -> dismiss());
    }

    private void OK() {

    }
}
