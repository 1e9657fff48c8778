/*
 * Bottom dialog for editing one day's alarm in a shift cycle. It shows the day number and title,
 * hour and minute wheels, a three-way day picker, an enable checkbox and a grid of the distinct
 * shift titles in the whole list. The constructor stores the edited item, the full list and the
 * zero-based position, and initView fills the pickers from the item and wires the buttons. A grid
 * tap changes only the pending title in mTitle. OK copies mTitle, and the picker and checkbox
 * values when a listener is set, into the same AlarmShiftInfo object and passes it under the key
 * "info".
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmShiftInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PopupMenuShiftTime extends BaseBottomAnimDialog {

    private GridView mGridView;
    private ShiftAdapter adapter;
    private Context mContext;

    private TextView tv_title, tv_cancel, tv_ok;
    private CheckBox ck_alarm;
    private LinearLayout layout_alarm;
    private NumberPickerView hourPickerView;
    private NumberPickerView minutesPickerView;
    private NumberPickerView dayPickerView;
    private String[] hourValue, minutesValue, daysValue;
    /**
     * Full list of the cycle's items, used only to build the grid's title choices.
     */
    private List<AlarmShiftInfo> aList = null;
    private AlarmShiftInfo info = null;
    /**
     * Zero-based index of the edited day; the heading adds one, so position 0 reads as day 1.
     */
    private int mPosition = 0;
    /**
     * Pending title picked in the grid. It starts as the item's title and is also what the grid
     * highlights.
     */
    private String mTitle = null;

    public PopupMenuShiftTime(View contentView, int position, AlarmShiftInfo mItem, List<AlarmShiftInfo> list) {
        super(contentView, false);
        this.mContext = contentView.getContext();
        this.info = mItem;
        this.aList = list;
        this.mPosition = position;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_popup_menu_shift_time;
    }

    @Override
    public void initView(View v) {
        initWheelView(v);
        tv_title = v.findViewById(R.id.spinner_title);
        tv_cancel = v.findViewById(R.id.tv_cancel);
        tv_ok = v.findViewById(R.id.tv_ok);
        layout_alarm = v.findViewById(R.id.layout_alarm);
        ck_alarm = v.findViewById(R.id.ck_alarm);
        mGridView = v.findViewById(R.id.mGridView);
        String titleText = "第" + (mPosition + 1) + "天";
        // A null or empty title leaves only the day number in the heading.
        if (info.title != null && !"".equals(info.title)) {
            titleText += " (" + info.title + ")";
        }
        tv_title.setText(titleText);
        mTitle = info.title;

        layout_alarm.setVisibility(View.VISIBLE);
        ck_alarm.setChecked(info.enabled);
        // Passing the list through a HashSet drops entries that are equal under AlarmShiftInfo's
        // equals and hashCode, so each shift shows once. The grid order then follows the set's
        // iteration order, not the list order.
        HashSet<AlarmShiftInfo> hs = new HashSet<>(aList);
        List<AlarmShiftInfo> l = new ArrayList<AlarmShiftInfo>(hs);
        adapter = new ShiftAdapter(mContext);
        adapter.setList(l);
        mGridView.setAdapter(adapter);
        initEvent();

        // In the shift app the grid is hidden, so the title cannot change here and OK writes the
        // title back unchanged.
        if (CoreAppData.isShiftApp) {
            mGridView.setVisibility(View.GONE);
        }
    }

    private void initWheelView(View v) {
        hourPickerView = v.findViewById(R.id.hourPickerView);
        minutesPickerView = v.findViewById(R.id.minutesPickerView);
        dayPickerView = v.findViewById(R.id.dayPickerView);
        // 设置颜色
        int themeColor = CoreAppData.getThemeColor();
        hourPickerView.setSelectedTextColor(themeColor);
        hourPickerView.setDividerColor(themeColor);
        hourPickerView.setHintTextColor(themeColor);
        minutesPickerView.setSelectedTextColor(themeColor);
        minutesPickerView.setDividerColor(themeColor);
        minutesPickerView.setHintTextColor(themeColor);
        dayPickerView.setSelectedTextColor(themeColor);
        dayPickerView.setDividerColor(themeColor);
        dayPickerView.setHintTextColor(themeColor);

        hourValue = CoreConstants.hourArray;
        minutesValue = CoreConstants.minutesArray;
        daysValue = CoreConstants.shiftAlarmDaysArray;

        int hour = info.hour;
        int minute = info.minute;
        int day = info.day;
        // Maps the stored day to a picker index: -1 goes to 0, 1 goes to 2, and anything else goes
        // to 1. ok() inverts this mapping, so a stored 5 comes back as 0.
        if (day == -1) {
            day = 0;
        } else if (day == 1) {
            day = 2;
        } else {
            day = 1;
        }
        // The stored hour and minute are used directly as wheel indices, while ok() reads the
        // displayed text back with Integer.parseInt, so the array entries must parse as integers
        // for the values to survive the round trip.
        hourPickerView.setDisplayedValuesAndPickedIndex(hourValue, hour, true);
        minutesPickerView.setDisplayedValuesAndPickedIndex(minutesValue, minute, true);
        dayPickerView.setDisplayedValuesAndPickedIndex(daysValue, day, false);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(view -> dismiss());

        tv_ok.setOnClickListener(view -> {
            ok();
            dismiss();
        });
    }

    private void ok() {
        // Without a listener nothing from the pickers or checkbox is written to info. A title
        // tapped in the grid is written either way.
        info.title = mTitle;
        if (listener != null) {
            info.hour = Integer.parseInt(hourPickerView.getContentByCurrValue());
            info.minute = Integer.parseInt(minutesPickerView.getContentByCurrValue());
            int day = dayPickerView.getValue();
            if (day == 0) {
                day = -1;
            } else if (day == 2) {
                day = 1;
            } else {
                day = 0;
            }
            info.day = day;
            info.enabled = ck_alarm.isChecked();
            // The map carries the AlarmShiftInfo object the constructor received, already updated
            // in place.
            Map<String, Object> mParamMap = new HashMap<>();
            mParamMap.put("info", info);
            listener.onPopupWindowItemClick(mParamMap);
        }
    }

    /**
     * Grid adapter of shift titles. It reads and writes the dialog's mTitle, so the highlight
     * follows the pending choice rather than the stored one.
     */
    class ShiftAdapter extends CommonListAdapter<AlarmShiftInfo> {

        public ShiftAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.common_popup_menu_shift_time_itemtype;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final AlarmShiftInfo item, final int position) {
            TextView tv_item_name = holder.getView(R.id.item_name);
            // mutate() gives this view its own background drawable, so recoloring one cell does
            // not recolor others that share the resource.
            GradientDrawable myGrad = (GradientDrawable) tv_item_name.getBackground().mutate();
            tv_item_name.setText(item.title);
            // The cell whose title equals the pending title gets the theme color with white text;
            // a null title never matches.
            if (item.title != null && item.title.equals(mTitle)) {
                myGrad.setColor(CoreAppData.getThemeColor());
                tv_item_name.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                myGrad.setColor(Color.parseColor("#fff4f4f4"));
                tv_item_name.setTextColor(Color.parseColor("#333333"));
            }

            tv_item_name.setOnClickListener((v) -> {
                // Kept pending until OK, so Cancel discards it.
                mTitle = item.title;
                // Picking the 休息 title also unchecks the alarm; any other title leaves the
                // checkbox as it is.
                if (item.title.equals("休息")) {
                    ck_alarm.setChecked(false);
                }
                // Redraws every cell so the highlight moves to the new choice.
                notifyDataSetChanged();
            });
        }
    }
}
