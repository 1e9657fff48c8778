/*
 * Fills each grid cell for one attendance type: a swatch tinted with the type's color, and a label
 * giving its name and total hours. The number is drawn in the type's color when positive and in
 * grey otherwise. formatHour turns hours and minutes into decimal hours rounded to two places, and
 * AttendanceCountFragment also uses it for the chart values.
 */
package com.lormelia.core.module.work.attendance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;

import java.math.BigDecimal;

public class AttendanceAdapter extends CommonListAdapter<AttendanceTypeInfo> {

    private int mType = 0;

    public AttendanceAdapter(Context mContext, int type) {
        super(mContext);
        this.mContext = mContext;
        this.mLayoutId = R.layout.common_module_work_list_item_type;
        mType = type;
    }

    @Override
    public void getCommonView(ViewHolder helper, final AttendanceTypeInfo item, final int position) {
        TextView tvType = (TextView) helper.getView(R.id.tv_type);
        TextView tvTypeName = (TextView) helper.getView(R.id.tv_type_name);

        // mutate() gives this view its own drawable, so tinting one cell does not recolor others
        // that share the same background.
        GradientDrawable gradientDrawable = (GradientDrawable) tvType.getBackground().mutate();
        gradientDrawable.setColor(item.getColor());

        double hour = formatHour(item.getHours(), item.getMinutes());
        String str = item.getName() + ":  " + hour + " 小时";

        int textColor = Color.parseColor("#757575");
        if (hour > 0) {
            textColor = item.getColor();
        }

        TextUtils.setTextViewColor(tvTypeName, str, hour + "", textColor);
    }

    public double formatHour(int hour, int minute) {
        if (minute > 0) {
            // Example: 7 hours and 20 minutes gives 7.33. Minutes are not capped at 59, so 1 hour
            // and 90 minutes gives 2.5.
            double hourD = hour + minute / 60f;
            return decimalFormat(hourD, 2);
        }
        // Whole hours skip rounding and are returned unchanged.
        return hour;
    }

    public double decimalFormat(double value, int n) {
        BigDecimal bg = new BigDecimal(value);
        return bg.setScale(n, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
