/*
 * Bottom dialog for editing a TrainTicketInfo reminder, with hour and minute pickers and a note
 * field. initView finds the views and caps the note length. initData then preselects the pickers
 * from the given info, or creates a new info, and initEvent wires the buttons. OK writes the
 * picked time and note into that same info and hands the listener a map with type 0; the delete
 * path hands type 1. The caller learns the chosen action only through that map.
 */
package com.lormelia.core.module.trainticket;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择时间
 */
public class PopupMenuTrainTicket extends BaseBottomAnimDialog implements View.OnClickListener {
    private Context mContext;
    private String mTitle = "提醒";
    private TextView tv_title;
    private TextView tv_cancel, tv_ok;
    private NumberPickerView hourPickerView, minutesPickerView;
    private EditText et_txt;

    /**
     * Each index holds its own number as text, so a picked index converts straight back with
     * parseInt.
     */
    private String[] hourValue;
    private String[] minutesValue;
    private TrainTicketInfo mInfo;

    /**
     * The info may be null, meaning a new reminder; the given title replaces the default mTitle.
     */
    public PopupMenuTrainTicket(View animateView, String title, TrainTicketInfo info) {
        super(animateView,false);
        mContext = animateView.getContext();
        mTitle = title;
        mInfo = info;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_module_trainticket_popup_menu;
    }

    @Override
    public void initView(View view) {
        tv_title = Tools.getViewById(view, R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel = Tools.getViewById(view, R.id.tv_cancel);
        tv_ok = Tools.getViewById(view, R.id.tv_ok);
        hourPickerView = Tools.getViewById(view, R.id.hourPickerView);
        minutesPickerView = Tools.getViewById(view, R.id.minutesPickerView);
        et_txt = Tools.getViewById(view, R.id.et_txt);
        et_txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        et_txt.setHint("备注,最多输入60字符");
        initData();
        initEvent();
    }

    private void initData() {
        // A null info is replaced so the getters below and the setters in OK always have an
        // object.
        if (mInfo != null) {
            et_txt.setText(mInfo.txt);
            et_txt.setSelection(et_txt.getText().length());
        } else {
            mInfo = new TrainTicketInfo();
        }

        // These defaults hold when a stored value falls outside the picker range; for example,
        // stored minutes of 75 match no index, so the picker opens at 5.
        int defaultHour = 0, defaultMinutes = 5;

        // 25 entries, from 0 to 24 inclusive.
        hourValue = new String[25];
        for (int i = 0; i <= 24; i++) {
            hourValue[i] = String.valueOf(i);
            if (i == mInfo.getHour()) {
                defaultHour = i;
            }
        }

        minutesValue = new String[60];
        for (int i = 0; i <= 59; i++) {
            minutesValue[i] = String.valueOf(i);
            if (i == mInfo.minutes) {
                defaultMinutes = i;
            }
        }
        hourPickerView.setDisplayedValuesAndPickedIndex(hourValue, defaultHour, true);
        minutesPickerView.setDisplayedValuesAndPickedIndex(minutesValue, defaultMinutes, true);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OK();
            }
        });
        et_txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clearing FLAG_ALT_FOCUSABLE_IM when the note gains focus lets the soft
                    // keyboard open over the dialog.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Acts only on clicks from a view with id btn_delete.
        if (view.getId() == R.id.btn_delete) {
            delete();
        }
    }

    private void OK() {
        // The pickers' values are used as indexes into hourValue and minutesValue.
        int hourPos = hourPickerView.getValue();
        int minutesPos = minutesPickerView.getValue();
        int hour = Integer.parseInt(hourValue[hourPos]);
        int minutes = Integer.parseInt(minutesValue[minutesPos]);
        // 0:00 is rejected with a toast and the dialog stays open.
        if (hour == 0 && minutes == 0) {
            MToast.showShort(mContext, "请选择提醒时间");
            return;
        }
        mInfo.setHour(hour);
        mInfo.setMinutes(minutes);
        mInfo.setTxt(et_txt.getText().toString());

        // Without a listener, the values are still written into mInfo but the dialog stays open.
        if (listener != null) {
            listener.onPopupWindowItemClick(getResult(0));
            dismiss();
        }
    }


    private void delete() {
        showAlertDialog("", "确定要删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                    default:
                        if (listener != null) {
                            listener.onPopupWindowItemClick(getResult(1));
                            dismiss();
                        }
                        break;
                }
                // Closes the confirmation dialog whichever button was pressed.
                dialog.dismiss();
            }
        });
    }

    /**
     * Raw map with "type" (0 for save, 1 for delete) and "info", which is the mInfo object itself,
     * so a caller that passed an info sees the edits on that same object.
     */
    private Map getResult(int type) {
        HashMap map = new HashMap();
        map.put("type", type);
        map.put("info", mInfo);
        return map;
    }
}
