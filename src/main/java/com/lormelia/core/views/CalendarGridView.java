/*
 * Shows a month of wage records as a grid of day cells. setData hands a list of WageDateInfo to
 * the single inner adapter, which the embedded grid uses to build one cell per entry. Each cell
 * shows the day number with a lunar caption, an overtime badge and a leave badge with their hours,
 * and a one-character shift badge. Its background depends on its column and on whether it is
 * today. Entries with a day of zero or less are blank cells. Taps on real days go to the listener
 * from setOnDayClickListener, which is read at tap time, so it can be set before or after data.
 */
package com.lormelia.core.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.WageDateInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;

import java.util.Calendar;
import java.util.List;

public class CalendarGridView extends FrameLayout {
    private Context mContext;
    private View mRootView;

    private MyGridView mCalGrid;

    private ItemAdapter adapter;

    public void setOnDayClickListener(OnDayClickListener listener) {
        clickListener = listener;
    }

    protected OnDayClickListener clickListener;


    public CalendarGridView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_views_calendar_grid, null);
        addView(mRootView);

        mCalGrid = Tools.getViewById(mRootView,R.id.mCalGrid);

        adapter = new ItemAdapter(mContext);
        mCalGrid.setAdapter(adapter);
    }

    /**
     * List order is cell order, so the caller supplies any leading blank entries; weekend shading
     * assumes week rows start at positions 0, 7, 14 and so on.
     */
    public void setData(List<WageDateInfo> list){
        adapter.setList(list);
        invalidate();
    }


    /**
     * Cells are recycled, so every branch below resets text, visibility and background instead of
     * relying on layout defaults.
     */
    class ItemAdapter extends CommonListAdapter<WageDateInfo> {
        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_views_calendar_grid_item;
            cal = Calendar.getInstance();
        }

        /**
         * One Calendar is shared by all cells; each bind overwrites year, month and day before
         * reading it.
         */
        Calendar cal;
        int bgWeekend = Color.parseColor("#fff9e9");
        int bgNormal = Color.parseColor("#FFFFFF");
        int bgToday = Color.parseColor("#eaf5f2");

        @Override
        public void getCommonView(final ViewHolder holder, final WageDateInfo item , int position) {
            LinearLayout rootView = holder.getView(R.id.root_view);
            TextView tvJb = holder.getView(R.id.tv_jb);
            TextView tvQj = holder.getView(R.id.tv_qj);
            TextView tvDay = holder.getView(R.id.tv_day);
            TextView tvLunDate = holder.getView(R.id.tv_lun_date);

            // A day of zero or less marks a blank cell outside the month, and its texts are
            // cleared so a recycled cell keeps no earlier date.
            if (item.day > 0){
                tvDay.setText(item.day +"");
                // Passes month - 1, the same zero-based form given to Calendar below; the
                // getChinese text becomes the caption under the day number.
                ChineseCalendar lc = new ChineseCalendar(item.year, item.month - 1, item.day);
                String chinese = lc.getChinese(803);
                //农历
                LunarUtils.getLunDateString(item.year, item.month, item.day);

                tvLunDate.setText(chinese);
            }else{
                tvDay.setText("");
                tvLunDate.setText("");
            }

            WageItemInfo jbInfo = null;
            WageItemInfo qjInfo = null;
            if (item.jbInfo != null){
                jbInfo = item.jbInfo.getItemInfo();
            }
            if (item.qjInfo != null){
                qjInfo = item.qjInfo.getItemInfo();
            }

            boolean isToday = false;
            // Any exception from the date helpers leaves isToday false instead of aborting the
            // bind, and a year of zero or less skips the checks.
            try{
                if (item.year>0){
                    cal.set(Calendar.YEAR, item.year);
                    // Calendar months are zero-based, so a stored month of 3 is set as 2.
                    cal.set(Calendar.MONTH, item.month - 1);
                    cal.set(Calendar.DATE, item.day);

                    String weekDay = TimeUtils.getWeekOfDate(cal.getTime());
                    if (!weekDay.equals("星期日") && !weekDay.equals("星期六")){
                    }
                    isToday = TimeUtils.isToday(cal.getTime());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // first and last column of each week row are weekend days
            int column = (position + 1) % 7;
            // Worked values: positions 0 and 6 give columns 1 and 0, both shaded as weekend, while
            // position 3 gives 4 and stays normal.
            if (column == 0 || column == 1){
                rootView.setBackgroundColor(bgWeekend);
            }else{
                rootView.setBackgroundColor(bgNormal);
            }

            // Set after the column colour, so today's background wins even in a weekend column.
            if (isToday){
                rootView.setBackgroundColor(bgToday);
            }

            double jbHour = -1;

            // The overtime badge shows only when jbInfo exists and its formatted hours are above
            // zero; otherwise it goes INVISIBLE, which keeps its space so cells stay aligned.
            boolean showJb = true;
            if (jbInfo != null){
                jbHour = WageUtils.formatHour(jbInfo.getHour(), jbInfo.getMinute());

                if (jbHour>0){
                    tvJb.setText(jbHour +"h");
                }else{
                    showJb = false;
                }
            }else{
                showJb = false;
            }

            if (showJb){
                int color = jbInfo.getShiftColor();

                // The fill uses the shift colour at alpha 100 of 255, so it sits lighter behind
                // text in the same colour at full opacity.
                tvJb.setBackgroundColor(ColorUtils.setAlphaComponent(color, 100));
                tvJb.setTextColor(color);

                tvJb.setVisibility(View.VISIBLE);
            }else{
                tvJb.setText("");
                tvJb.setVisibility(View.INVISIBLE);
            }

            boolean showQj = true;
            double qjHour = -1;
            if (qjInfo != null){
                qjHour = WageUtils.formatHour(qjInfo.getHour(), qjInfo.getMinute());

                if (qjHour>0){
                    // The label is the first character of the holiday name followed by the hours,
                    // e.g. a name starting with X and 2.5 hours gives X2.5h; an empty name throws
                    // StringIndexOutOfBoundsException.
                    tvQj.setText(qjInfo.holiday.substring(0,1) + qjHour + "h");
                }else{
                    showQj = false;
                }
            }else{
                showQj = false;
            }
            if (showQj){
                int color = qjInfo.getHolidayColor();

                tvQj.setBackgroundColor(ColorUtils.setAlphaComponent(color, 100));
                tvQj.setTextColor(color);

                tvQj.setVisibility(View.VISIBLE);
            }else{
                tvQj.setText("");
                tvQj.setVisibility(View.INVISIBLE);
            }


            TextView tvShift = holder.getView(R.id.tv_shift);
            // mutate() gives this cell its own drawable state, so setColor below recolours only
            // this badge and not other cells sharing that background.
            GradientDrawable myGrad = (GradientDrawable)tvShift.getBackground().mutate();
            tvShift.setVisibility(View.GONE);

            if (showJb){
                int shiftValue = jbInfo.shift;
                MenuParamInfo shiftInfo = WorkConstants.getShiftInfo(shiftValue);
                if (shiftInfo!=null){
                    myGrad.setColor(shiftInfo.getColor());
                    tvShift.setBackgroundDrawable(myGrad);
                    tvShift.setText(shiftInfo.getName().substring(0,1));
                    tvShift.setVisibility(View.VISIBLE);
                }
            }

            // Runs after the overtime block, so when both badges show, the leave entry's shift
            // colour and letter replace the overtime one.
            if (showQj){
                int shiftValue = qjInfo.shift;
                MenuParamInfo shiftInfo = WorkConstants.getShiftInfo(shiftValue);
                if (shiftInfo!=null){
                    myGrad.setColor(shiftInfo.getColor());
                    tvShift.setBackgroundDrawable(myGrad);
                    tvShift.setText(shiftInfo.getName().substring(0,1));
                    tvShift.setVisibility(View.VISIBLE);
                }
            }


            // The handler is set on every bind so a recycled cell reports its current item; blank
            // cells and an unset listener make the tap do nothing.
            holder.getConvertView().setOnClickListener(view -> {
                if (item.day > 0 && CalendarGridView.this.clickListener != null) {
                    CalendarGridView.this.clickListener.OnDayClickListener(item);
                }
            });
        }
    }


    public interface OnDayClickListener {
        void OnDayClickListener(WageDateInfo message);
    }
}
