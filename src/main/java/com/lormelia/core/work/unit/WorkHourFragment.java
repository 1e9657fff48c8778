/*
 * Fragment that shows one month of channel-1 hour records on a calendar, marking each recorded day
 * with its type color and hours, e.g. "7.5h", above a grid of per-type totals. Scrolling to
 * another month reloads that month's records, and tapping a day opens PopupMenuAttendanceAdd
 * filled from that day's record. The popup's result is written back into the record, which DbWork
 * deletes, inserts or updates. The day's marker and list entries are then dropped and the month
 * reloaded. The selected date lives in cYear, cMonth and cDay, which these steps share.
 */
package com.lormelia.core.work.unit;

import android.view.View;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.FontTextView;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.module.work.attendance.AttendanceAdapter;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.module.work.attendance.AttendanceTypeInfo;
import com.lormelia.core.module.work.attendance.PopupMenuAttendanceAdd;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorkHourFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener{

    private PopupMenuAttendanceAdd mPopupMenuWorkAdd;
    private AttendanceAdapter mAdapter = null;
    private MyGridView mGridView;
    private CalendarView mCalendarView;

    private TextView iv_next,iv_pre,tv_today,btn_count;
    private FontTextView tv_date;
    /**
     * Selected date, with months 1 to 12 as the calendar view reports them. Set in initView and on
     * every calendar selection.
     */
    private int cYear,cMonth,cDay;
    /**
     * Day markers passed whole to the calendar view, keyed by each marker's string form.
     */
    private Map<String, com.haibin.calendarview.Calendar> schemeMap=new HashMap<>();
    /**
     * Records of the displayed month, replaced on each initData.
     */
    private List<WorkInfo> workList=null;
    /**
     * Reused by showPopupMenuWorkAdd to format the selected date; its months are zero-based.
     */
    Calendar cal= Calendar.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_fragment_attendance;
    }

    @Override
    protected void initView() {
        mAdapter = new AttendanceAdapter(mContext,0);
        mGridView=(MyGridView) getViewById(R.id.mGridView);
        mGridView.setAdapter(mAdapter);
        iv_pre=(TextView) getViewById(R.id.iv_pre);
        iv_next=(TextView) getViewById(R.id.iv_next);
        tv_date=(FontTextView) getViewById(R.id.tv_date);
        tv_today=(TextView) getViewById(R.id.tv_today);
        btn_count=(TextView) getViewById(R.id.btn_count);
        mCalendarView=(CalendarView) getViewById(R.id.calendarView);
        cYear = mCalendarView.getCurYear();
        cMonth = mCalendarView.getCurMonth();
        cDay = mCalendarView.getCurDay();
        initEvent();
    }

    /**
     * Month 3 shows as "03月". The today button is hidden while the current month is on screen.
     */
    private void initTitle(){
        if(cMonth>9){
            tv_date.setText(cYear+"年"+cMonth+"月");
        }else{
            tv_date.setText(cYear+"年0"+cMonth+"月");
        }
        if (cYear==mCalendarView.getCurYear() && cMonth==mCalendarView.getCurMonth()){
            tv_today.setVisibility(View.GONE);
        }else{
            tv_today.setVisibility(View.VISIBLE);
        }
    }
    private void initEvent(){
        mCalendarView.setOnCalendarSelectListener(this);
        iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarView.scrollToPre();
            }
        });
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarView.scrollToNext();
            }
        });
        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarView.scrollToCurrent();
            }
        });
        btn_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.openActivity(mContext, CountActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // Channel-1 records for the displayed month; initCount totals this same list.
        workList=DbWork.getMonthList(cYear,cMonth,1);
        for (WorkInfo item :workList){
            formatHour(item.getHour(),item.getMinute());
            schemeMap.put(getSchemeCalendar(item).toString(),getSchemeCalendar(item));
        }

        // Markers put earlier stay in schemeMap until removeScheme drops them, and the whole map
        // is handed to the view each time.
        mCalendarView.setSchemeDate(schemeMap);
        initCount();
    }

    /**
     * Builds a day's marker from cYear, cMonth, the record's day, its type color and its hours
     * text. 7 h 30 min gives "7.5h"; 8 h 0 min gives "8.0h", because formatHour returns a double.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(WorkInfo item) {
        double hour=formatHour(item.getHour(),item.getMinute());
        String scheme=hour+"h";
        return CommonUtils.getSchemeCalendar(cYear,cMonth,item.getDay(),item.getTypeColor(),scheme);
    }
    /**
     * Removes the marker for the record's date and every list entry on that date, so the next
     * initData rebuilds that day from the database alone; a deleted record then leaves no marker.
     */
    private void removeScheme(WorkInfo item){
        CommonUtils.removeScheme(item.getYear(),item.getMonth(),item.getDay(),schemeMap);
        Iterator<WorkInfo> iterator=workList.iterator();
        while(iterator.hasNext()){
            WorkInfo entity=iterator.next();
            if (entity.getYear()==item.getYear() && entity.getMonth()==item.getMonth()
                    &&entity.getDay()==item.getDay()){
                iterator.remove();
            }
        }
    }

    /**
     * Returns the first record on the selected date, or null when there is none.
     */
    private WorkInfo getWorkInfo(){
        WorkInfo result=null;
        for (WorkInfo item : workList) {
            if (item.getYear() == cYear && item.getMonth() == cMonth && item.getDay() == cDay) {
                result = item;
                break;
            }
        }
        return result;
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        onDateSelected(calendar,isClick);
    }

    /**
     * A click opens the editor for that day. Any other selection, such as moving to another month,
     * reloads the month.
     */
    public void onDateSelected(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        cYear = calendar.getYear();
        cMonth = calendar.getMonth();
        cDay = calendar.getDay();
        initTitle();
        if (isClick){
            showPopupMenuWorkAdd(mCalendarView.getRootView());
        }else{
            initData();
        }
    }

    private void showPopupMenuWorkAdd(View target){
        cal.set(Calendar.YEAR,cYear);
        // Converts the 1-to-12 month back to Calendar's zero-based form.
        cal.set(Calendar.MONTH,cMonth-1);
        cal.set(Calendar.DAY_OF_MONTH,cDay);
        String date = TimeUtils.formatDate(cal.getTime()) + " " + TimeUtils.getWeekOfDate(cal.getTime());
        // The day's record goes into the popup as an AttendanceInfo and its result comes back
        // into the same WorkInfo.
        WorkInfo found = getWorkInfo();
        final WorkInfo work = found == null ? new WorkInfo() : found;
        // Left null for a day with no record, so the popup opens empty.
        AttendanceInfo info = null;
        if (found != null) {
            info = new AttendanceInfo();
            info.setName(work.getTypeName());
            info.setColor(work.getTypeColor());
            info.setHour(work.getHour());
            info.setMinute(work.getMinute());
            info.setTxt(work.getMemo());
        }
        mPopupMenuWorkAdd = new PopupMenuAttendanceAdd(target, date, info);
        mPopupMenuWorkAdd.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                Map map = (HashMap) obj;
                AttendanceInfo a = (AttendanceInfo) map.get("info");
                // Every field is copied from the popup result before the type is checked, so even
                // a delete first overwrites the in-memory record.
                work.setYear(cYear);
                work.setMonth(cMonth);
                work.setDay(cDay);
                work.setChannelId(1);
                work.setTypeName(a.getName());
                work.setTypeColor(a.getColor());
                work.setHour(a.getHour());
                work.setMinute(a.getMinute());
                work.setMemo(a.getTxt());
                // Type 1 deletes by id. Otherwise, id 0 marks a record never saved, which is
                // inserted, and any other id is updated.
                if ((Integer) map.get("type") == 1) {
                    DbWork.delete(work.getId());
                } else if (work.getId() == 0) {
                    DbWork.save(work);
                } else {
                    DbWork.update(work);
                }
                // The old marker and list entry go before the reload, so the calendar shows the
                // stored state.
                removeScheme(work);
                initData();
            }
        });
        mPopupMenuWorkAdd.show();
    }

    /**
     * Turns minutes into a fraction of an hour rounded to one decimal: 7 h 20 min gives 7.333 and
     * then 7.3. With 0 minutes, the hour comes back unchanged.
     */
    private double formatHour(int hour,int minute){
      if (minute>0){
          double s=hour+minute/60f;
          return decimalFormat(s,1);
      }
      return hour;
    }

    /**
     * Rounds half up at d decimals. new BigDecimal(double) takes the double's exact binary value,
     * so a value stored just below a .x5 boundary rounds down.
     */
    public static  double decimalFormat(double value,int d) {
        BigDecimal b = new BigDecimal(value);
        return b.setScale(d, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * Hours and minutes are added separately, and minutes are never carried into hours: two
     * 30-minute records add 60 to minutes and nothing to hours.
     */
    private void initCount(){
        // The month's hours by type, summed like the attendance page's month count.
        List<AttendanceTypeInfo> typeList = WorkConstants.getAttendanceType();
        for (AttendanceTypeInfo t : typeList) {
            for (WorkInfo item : workList) {
                if (t.getName().equals(item.getTypeName())) {
                    t.setHours(t.getHours() + item.getHour());
                    t.setMinutes(t.getMinutes() + item.getMinute());
                }
            }
        }
        mAdapter.setList(typeList);
    }

}
