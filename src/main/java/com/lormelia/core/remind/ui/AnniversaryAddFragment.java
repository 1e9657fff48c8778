/*
 * Edits one anniversary record. The record arrives as the "info" argument, or is created fresh
 * with type 1 and today's date. Its fields fill the name, note, date, time and alarm views, and
 * each popup writes the user's choice back into the record or into the hour and minutes fields.
 * save() checks the name and date, copies the view text and time into the record, adds or updates
 * it and posts a calendar refresh event. When the record then has a positive id, save() also
 * schedules its alarm and closes the activity. mMemoInfo is the state that every popup callback
 * and save() change, so the views and the record have to stay in step.
 */
package com.lormelia.core.remind.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.ui.popupmenu.PopupMenuAlarm;
import com.lormelia.core.ui.popupmenu.PopupMenuGrid;
import com.lormelia.core.ui.popupmenu.PopupMenuTime;
import com.lormelia.core.utils.PageUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加/编辑 纪念日 Fragment
 */
public class AnniversaryAddFragment extends BaseFragment {
    private static final String TAG = "AnniversaryAddFragment";
    private PopupMenuDate mPopupMenuDate;
    private PopupMenuTime mPopupMenuTime;
    private PopupMenuAlarm mPopupMenuAlarm;
    private PopupMenuGrid mPopupMenuRememberType;

    /**
     * Alarm time of day. initData overwrites these defaults from the record, the time popup
     * changes them later, and save() copies them back into the record.
     */
    private int hour = 10;
    private int minutes = 0;

    private TextView tv_time;
    private TextView tv_day;
    private EditText tv_name;
    private EditText tv_txt;
    private TextView tv_snoozed;
    private TextView btn_delete;
    private TextView btn_select;

    private RememberInfo mMemoInfo;

    /**
     * The alarm popup is built from this same list instance, so the checked flags that
     * formatSnoozed sets here are what the popup shows as selected.
     */
    private List<MenuParamInfo> alarmList = CoreConstants.dayAlarm();
    private List<MenuParamInfo> typeList = CoreConstants.AnniversaryTypeList();

    /**
     * The record travels as a serializable argument, and passing null makes initData start a new
     * record.
     */
    public static AnniversaryAddFragment newInstance(RememberInfo info) {
        AnniversaryAddFragment addFragment = new AnniversaryAddFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        addFragment.setArguments(bundle);
        return addFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A null record here means add mode, and initData then creates the record.
        mMemoInfo = (RememberInfo) getArguments().getSerializable("info");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_remember_add;
    }

    @Override
    protected void initView() {
        tv_time = (TextView) Tools.getViewById(mRootView, R.id.tv_time);
        tv_day = (TextView) Tools.getViewById(mRootView, R.id.tv_day);
        tv_name = (EditText) Tools.getViewById(mRootView, R.id.tv_name);
        tv_txt = (EditText) Tools.getViewById(mRootView, R.id.tv_txt);
        tv_snoozed = (TextView) Tools.getViewById(mRootView, R.id.tv_snoozed);

        btn_delete = (TextView) Tools.getViewById(mRootView, R.id.btn_delete);
        btn_select = (TextView) Tools.getViewById(mRootView, R.id.btn_select);

        // The name field is capped at 50 characters and the note at 200, enforced while typing.
        InputFilter[] filters = {new InputFilter.LengthFilter(50)};
        tv_name.setFilters(filters);

        InputFilter[] filters2 = {new InputFilter.LengthFilter(200)};
        tv_txt.setFilters(filters2);

        btn_select.setBackgroundColor(CoreAppData.getThemeColor());
        initEvent();
    }

    @Override
    protected void initData() {
        // An existing record only needs its date rendered, with the lunar prefix if lunar mode is
        // set. A new record gets type 1 and today's date, which is written straight into the day
        // label.
        if (mMemoInfo != null) {
            formatBirthday();
        } else {
            mMemoInfo = new RememberInfo();
            mMemoInfo.setType(1);
            mMemoInfo.setBrithday(TimeUtils.getDate());
            tv_day.setText(mMemoInfo.getBrithday());
        }
        tv_name.setText(mMemoInfo.getName());
        tv_txt.setText(mMemoInfo.getTxt());

        // Loads the saved alarm time into the fields that the time popup and save() use.
        hour = mMemoInfo.getAlarm_hour();
        minutes = mMemoInfo.getAlarm_minutes();
        tv_time.setText(TimeUtils.formatTime(hour, minutes));

        // This must run before the alarm popup is first built, because it marks the stored choices
        // as checked in alarmList.
        formatSnoozed();

        // Places the cursor at the end of the prefilled text.
        tv_name.setSelection(mMemoInfo.getName().length());
        tv_txt.setSelection(mMemoInfo.getTxt().length());
    }

    private void initEvent() {
        //选择日期
        Tools.getViewById(mRootView, R.id.rl_day).setOnClickListener(view -> showPopupMenuDate(view));

        Tools.getViewById(mRootView, R.id.btn_select).setOnClickListener(view -> showPopupRememberType(view));

        //选择时间
        Tools.getViewById(mRootView, R.id.rl_time).setOnClickListener(view -> showPopupMenuTime(view));

        //选择贪睡
        Tools.getViewById(mRootView, R.id.rl_snoozed).setOnClickListener(view -> showPopupMenuAlarm(view));

        //删除
        btn_delete.setOnClickListener(view -> delete());

        //点击提示，弹出设置提醒帮助框
        (getViewById(R.id.tv_alarm_tips)).setOnClickListener((view) -> PageUtils.showAlarmTipsDialog(mContext));
    }

    /**
     * Validation stops early with a toast. A name of only spaces trims to empty and is rejected,
     * and a missing or empty date also blocks saving.
     */
    public void save() {
        String name = tv_name.getText().toString().trim();
        if (name.equals("")) {
            MToast.showShort(mContext, "请输入纪念日名称");
            return;
        }

        if (mMemoInfo.getBrithday() == null || mMemoInfo.getBrithday().equals("")) {
            MToast.showShort(mContext, "请选择日期");
            return;
        }
        mMemoInfo.setName(name);
        String txt = tv_txt.getText().toString().trim();
        mMemoInfo.setTxt(txt);
        mMemoInfo.setAlarm_hour(hour);
        mMemoInfo.setAlarm_minutes(minutes);

        // A positive id means the record is already stored, so it is updated; otherwise add() is
        // called to store it. Either way, the refresh event carries the anniversary type and
        // action code 0.
        if (mMemoInfo.getId() > 0) {
            mMemoInfo.update();
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(
                    RemindConstants.RemindType.Anniversary.getType(), 0, mMemoInfo));
        } else {
            mMemoInfo.add();
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(
                    RemindConstants.RemindType.Anniversary.getType(), 0, mMemoInfo));
        }

        // Checking the id again after add() tells success from failure. Only a record with a
        // positive id gets its alarm scheduled and closes the screen; otherwise the form stays
        // open with a failure toast. The refresh event above has already been posted in both
        // cases.
        if (mMemoInfo.getId() > 0) {
            MToast.showShort(mContext, "保存成功");
            //设置单个提醒任务
            SchedulerRemember.setAlarm(getActivity(), mMemoInfo);

            initUmeng();

            getActivity().finish();
        } else {
            MToast.showShort(mContext, "保存失败");
        }
    }

    private void initUmeng() {
    }

    //弹出日期选择框
    private void showPopupMenuDate(View v) {
        // The date popup is rebuilt on each tap so that it opens on the record's current lunar
        // mode and date.
        mPopupMenuDate = new PopupMenuDate(v, "",
                mMemoInfo.isLunar_mode(), mMemoInfo.getBrithday());
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                // The result map carries the lunarMode flag, the lunar date text and the solar
                // date string. The solar string drives the future-date check in both modes.
                Map<String, Object> map = (HashMap<String, Object>) object;
                boolean lunarMode = (Boolean) map.get("lunarMode");
                String lunarDate = map.get("lunarDate").toString();
                String date = map.get("date").toString();

                Date myDate = TimeUtils.getDate(date);
                Calendar calendar = Calendar.getInstance();
                long currentTimeMillis = calendar.getTimeInMillis();
                calendar.setTime(myDate);
                long timeInMillis = calendar.getTimeInMillis();

                // A date later than the current moment is rejected and the record is left
                // unchanged. For example, picking tomorrow gives a millisecond value larger than
                // currentTimeMillis, so the toast shows and the method returns.
                if (timeInMillis > currentTimeMillis) {
                    MToast.showShort(mContext, "日期不能大于当前日期");
                    return;
                }

                mMemoInfo.setLunar_mode(lunarMode);
                // In lunar mode the lunar text is stored instead of the solar date, and
                // formatBirthday then adds the lunar prefix.
                if (lunarMode) {
                    mMemoInfo.setBrithday(lunarDate);
                } else {
                    mMemoInfo.setBrithday(date);
                }
                formatBirthday();
            }
        });
        mPopupMenuDate.show();
    }

    //弹出时间选择框
    private void showPopupMenuTime(View v) {
        // Opens on the current hour and minutes. A pick only updates the fields and the label; the
        // record receives them on save().
        mPopupMenuTime = new PopupMenuTime(v, hour, minutes);
        mPopupMenuTime.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object object) {
                Map<String, Object> map = (HashMap<String, Object>) object;
                hour = (Integer) map.get("hour");
                minutes = (Integer) map.get("minutes");
                String time = TimeUtils.formatTime(hour, minutes);
                tv_time.setText(time);
            }
        });
        mPopupMenuTime.show();
    }

    //弹出贪睡选择框
    private void showPopupMenuAlarm(View v) {
        // Created once and reused, so its check state carries over between openings.
        if (mPopupMenuAlarm == null) {
            mPopupMenuAlarm = new PopupMenuAlarm(v, "提醒设置", alarmList, true);

            mPopupMenuAlarm.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
                @Override
                public void onPopupWindowItemClick(Object object) {
                    List<MenuParamInfo> list = (List<MenuParamInfo>) object;
                    // Selected names and values are each joined with commas and the trailing comma
                    // is cut off, so values a and b are stored as "a,b". An empty selection stores
                    // "0" and shows the "当前提醒" label.
                    if (list.size() > 0) {
                        String alarmName = "";
                        String alarmValue = "";
                        for (MenuParamInfo info : list) {
                            alarmName += info.getName() + ",";
                            alarmValue += info.getValue() + ",";
                        }
                        alarmName = alarmName.substring(0, alarmName.length() - 1);
                        alarmValue = alarmValue.substring(0, alarmValue.length() - 1);
                        mMemoInfo.setAlarms(alarmValue);
                        tv_snoozed.setText(alarmName);
                    } else {
                        mMemoInfo.setAlarms("0");
                        tv_snoozed.setText("当前提醒");
                    }
                }
            });
        }
        mPopupMenuAlarm.show();
    }

    //删除
    private void delete() {
        showAlertDialog("是否删除纪念日?", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i != DialogInterface.BUTTON_POSITIVE) {
                    if (mMemoInfo != null) {
                        mMemoInfo.delete();
                        MToast.showShort(mContext, "成功删除");
                        // This refresh event uses action code 2, where save() uses 0.
                        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(
                                RemindConstants.RemindType.Anniversary.getType(), 2, mMemoInfo));
                        getActivity().finish();
                    }
                }
                // The dialog is dismissed whichever button was pressed.
                dialogInterface.dismiss();
            }
        });
    }

    //格式化生日
    private void formatBirthday() {
        // Lunar dates are shown with a "农历:" prefix; solar dates are shown as stored.
        if (mMemoInfo.isLunar_mode()) {
            tv_day.setText("农历:" + mMemoInfo.getBrithday());
        } else {
            tv_day.setText(mMemoInfo.getBrithday());
        }
    }

    //格式化贪睡
    private void formatSnoozed() {
        // Maps the stored comma list back to names. For each stored value, in stored order, every
        // alarmList item with that value is checked and its name appended; for example "a,b" gives
        // the name of a, then the name of b. Values with no match are skipped, and if none match,
        // the label keeps its layout text.
        if (mMemoInfo.getAlarms() != null && !mMemoInfo.getAlarms().equals("")) {
            String[] alarms = mMemoInfo.getAlarms().split(",");
            String snoozedName = "";
            for (int i = 0; i < alarms.length; i++) {
                for (MenuParamInfo info : alarmList) {
                    if (info.getValue().toString().equals(alarms[i])) {
                        info.setChecked(true);
                        snoozedName += info.getName() + ",";
                    }
                }
            }
            if (!snoozedName.equals("")) {
                snoozedName = snoozedName.substring(0, snoozedName.length() - 1);
                tv_snoozed.setText(snoozedName);
            }
        }
    }

    /**
     * Picking a preset type fills the name field and the record's name and moves the cursor to the
     * end. The popup is built once and then reused.
     */
    private void showPopupRememberType(View v) {
        if (mPopupMenuRememberType == null) {
            mPopupMenuRememberType = new PopupMenuGrid(v, "纪念日", typeList, false);

            mPopupMenuRememberType.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
                @Override
                public void onPopupWindowItemClick(Object object) {
                    if (object != null) {
                        MenuParamInfo param = (MenuParamInfo) object;
                        tv_name.setText(param.getName());
                        tv_name.setSelection(param.getName().length());
                        mMemoInfo.setName(param.getName());
                    }
                }
            });
        }
        mPopupMenuRememberType.show();
    }
}
