/*
 * Edits one to-do item, either an existing ScheduleInfo passed in the activity intent or a new
 * one, and saves it. initView finds the views and wires clicks, and initData fills them from the
 * item. The popups for date, time, alarm, repeat and event change the shared fields mDate,
 * start_hour, start_minutes and mScheduleInfo. save() combines these fields into a start time and
 * writes the record. It then posts a RefreshCalendarEvent so that list screens reload, and
 * schedules the alarm.
 */
package com.lormelia.core.remind.ui;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MButton;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerTodo;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.ui.popupmenu.PopupMenuAlarm;
import com.lormelia.core.ui.popupmenu.PopupMenuGrid;
import com.lormelia.core.ui.popupmenu.PopupMenuTime;
import com.lormelia.core.ui.popupmenu.PopupMenuTodoEvent;
import com.lormelia.core.utils.PageUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TodoAddFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout layout_start_date;
    private TextView tv_start_date;
    private TextView tv_start_time;
    private LinearLayout layout_start_time;
    private LinearLayout layout_alarm;
    private TextView tv_alarm;
    private LinearLayout layout_repeat;
    private TextView tv_repeate;
    private LinearLayout layout_btn;
    private MButton btn_delete;
    private MButton btn_complate;
    /**
     * The record being edited; it is never null after initData, because a missing intent extra is
     * replaced by a new ScheduleInfo, and every popup callback writes into it.
     */
    private ScheduleInfo mScheduleInfo;
    private EditText et_title;

    private PopupMenuDate mPopupMenuDate; //日期
    /**
     * Holds the chosen day; save() takes only its date part and replaces the clock time with
     * start_hour and start_minutes.
     */
    private Date mDate = new Date();
    private PopupMenuTime mPopupMenuTime; //时间
    /**
     * Hour and minute of the start time, kept apart from mDate so the time picker can change them
     * on its own; the defaults are overwritten in initData.
     */
    private int start_hour = 9; //开始小时
    private int start_minutes = 0; //开始分钟
    private PopupMenuAlarm mPopupMenuAlarm; //提醒
    /**
     * Shared with the popups: the checked flags set in initData on these same objects are what the
     * popups show as already selected.
     */
    private List<MenuParamInfo> repeatList = CoreConstants.repeatAlarm();
    private List<MenuParamInfo> alarmList = CoreConstants.timeAlarm();
    private PopupMenuGrid mPopupMenuRepeate; //重复

    private LinearLayout layout_type_gz;
    private LinearLayout layout_type_sh;
    private LinearLayout layout_type_xx;
    private LinearLayout layout_type_yl;
    private TextView tv_type_gz;
    private TextView tv_type_sh;
    private TextView tv_type_xx;
    private TextView tv_type_yl;
    private PopupMenuTodoEvent mPopupMenuTodoEvent;
    private ImageView iv_event;

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_todo_add;
    }

    @Override
    protected void initView() {

        showLeftIcon();
        showRightButton("保存", view -> {
            save();
        });

        setActionBarTitle("待办");
        // 倒班应用隐藏分类
        String appPackageName = AppUtils.getAppPackageName(mContext);
        // Only the app whose package name matches the shift app source loses the category row; the
        // type handlers stay wired, but their views cannot be reached.
        if (appPackageName.equals(MBaseConstants.AppSource.shift.getType())) {
            getViewById(R.id.layout_type_view).setVisibility(View.GONE);
        }

        iv_event = getViewById(R.id.iv_event);
        et_title = getViewById(R.id.et_title);
        // Caps the title at 200 characters at input time, so save() never sees a longer title.
        et_title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        tv_start_date = getViewById(R.id.tv_start_date);
        tv_start_time = getViewById(R.id.tv_start_time);
        tv_repeate = getViewById(R.id.tv_repeate);
        tv_alarm = getViewById(R.id.tv_alarm);

        layout_start_date = getViewById(R.id.layout_start_date);
        layout_start_time = getViewById(R.id.layout_start_time);
        layout_alarm = getViewById(R.id.layout_alarm);
        layout_repeat = getViewById(R.id.layout_repeat);
        layout_btn = getViewById(R.id.layout_btn);
        btn_delete = getViewById(R.id.btn_delete);
        btn_complate = getViewById(R.id.btn_complate);

        // 分类
        layout_type_gz = getViewById(R.id.layout_type_gz);
        layout_type_sh = getViewById(R.id.layout_type_sh);
        layout_type_xx = getViewById(R.id.layout_type_xx);
        layout_type_yl = getViewById(R.id.layout_type_yl);
        tv_type_gz = getViewById(R.id.tv_type_gz);
        tv_type_sh = getViewById(R.id.tv_type_sh);
        tv_type_xx = getViewById(R.id.tv_type_xx);
        tv_type_yl = getViewById(R.id.tv_type_yl);
        showSoftInput(mContext, et_title);

        initEvent();
    }

    @Override
    protected void initData() {
        // Reads the views found in initView, so it must run after it; "info" selects edit mode and
        // "date" seeds the day for a new item.
        mScheduleInfo = (ScheduleInfo) getActivity().getIntent().getSerializableExtra("info");
        mDate = (Date) getActivity().getIntent().getSerializableExtra("date");
        if (mDate == null) {
            mDate = new Date();
        }
        Calendar calendar = Calendar.getInstance();
        if (mScheduleInfo != null) {
            // Delete and complete buttons appear only when editing; a state of 1 means done, so
            // the button offers to undo it.
            layout_btn.setVisibility(View.VISIBLE);
            // In edit mode the stored start time replaces any "date" extra.
            mDate = TimeUtils.getDateTime(mScheduleInfo.getStartTime());
            if (mScheduleInfo.getState() == 1) {
                btn_complate.setText("取消标记完成");
            }
            initType(mScheduleInfo.getType());
        } else {
            mScheduleInfo = new ScheduleInfo();
            // A new item defaults to 30 minutes after the given date; Date rolls the overflow
            // over, e.g. 10:45 becomes 11:15 and 23:50 moves to 00:20 the next day.
            mDate.setMinutes(mDate.getMinutes() + 30);
        }
        calendar.setTime(mDate);
        start_hour = calendar.get(Calendar.HOUR_OF_DAY);
        start_minutes = calendar.get(Calendar.MINUTE);

        String alarm = "";
        // The alarm is a comma-separated list of values, e.g. "0,15"; each value that matches an
        // alarmList entry checks that entry and adds its name, and values with no match are
        // skipped.
        if (mScheduleInfo.getAlarm() != null && !mScheduleInfo.getAlarm().equals("")) {
            String strAlarm[] = mScheduleInfo.getAlarm().split(",");
            for (int i = 0; i < strAlarm.length; i++) {
                for (MenuParamInfo info : alarmList) {
                    if (info.getValue().toString().equals(strAlarm[i])) {
                        info.setChecked(true);
                        alarm += info.getName() + ",";
                    }
                }
            }
            if (!alarm.equals("")) {
                // Drops the trailing comma left by the loop; the label is set only if at least one
                // value matched.
                alarm = alarm.substring(0, alarm.length() - 1);
                tv_alarm.setText(alarm);
            }
        }

        String strRepeat = "";
        for (MenuParamInfo info : repeatList) {
            // If several entries share the interval value, the last match sets the label; if none
            // match, the label is left empty.
            if (mScheduleInfo.getIntervalType() == (int) info.getValue()) {
                info.setChecked(true);
                strRepeat = info.getName();
            }
        }
        tv_repeate.setText(strRepeat);

        et_title.setText(mScheduleInfo.getTitle());
        // Puts the cursor after the loaded title.
        et_title.setSelection(et_title.getText().length());

        tv_start_date.setText(TimeUtils.formatDate(mDate));
        tv_start_time.setText(TimeUtils.formatTime(start_hour, start_minutes));

    }

    private void initEvent() {
        // The event icon opens a list of preset titles; the other rows go through onClick.
        iv_event.setOnClickListener(view -> {
            showPopupMenuEvent(view);
        });
        layout_start_date.setOnClickListener(this);
        layout_start_time.setOnClickListener(this);
        layout_alarm.setOnClickListener(this);
        layout_repeat.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_complate.setOnClickListener(this);
        layout_type_gz.setOnClickListener(this);
        layout_type_sh.setOnClickListener(this);
        layout_type_xx.setOnClickListener(this);
        layout_type_yl.setOnClickListener(this);
        getViewById(R.id.tv_alarm_tips).setOnClickListener(view -> {
            PageUtils.showAlarmTipsDialog(mContext);
        });
    }

    @Override
    public void onClick(View view) {
        // Maps each tapped row to its popup or action; the four category rows map to type codes 0
        // to 3.
        int viewId = view.getId();
        if (viewId == R.id.layout_start_date) {
            showPopupMenuDate(view, 1);
        } else if (viewId == R.id.layout_start_time) {
            showPopupMenuTime(view, 1);
        } else if (viewId == R.id.layout_type) {

        } else if (viewId == R.id.layout_alarm) {
            showPopupMenuAlarm(view);
        } else if (viewId == R.id.layout_repeat) {
            showPopupMenuRepeate(view);
        } else if (viewId == R.id.btn_delete) {
            delete();
        } else if (viewId == R.id.btn_complate) {
            complate();
        } else if (viewId == R.id.layout_type_gz) {
            initType(0);
        } else if (viewId == R.id.layout_type_sh) {
            initType(1);
        } else if (viewId == R.id.layout_type_xx) {
            initType(2);
        } else if (viewId == R.id.layout_type_yl) {
            initType(3);
        }
    }

    /**
     * Stores the type and marks only the matching row with "⊙"; a code outside 0 to 3 is still
     * stored, but leaves all four rows blank.
     */
    private void initType(int type) {
        mScheduleInfo.setType(type);
        tv_type_gz.setText("");
        tv_type_sh.setText("");
        tv_type_xx.setText("");
        tv_type_yl.setText("");
        switch (type) {
            case 0:
                tv_type_gz.setText("⊙");
                break;
            case 1:
                tv_type_sh.setText("⊙");
                break;
            case 2:
                tv_type_xx.setText("⊙");
                break;
            case 3:
                tv_type_yl.setText("⊙");
                break;
        }
    }

    /**
     * 选择日期
     *
     * @param view
     * @param type  1表示开始日期
     */
    private void showPopupMenuDate(View view, final int type) {
        // A new picker is built on each tap, so it always opens on the current mDate.
        mPopupMenuDate = new PopupMenuDate(view, "", false, TimeUtils.formatDate(mDate));
        mPopupMenuDate.showHourMinute();
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                Map<String, Object> item = (HashMap<String, Object>) object;
                String date = item.get("date").toString();
                String time = item.get("time").toString();
                if (type == 1) {
                    tv_start_date.setText(date);
                }
                // Only the date string is kept in mDate; the clock time still comes from
                // start_hour and start_minutes when save() combines them.
                mDate = TimeUtils.getDate(date);
            }
        });
        mPopupMenuDate.show();
    }

    /**
     * 选择时间
     *
     * @param view
     */
    private void showPopupMenuTime(View view, final int type) {

        // Seeded with the current hour and minute; a type of 1 also updates the start-time label.
        mPopupMenuTime = new PopupMenuTime(view, start_hour, start_minutes);
        mPopupMenuTime.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                Map<String, Object> map = (HashMap<String, Object>) object;
                start_hour = (int) map.get("hour");
                start_minutes = (int) map.get("minutes");
                String time = TimeUtils.formatTime(start_hour, start_minutes);
                if (type == 1) {
                    tv_start_time.setText(time);
                }
            }
        });

        mPopupMenuTime.show();
    }

    /**
     * 弹出提醒
     *
     * @param view
     */
    private void showPopupMenuAlarm(View view) {
        // Built once and reused, so the checked state of alarmList carries over between openings.
        if (mPopupMenuAlarm == null) {
            mPopupMenuAlarm = new PopupMenuAlarm(view, "提醒设置", alarmList, true);
            mPopupMenuAlarm.setIsLock(0);
            mPopupMenuAlarm.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
                @Override
                public void onPopupWindowItemClick(Object object) {
                    List<MenuParamInfo> listChecked = (List<MenuParamInfo>) object;
                    // Joins the names and values of the checked entries in list order, e.g. values
                    // 0 and 15 are saved as "0,15".
                    if (listChecked.size() > 0) {
                        String strName = "";
                        String strValue = "";
                        for (MenuParamInfo menuInfo : listChecked) {
                            strName += menuInfo.getName() + ",";
                            strValue += menuInfo.getValue() + ",";
                        }
                        strName = strName.substring(0, strName.length() - 1);
                        strValue = strValue.substring(0, strValue.length() - 1);
                        mScheduleInfo.setAlarm(strValue);
                        tv_alarm.setText(strName);
                    } else {
                        // Nothing checked falls back to the first alarmList entry, so the stored
                        // alarm string is never left empty by this popup.
                        MenuParamInfo info = alarmList.get(0);
                        mScheduleInfo.setAlarm(info.getValue().toString());
                        tv_alarm.setText(info.getName());
                    }
                }
            });
        }
        mPopupMenuAlarm.show();
    }

    /**
     * 弹出重复
     *
     * @param view
     */
    private void showPopupMenuRepeate(View view) {
        // Single-choice grid built once; a null result leaves the current repeat setting
        // unchanged.
        if (mPopupMenuRepeate == null) {
            mPopupMenuRepeate = new PopupMenuGrid(view, "重复设置", repeatList, false);
            mPopupMenuRepeate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
                @Override
                public void onPopupWindowItemClick(Object object) {
                    if (object != null) {
                        MenuParamInfo info = (MenuParamInfo) object;
                        tv_repeate.setText(info.getName());
                        mScheduleInfo.setIntervalType((int) info.getValue());
                    }
                }
            });
        }
        mPopupMenuRepeate.show();
    }

    public void save() {
        // A title of only spaces counts as empty, and nothing is saved.
        if (et_title.getText().toString().trim().equals("")) {
            MToast.showShort(mContext, "请输入待办事件内容");
            return;
        }
        mScheduleInfo.setTitle(et_title.getText().toString().trim());

        // Builds the start time from mDate's day plus the picked hour and minute, with seconds set
        // to 0, e.g. the 5th with 9 and 0 gives the 5th at 09:00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        calendar.set(Calendar.HOUR_OF_DAY, start_hour);
        calendar.set(Calendar.MINUTE, start_minutes);
        calendar.set(Calendar.SECOND, 0);
        long startTime = calendar.getTimeInMillis();
        mScheduleInfo.setStartTime(startTime);

        // 保存数据
        if (mScheduleInfo.getId() > 0) {
            // For an existing record the old alarm is cancelled before the update, so the alarm
            // set afterwards does not run next to one for the old time.
            SchedulerTodo.cancelAlarm(mContext, mScheduleInfo);// 先删除之前的
            mScheduleInfo.update(); // 更新数据库数据
            // The second argument tells subscribers which change happened: 0 here for an update, 1
            // for an add, 2 for a delete.
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Todo.getType(), 0, mScheduleInfo));
        } else {
            mScheduleInfo.add(); // 添加数据库数据
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Todo.getType(), 1, mScheduleInfo));
        }

        // Success is judged by the id being positive after the write; only then is the alarm
        // scheduled and the screen closed.
        if (mScheduleInfo.getId() > 0) {
            MToast.showShort(mContext, "保存成功");
            // 添加通知提醒
            SchedulerTodo.setAlarm(getActivity(), mScheduleInfo);
            getActivity().finish();
        } else {
            MToast.showShort(mContext, "保存失败");
        }
    }

    private void delete() {
        // The callback dismisses the dialog whichever button is pressed; the record is removed and
        // the screen closed only inside the guarded branch.
        showAlertDialog("是否删除该事项?", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE && mScheduleInfo != null) {
                    // 删除数据
                    mScheduleInfo.delete();
                    MToast.showShort(mContext, "删除成功");
                    EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Todo.getType(), 2, mScheduleInfo));
                    getActivity().finish();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 标记完成
     */
    private void complate() {
        // Toggles between 0 and 1; any state other than 0 is reset to 0, and the button label
        // follows the new state.
        if (mScheduleInfo.getState() == 0) {
            mScheduleInfo.setState(1);
            btn_complate.setText("取消标记完成");
        } else {
            mScheduleInfo.setState(0);
            btn_complate.setText("标记完成");
        }
        // Passes the item with its new state to PageUtils; this screen does not call update()
        // here.
        PageUtils.setTodoState(mContext, mScheduleInfo);
    }

    private void showPopupMenuEvent(View view) {
        if (mPopupMenuTodoEvent == null) {
            mPopupMenuTodoEvent = new PopupMenuTodoEvent(view, "待办事件", CoreConstants.scheduleEventList(), false);
            mPopupMenuTodoEvent.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
                @Override
                public void onPopupWindowItemClick(Object object) {
                    if (object != null) {
                        MenuParamInfo info = (MenuParamInfo) object;
                        // The chosen value is used as a drawable resource id for the icon, and its
                        // name replaces the whole title.
                        iv_event.setImageResource((int) info.getValue());
                        et_title.setText(info.getName());
                        et_title.setSelection(et_title.getText().length());
                    }
                }
            });
        }
        mPopupMenuTodoEvent.show();
    }
}
