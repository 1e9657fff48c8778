/*
 * A bottom dialog for entering or editing one day's attendance, with a type picker, hour (0 to 24)
 * and minute (0 to 59) pickers and a note field. Given a record, it preselects that record's
 * values and shows the delete button; given null, it starts a new AttendanceInfo with the first
 * type. Confirming writes the picks into the record and passes getResult(0) to the inherited
 * listener; the delete path passes getResult(1). The constructor only stores its arguments, and
 * initView builds the content from them.
 */
package com.lormelia.core.module.work.attendance;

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
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记考勤的底部弹出对话框
 */
public class PopupMenuAttendanceAdd extends BaseBottomAnimDialog implements View.OnClickListener {
    //当前的日期，考勤的类型
    private String mTitle = "设置";
    /**
     * The record is edited in place, and this same object goes into the result map, so the caller
     * sees the changes.
     */
    private AttendanceInfo mWorkInfo;
    private Context mContext;
    //标题，取消，确定，类型，EditText,删除按钮
    private TextView tv_title,tv_cancel,tv_ok;
    private MItemView item_type;
    private EditText et_txt;
    private TextView btn_delete;

    //类型，小时，分钟的NumberPickerView
    private NumberPickerView typePickerView;
    private NumberPickerView hourPickerView;
    private NumberPickerView minutesPickerView;

    //0-24的值
    private String[] hourValue;
    //0-59的值
    private String[] minutesValue;
    private String[] typeArray = null;
    private String[] noValue = {"0"};
    private List<AttendanceTypeInfo> typeList;

    //弹出记考勤对话框
    public PopupMenuAttendanceAdd(View view, String title, AttendanceInfo info) {
        super(view, false);
        this.mContext = view.getContext();
        this.mTitle = title;
        // info may be null; initData then creates a new record.
        this.mWorkInfo = info;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_module_work_popup_menu_attendance_add;
    }

    @Override
    public void initView(View contentView) {
        tv_title = Tools.getViewById(contentView, R.id.spinner_title);
        tv_title.setText(mTitle);
        tv_cancel = Tools.getViewById(contentView, R.id.tv_cancel);
        tv_ok = Tools.getViewById(contentView, R.id.tv_ok);
        item_type = Tools.getViewById(contentView, R.id.item_type);

        typePickerView = Tools.getViewById(contentView, R.id.typePickerView);
        hourPickerView = Tools.getViewById(contentView, R.id.hourPickerView);
        minutesPickerView = Tools.getViewById(contentView, R.id.minutesPickerView);
        et_txt = Tools.getViewById(contentView, R.id.et_txt);
        btn_delete = Tools.getViewById(contentView, R.id.btn_delete);

        // The note is capped at 50 characters.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(50);

        et_txt.setFilters(new InputFilter[]{lengthFilter});
        et_txt.setHint("备注,最多输入60字符");

        //初始化考勤的数据
        initData();
        //初始化监听点击事件
        initEvent();
    }

    /**
     * 初始化考勤的类型
     */
    private void initData() {
        //获得考勤的类型集合
        typeList = WorkConstants.getAttendanceType();
        // Names are copied in typeList order, so a picker index maps straight back to a typeList
        // index in OK.
        typeArray = new String[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            typeArray[i] = typeList.get(i).getName();
        }
        if (mWorkInfo != null) {
            btn_delete.setVisibility(View.VISIBLE);

            et_txt.setText(mWorkInfo.getTxt());
            // Moves the caret to the end of the existing note.
            et_txt.setSelection(et_txt.getText().length());
        } else {
            mWorkInfo = new AttendanceInfo();
            //设置考勤的颜色和类型为考勤类型的第一个
            mWorkInfo.setColor(typeList.get(0).getColor());
            mWorkInfo.setName(typeList.get(0).getName());
        }

        //显示当前考勤的类型名称
        item_type.setSubTitleText(mWorkInfo.getName());

        //找不到对应类型时默认选中第一个
        int typeIndex = 0;
        // If no name matches, typeIndex stays 0 and the first type is preselected.
        for (int i = 0; i < typeArray.length; i++) {
            if (typeArray[i].equals(mWorkInfo.getName())) {
                typeIndex = i;
                break;
            }
        }

        //创建0-24的数组
        hourValue = new String[25];
        //定义下标的选中为0
        int hourIndex = 0;
        for (int i = 0; i <= 24; i++) {
            hourValue[i] = String.valueOf(i);
            //如果循环的i等于考勤的小时，那么将i值赋给下表的选中
            if (i == mWorkInfo.getHour()) {
                hourIndex = i;
            }
        }
        // Minutes 0 to 59 are filled the same way as hours.
        minutesValue = new String[60];
        int minuteIndex = 0;
        for (int i = 0; i <= 59; i++) {
            minutesValue[i] = String.valueOf(i);
            if (i == mWorkInfo.getMinute()) {
                minuteIndex = i;
            }
        }

        typePickerView.setDisplayedValuesAndPickedIndex(typeArray, typeIndex, true);
        hourPickerView.setDisplayedValuesAndPickedIndex(hourValue, hourIndex, true);
        minutesPickerView.setDisplayedValuesAndPickedIndex(minutesValue, minuteIndex, true);

    }

    /**
     * 监听器的设置
     */
    private void initEvent() {
        item_type.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OK();
            }
        });
        et_txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clearing FLAG_ALT_FOCUSABLE_IM when the note gains focus lets the window
                    // work with the soft keyboard for typing.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_delete) {
            delete();
        }
    }

    /**
     * 确定后设置考勤的数据（类型，小时，分钟）
     *
     */
    private void OK() {
        // Picker values are read as indexes into the value arrays, so index 8 in hourValue gives
        // hour 8.
        int typeIndex = typePickerView.getValue();
        int hourIndex = hourPickerView.getValue();
        int minutesIndex = minutesPickerView.getValue();

        int hour = Integer.parseInt(hourValue[hourIndex]);
        int minutes = Integer.parseInt(minutesValue[minutesIndex]);

        // A zero duration is rejected with a toast, and the dialog stays open.
        if (hour == 0 && minutes == 0) {
            MToast.showShort(mContext, "请选择时长");
            return;
        }

        // This checks the record's current name; the picked type is only written after the check
        // passes.
        if (mWorkInfo.getName().equals("")) {
            MToast.showShort(mContext, "请选择类别");
            return;
        }
        mWorkInfo.setName(typeList.get(typeIndex).getName());
        mWorkInfo.setColor(typeList.get(typeIndex).getColor());
        mWorkInfo.setHour(hour);
        mWorkInfo.setMinute(minutes);
        mWorkInfo.setTxt(et_txt.getText().toString());

        // The result is sent and the dialog closed only when a listener is set; without one the
        // dialog stays open.
        if (listener != null) {
            listener.onPopupWindowItemClick(getResult(0));
            dismiss();
        }
    }


    /**
     * 删除考勤的小提示对话框
     *
     */
    private void delete() {
        showAlertDialog("", "确定要删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    if (listener != null) {
                        listener.onPopupWindowItemClick(getResult(1));
                        dismiss();
                    }
                }
                // The alert closes whichever button is pressed.
                dialog.dismiss();
            }
        });
    }

    /**
     * 存放map集合
     *
     * @param type
     * @return
     */
    private Map getResult(int type) {
        // The keys "type" and "info" are the ones AttendanceFragment.showPopupMenuWorkAdd reads
        // back.
        Map map = new HashMap();
        map.put("type", type);
        map.put("info", mWorkInfo);
        return map;
    }
}
