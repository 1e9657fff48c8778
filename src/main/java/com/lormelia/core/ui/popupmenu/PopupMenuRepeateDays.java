/*
 * Shows a bottom dialog for picking how an alarm repeats: once, week, every day, workday or
 * custom, plus seven day check boxes that appear only for custom. Tapping an option goes through
 * onClick, which moves the selected icon, sets alarmIndex and fills the shared days array. In
 * custom mode the check boxes write their own states into days. OK hands the base dialog's
 * listener a map holding the index and the days array, then dismisses. initView must run before
 * any click, because it looks up every view and then wires the listeners.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;
import com.lormelia.core.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 重复周期
 */
public class PopupMenuRepeateDays extends BaseBottomAnimDialog implements View.OnClickListener {

    private Context mContext;
    private LinearLayout layout_middle;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    private TextView tv_one, tv_week, tv_everyday, tv_workday, tv_diy;
    private LinearLayout rg_buttons;
    private CheckBox rb_week0, rb_week1, rb_week2, rb_week3, rb_week4, rb_week5, rb_week6;
    /**
     * Holds rb_week0 to rb_week6 by position, so check box i and days[i] stand for the same day.
     */
    private CheckBox[] cks = new CheckBox[7];
    /**
     * One flag per day position, 0 to 6, kept in step with the chosen option and handed as is to
     * the listener on OK.
     */
    private boolean[] days = new boolean[]{false, false, false, false, false, false, false};
    private String tips;

    private String[] alarmTypes;
    /**
     * Stays in 0 to 4, in the same order as the five labels from getAlarmTypes. It starts at 0
     * (once) when the user confirms without tapping anything.
     */
    private int alarmIndex = 0;

    public PopupMenuRepeateDays(View anchor) {
        super(anchor, false);
        this.mContext = anchor.getContext();
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_repeateday;
    }

    @Override
    public void initView(View contentView) {
        layout_middle = contentView.findViewById(R.id.layout_middle);
        tv_title = contentView.findViewById(R.id.spinner_title);
        tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_ok = contentView.findViewById(R.id.tv_ok);

        tv_one = contentView.findViewById(R.id.tv_one);
        tv_week = contentView.findViewById(R.id.tv_week);
        tv_everyday = contentView.findViewById(R.id.tv_everyday);
        tv_workday = contentView.findViewById(R.id.tv_workday);
        tv_diy = contentView.findViewById(R.id.tv_diy);
        rg_buttons = contentView.findViewById(R.id.rg_buttons);

        rb_week0 = contentView.findViewById(R.id.rb_week0);
        rb_week1 = contentView.findViewById(R.id.rb_week1);
        rb_week2 = contentView.findViewById(R.id.rb_week2);
        rb_week3 = contentView.findViewById(R.id.rb_week3);
        rb_week4 = contentView.findViewById(R.id.rb_week4);
        rb_week5 = contentView.findViewById(R.id.rb_week5);
        rb_week6 = contentView.findViewById(R.id.rb_week6);

        tv_title.setText("重复周期");
        // Read before the label is replaced below, so tips starts with the layout's own text for
        // the first option.
        tips = tv_one.getText().toString();

        cks[0] = rb_week0;
        cks[1] = rb_week1;
        cks[2] = rb_week2;
        cks[3] = rb_week3;
        cks[4] = rb_week4;
        cks[5] = rb_week5;
        cks[6] = rb_week6;

        // Needs at least five entries, since indexes 0 to 4 are read with no length check. Their
        // order has to match the alarmIndex values set in onClick.
        alarmTypes = CommonUtils.getAlarmTypes(mContext);
        tv_one.setText(alarmTypes[0]);
        tv_week.setText(alarmTypes[1]);
        tv_everyday.setText(alarmTypes[2]);
        tv_workday.setText(alarmTypes[3]);
        tv_diy.setText(alarmTypes[4]);

        // Runs last, after every findViewById, so no listener is set on a null view.
        initEvent();
    }

    private void initEvent() {
        tv_one.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_everyday.setOnClickListener(this);
        tv_workday.setOnClickListener(this);
        tv_diy.setOnClickListener(this);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map stores the days array itself, not a copy, under "days", and the Integer
                // alarmIndex under "index". If the listener is null, the dialog just closes.
                if (listener != null) {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("index", alarmIndex);
                    maps.put("days", days);
                    listener.onPopupWindowItemClick(maps);

                }
                dismiss();
            }
        });

        // finalI is an effectively final copy of the loop index, which the lambda needs. Each tap
        // copies the box's new checked state into days. This is the only way single days change in
        // custom mode.
        for (int i = 0; i < 7; i++) {
            int finalI = i;
            cks[i].setOnClickListener(view -> days[finalI] = cks[finalI].isChecked());
        }

    }

    /**
     * Every branch does the same three steps: it clears all five option icons through resetCheck,
     * marks the tapped one and sets alarmIndex. It then fills days for that option.
     */
    @Override
    public void onClick(View v) {
        int resourceId = R.drawable.ckeckbox_selected;
        if (v.getId() == R.id.tv_one) {
            alarmIndex = 0;
            resetCheck();
            tv_one.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
            showDiyDay(false);
            resetDays();
            tips = tv_one.getText().toString();
        } else if (v.getId() == R.id.tv_week) {
            alarmIndex = 1;
            resetCheck();
            tv_week.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
            showDiyDay(false);
            tips = tv_week.getText().toString();
            // Entries 0 and 6 become false and 1 to 5 true, giving [false, true, true, true, true,
            // true, false].
            for (int j = 0; j < days.length; j++) {
                if (j == 0 || j == 6) {
                    days[j] = false;
                } else {
                    days[j] = true;
                }
            }

        } else if (v.getId() == R.id.tv_everyday) {
            alarmIndex = 2;
            resetCheck();
            tv_everyday.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
            showDiyDay(false);
            tips = tv_everyday.getText().toString();
            for (int j = 0; j < days.length; j++) {
                days[j] = true;
            }
        } else if (v.getId() == R.id.tv_workday) {
            alarmIndex = 3;
            resetCheck();
            tv_workday.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
            tips = tv_workday.getText().toString();
            for (int j = 0; j < days.length; j++) {
                days[j] = true;
            }
            showDiyDay(false);
        } else if (v.getId() == R.id.tv_diy) {
            alarmIndex = 4;
            resetCheck();
            tv_diy.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
            showDiyDay(true);
            resetDays();
            tips = tv_diy.getText().toString();
        }
    }

    /**
     * Hiding also unchecks every box. setChecked does not fire the OnClickListener set in
     * initEvent, so days is left as is here and callers fill it themselves.
     */
    private void showDiyDay(boolean flag) {
        if (flag) {
            rg_buttons.setVisibility(View.VISIBLE);
        } else {
            rg_buttons.setVisibility(View.GONE);
            for (int i = 0; i < 7; i++) {
                cks[i].setChecked(false);
            }
        }
    }

    /**
     * Clears the selection icon on all five options, so the caller can mark the tapped one alone.
     */
    private void resetCheck() {
        int resourceId = R.drawable.ckeckbox_unselected;
        tv_one.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
        tv_week.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
        tv_everyday.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
        tv_workday.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
        tv_diy.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
    }

    /**
     * Sets all seven flags to false and puts tips back to the first option's label.
     */
    private void resetDays() {
        for (int i = 0; i < days.length; i++) {
            days[i] = false;
        }
        tips = tv_one.getText().toString();
    }
}
