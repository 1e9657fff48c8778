/*
 * Binds AlarmInfo items to list rows showing title, date, time and repeat text, and reacts to each
 * row's switch, tap and long press. getCommonView fills a row and wires its listeners.
 * changeEnable recolors the row's four text fields to match the enabled flag. showPopupMenuDelete
 * lazily builds one delete/cancel popup that all rows share, and rebinds its click listener to the
 * pressed item on every call. Switching an alarm on or off schedules or cancels it, and both that
 * and deleting call AlarmNotificationUtils.showAlarmNotification afterwards.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.utils.AlarmNotificationUtils;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟列表
 */
public class AlarmAdapter extends CommonListAdapter<AlarmInfo> {
    /**
     * Created once, anchored to the row view of the first long press, and reused for later rows;
     * only its click listener changes per call.
     */
    private PopupMenuList mPopupMenuList;
    /**
     * Entries carry value 1 for delete and 0 for cancel; the popup handler acts only on 1.
     */
    private List<MenuParamInfo> menuList;

    public AlarmAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mLayoutId = R.layout.common_remind_list_item_remind;
    }

    @Override
    public void getCommonView(final ViewHolder holder, final AlarmInfo item, final int position) {
        //显示分割线
        if (holder.getPosition() == getCount() - 1) {
            // Only the last row shows mLine: with 3 alarms, only position 2 matches getCount() -
            // 1. Both branches set visibility because recycled rows keep the previous state.
            holder.setVisible(R.id.mLine, true);
        } else {
            holder.setVisible(R.id.mLine, false);
        }
        holder.setText(R.id.item_name, item.getTitle());
        //设置闹钟日期
        String strToday = SchedulerAlarm.formatDay(item.getTime());
        holder.setText(R.id.item_today, strToday);
        //载入时间，闹钟重复日
        if (item.getType() == 0) {
            // Type 0 alarms pad hour and minute to two digits, so 7 and 5 give "07:05", and show
            // weekly repeat text from SchedulerAlarm.formatWeek.
            holder.setText(R.id.item_time, forMateTime(item.getHour()) + ":" + forMateTime(item.getMinutes()));
            String strRepeatDays = SchedulerAlarm.formatWeek(mContext, item.getRepeatType(), item.getRepeatDays());
            holder.setText(R.id.item_days, strRepeatDays);
        } else {
            // Other types take the time from the stored timestamp and give the cycle length as the
            // size of the shift alarm list, so 4 entries read "(周期4天)".
            String strTime = TimeUtils.formatDate(item.getTime(), "HH:mm");
            holder.setText(R.id.item_time, strTime);
            String strRepeat = item.getShiftName() + " (周期" + item.getShiftAlarmList().size() + "天)";
            holder.setText(R.id.item_days, strRepeat);
        }
        // Colors are reset on every bind because a recycled row may still carry another alarm's
        // disabled colors.
        changeEnable(holder, item.isEnabled());
        //切换闹钟开关
        final CheckBox view = ((CheckBox) holder.getView(R.id.ck_switch));
        // setChecked does not fire an OnClickListener, so restoring the state here never schedules
        // or cancels anything; only a user click does.
        view.setChecked(item.isEnabled());
        view.setOnClickListener(view1 -> {
            // The new checked state goes into both enabled flags before the alarm is scheduled or
            // cancelled.
            item.setEnabled(view.isChecked());
            item.setAlarmEnabled(view.isChecked());
            if (view.isChecked()) {
                // Enabling redraws the whole list, so the row is rebound with enabled colors and
                // its date text is recomputed. Disabling only recolors this row.
                item.schedule();
                notifyDataSetChanged();
            } else {
                item.cancel();
                changeEnable(holder, view.isChecked());
            }
            AlarmNotificationUtils.getInstance().showAlarmNotification(mContext);
        });
        //跳转时间设置页面
        holder.getConvertView().setOnClickListener(view1 -> PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Alarm.getType(), item));
        //删除闹钟项
        holder.getConvertView().setOnLongClickListener(view1 -> {
            showPopupMenuDelete(view1, item);
            // Returning true consumes the long press, so on release the row's click
            // listener does not run.
            return true;
        });
    }
    /**
     * 闹钟可不可用
     */
    private void changeEnable(final ViewHolder holder, boolean flag) {
        // When enabled, each field gets its own color; when disabled, all four share
        // alarm_item_disable.
        if (flag) {
            holder.setTextColor(R.id.item_time, mContext.getResources().getColor(R.color.alarm_item_time));
            holder.setTextColor(R.id.item_today, mContext.getResources().getColor(R.color.alarm_item_today));
            holder.setTextColor(R.id.item_name, mContext.getResources().getColor(R.color.alarm_item_name));
            holder.setTextColor(R.id.item_days, mContext.getResources().getColor(R.color.alarm_item_days));
        } else {
            holder.setTextColor(R.id.item_time, mContext.getResources().getColor(R.color.alarm_item_disable));
            holder.setTextColor(R.id.item_today, mContext.getResources().getColor(R.color.alarm_item_disable));
            holder.setTextColor(R.id.item_name, mContext.getResources().getColor(R.color.alarm_item_disable));
            holder.setTextColor(R.id.item_days, mContext.getResources().getColor(R.color.alarm_item_disable));
        }
    }

    /**
     * 显示列表菜单
     */
    private void showPopupMenuDelete(View v, final AlarmInfo item) {
        if (menuList == null) {
            menuList = new ArrayList<>();
            menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
            menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
        }
        if (mPopupMenuList == null) {
            mPopupMenuList = new PopupMenuList(v, menuList);
        }
        // The listener is replaced on each call so that delete acts on the item just long-pressed,
        // not the one the popup was first built for.
        mPopupMenuList.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                MenuParamInfo item1 = (MenuParamInfo) obj;
                int type = (Integer) item1.getValue();
                if (type == 1) {
                    // Deletion runs item.delete(), removes the row from the adapter, deletes the
                    // database record by id, then refreshes the notification and shows a toast.
                    item.delete();
                    remove(item);
                    DbAlarm.delete(item.getId());
                    AlarmNotificationUtils.getInstance().showAlarmNotification(mContext);
                    MToast.showShort(mContext, "闹钟已删除");
                }
            }
        });
        mPopupMenuList.show();
    }

    /**
     * 替换时间中的小时或分钟前加“0”
     */
    private String forMateTime(int time) {
        // Values below 10 get a leading zero: 9 gives "09", and 12 stays "12".
        return time < 10 ? "0" + time : String.valueOf(time);
    }

}
