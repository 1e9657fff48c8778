/*
 * Bottom dialog with two cyclic wheels for hour and minute and an optional alarm checkbox. The
 * constructors store the starting time, and initView sets up the wheels, selects those values and
 * wires Cancel and OK. OK reports the chosen indices and the checkbox state to the listener under
 * the keys "hour", "minutes" and "alarm".
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.wheelview.WheelView;
import com.dravovo.mdroid.widget.wheelview.adapter.ArrayWheelAdapter;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PopupMenuTime extends BaseBottomAnimDialog {

    private WheelView wl_hour;
    private WheelView wl_minutes;
    /**
     * Both constructors overwrite these starting values; after OK they hold the last reported
     * choice.
     */
    private int hour = 10;
    private int minutes = 0;
    private boolean showAlarm = false;
    private boolean ckFlag = false;

    private Context mContext;

    private TextView tv_title, tv_cancel, tv_ok;
    private CheckBox ck_alarm;
    private LinearLayout layout_alarm;

    public PopupMenuTime(View contentView, int hour, int minutes) {
        super(contentView, false);
        this.mContext = contentView.getContext();
        this.hour = hour;
        this.minutes = minutes;
    }

    /**
     * Only this constructor turns on the alarm row, with ckFlag as its initial checked state.
     */
    public PopupMenuTime(View contentView, int hour, int minutes, boolean ckFlag) {
        super(contentView, false);
        this.mContext = contentView.getContext();
        this.hour = hour;
        this.minutes = minutes;
        showAlarm = true;
        this.ckFlag = ckFlag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_time;
    }

    @Override
    public void initView(View v) {
        initWheelView(v);
        tv_title = v.findViewById(R.id.spinner_title);
        tv_cancel = v.findViewById(R.id.tv_cancel);
        tv_ok = v.findViewById(R.id.tv_ok);
        layout_alarm = v.findViewById(R.id.layout_alarm);
        ck_alarm = v.findViewById(R.id.ck_alarm);
        tv_title.setText("时间");
        // Hour and minute are used as item indices, so hour 10 selects the eleventh entry of the
        // hour array.
        wl_hour.setCurrentItem(hour);
        wl_minutes.setCurrentItem(minutes);

        // Without showAlarm the row keeps the visibility the layout gives it, yet ok() still reads
        // the checkbox.
        if (showAlarm) {
            layout_alarm.setVisibility(View.VISIBLE);
            ck_alarm.setChecked(ckFlag);
        }

        initEvent();
    }

    private void initWheelView(View v) {
        Calendar mCalendar = Calendar.getInstance();
        wl_hour = v.findViewById(R.id.wl_hour);
        wl_minutes = v.findViewById(R.id.wl_minutes);

        ArrayWheelAdapter<String> hour_adapter = new ArrayWheelAdapter<String>(mContext, CoreConstants.hourArray);
        wl_hour.setViewAdapter(hour_adapter);
        hour_adapter.setTextSize(38);
        // A cyclic wheel wraps around, so scrolling past the last entry returns to the first.
        wl_hour.setCyclic(true);

        ArrayWheelAdapter<String> min_adapter = new ArrayWheelAdapter<String>(mContext, CoreConstants.minutesArray);
        wl_minutes.setViewAdapter(min_adapter);
        min_adapter.setTextSize(38);
        wl_minutes.setCyclic(true);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ok();
                dismiss();
            }
        });
    }

    /**
     * Nothing is read or reported when no listener is set; both buttons dismiss either way.
     */
    private void ok() {
        if (listener != null) {
            // The map carries wheel indices rather than the displayed text, which matches how
            // initView selected them.
            hour = wl_hour.getCurrentItem();
            minutes = wl_minutes.getCurrentItem();
            ckFlag = ck_alarm.isChecked();

            Map<String, Object> mParamMap = new HashMap<String, Object>();
            mParamMap.put("hour", hour);
            mParamMap.put("minutes", minutes);
            mParamMap.put("alarm", ckFlag);
            listener.onPopupWindowItemClick(mParamMap);
        }
    }

}
