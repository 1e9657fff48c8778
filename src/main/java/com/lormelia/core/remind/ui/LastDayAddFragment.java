/*
 * Lets the user create or edit an anniversary reminder held in a RememberInfo. The fragment reads
 * an optional existing record from its arguments and fills the title, note, date, time and alarm
 * views from it. Edits are kept in that same object and in the hour and minutes fields. The date,
 * time and alarm popups each write their choice back into the record and refresh the matching
 * label. save() validates the title and date, stores the record, posts a calendar refresh event,
 * schedules the alarm and closes the activity; delete() asks for confirmation before removing the
 * record.
 */
package com.lormelia.core.remind.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.ui.popupmenu.PopupMenuAlarm;
import com.lormelia.core.ui.popupmenu.PopupMenuRememberType;
import com.lormelia.core.ui.popupmenu.PopupMenuTime;
import com.lormelia.core.utils.PageUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加纪念日
 */
public class LastDayAddFragment extends BaseFragment {

    private static final String TAG = "LastDayAddFragment";

    private PopupMenuAlarm mPopupMenuAlarm;
    private PopupMenuDate mPopupMenuDate;
    private PopupMenuTime mPopupMenuTime;
    private PopupMenuRememberType mPopupMenuRememberType;
    /**
     * Record being edited; it comes from the "info" argument or is created in initData, and every
     * popup callback and save() write into this one object.
     */
    private RememberInfo mMemoInfo;

    private EditText tv_name;
    private EditText tv_txt;
    private TextView tv_snoozed;
    private TextView btn_delete;
    private TextView tv_time;
    private TextView tv_day;

    /**
     * Chosen alarm time; the 10:00 defaults are overwritten from the record in initData and later
     * by the time popup, and save() copies them back into the record.
     */
    private int hour = 10, minutes = 0;

    /**
     * Alarm options shared by the alarm popup and formatSnoozed; formatSnoozed marks the stored
     * choices as checked in this list before the popup is first built from it.
     */
    private List<MenuParamInfo> alarmList = CoreConstants.dayAlarm();

    /**
     * The record travels in the arguments Bundle under "info"; a null record puts the screen in
     * add mode in initData.
     */
    public static LastDayAddFragment newInstance(RememberInfo memoInfo) {
        LastDayAddFragment fragment = new LastDayAddFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", memoInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so mMemoInfo is already set when the base class's
        // onCreate runs.
        mMemoInfo = (RememberInfo) getArguments().getSerializable("info");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_lastday_add;
    }

    @Override
    protected void initView() {
        tv_time = Tools.getViewById(mRootView, R.id.tv_time);
        tv_day = Tools.getViewById(mRootView, R.id.tv_day);
        tv_name = Tools.getViewById(mRootView, R.id.tv_name);
        tv_txt = Tools.getViewById(mRootView, R.id.tv_txt);
        tv_snoozed = Tools.getViewById(mRootView, R.id.tv_snoozed);
        btn_delete = Tools.getViewById(mRootView, R.id.btn_delete);

        // Titles are capped at 50 characters and notes at 200 while typing.
        tv_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        tv_txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        initEvent();
    }

    @Override
    protected void initData() {
        // An existing record only needs its date label; a new one gets type 2 and no date, which
        // save() then requires the user to pick.
        if (mMemoInfo != null) {
            formatBirthday();
        } else {
            mMemoInfo = new RememberInfo();
            mMemoInfo.setType(2);
        }
        tv_name.setText(mMemoInfo.getName());
        tv_txt.setText(mMemoInfo.getTxt());

        hour = mMemoInfo.getAlarm_hour();
        minutes = mMemoInfo.getAlarm_minutes();
        String timeStr = TimeUtils.formatTime(hour, minutes);
        tv_time.setText(timeStr);

        // Restores the alarm label and pre-checks saved options from the record's comma-separated
        // alarm values.
        formatSnoozed(mMemoInfo.getAlarms());
        tv_name.setSelection(mMemoInfo.getName().length());// 将光标移至文字末尾
        tv_txt.setSelection(mMemoInfo.getTxt().length());
    }

    private void initEvent() {
        Tools.getViewById(mRootView, R.id.rl_day).setOnClickListener(v -> {
                    showPopupMenuDate(v);
        });
        Tools.getViewById(mRootView, R.id.rl_time).setOnClickListener(v -> {
                    showPopupMenuTime(v);
        });
        Tools.getViewById(mRootView, R.id.rl_snoozed).setOnClickListener(v -> {
                    showPopupMenuAlarm(v);
        });
        btn_delete.setOnClickListener(v -> {
                    delete();
                }
        );

        this.getViewById(R.id.tv_alarm_tips).setOnClickListener(v -> {
            PageUtils.showAlarmTipsDialog(mContext);
        });
    }

    /**
     * Stops with a toast when the trimmed title or the date is empty; a blank note leaves any
     * earlier note text unchanged rather than clearing it.
     */
    public void save() {
        String name = tv_name.getText().toString().trim();
        if (name.equals("")) {
            MToast.showShort(mContext, "请输入标题");
            return;
        }
        if (mMemoInfo.getBrithday() == null || mMemoInfo.getBrithday()
                .equals("")) {
            MToast.showShort(mContext, "请选择日期");
            return;
        }
        mMemoInfo.setName(name);
        String txt = tv_txt.getText().toString().trim();
        if (!txt.equals("")) {
            mMemoInfo.setTxt(txt);
        }
        mMemoInfo.setAlarm_hour(hour);
        mMemoInfo.setAlarm_minutes(minutes);
        // A positive id means the record is already stored, so it is updated; otherwise it is
        // added. Both paths post the refresh event with code 0.
        if (mMemoInfo.getId() > 0) {
            mMemoInfo.update();
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType
                    .Anniversary.getType(), 0, mMemoInfo));
        } else {
            mMemoInfo.add();
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType
                    .Anniversary.getType(), 0, mMemoInfo));
        }
        // Success is judged by the id being positive after the write; only then is the alarm
        // scheduled through SchedulerRemember and the activity finished, otherwise the screen
        // stays open with a failure toast.
        if (mMemoInfo.getId() > 0) {
            MToast.showShort(mContext, "保存成功");
            SchedulerRemember.setAlarm(getActivity(), mMemoInfo);
            getActivity().finish();
        } else {
            MToast.showShort(mContext, "保存失败");
        }
    }

    /**
     * A new date popup is created on each tap, seeded with the record's current lunar mode and
     * stored date string.
     */
    private void showPopupMenuDate(View v) {
        mPopupMenuDate = new PopupMenuDate(v, "", mMemoInfo.isLunar_mode(), mMemoInfo.getBrithday());
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(Object obj) {
                HashMap<String, Object> map = (HashMap<String, Object>) obj;
                boolean lunarModel = (boolean) map.get("lunarMode");
                String lunarDate = map.get("lunarDate").toString();
                String date = map.get("date").toString();
                // The Gregorian "date" value is what gets checked against the present, even in
                // lunar mode; anything earlier than the current millisecond is rejected and the
                // record is left unchanged.
                Date dateTime = TimeUtils.getDate(date);
                Calendar now = Calendar.getInstance();
                long nowMsc = now.getTimeInMillis();
                now.setTime(dateTime);
                if (now.getTimeInMillis() < nowMsc) {
                    MToast.showShort(mContext, "请选择一个未来日期");
                    return;
                }
                // In lunar mode the lunar date text is stored instead of the Gregorian one, and
                // formatBirthday prefixes the label to match.
                mMemoInfo.setLunar_mode(lunarModel);
                if (lunarModel) {
                    mMemoInfo.setBrithday(lunarDate);
                } else {
                    mMemoInfo.setBrithday(date);
                }
                formatBirthday();
            }
        });
        mPopupMenuDate.show();
    }

    private void showPopupMenuTime(View v) {
        mPopupMenuTime = new PopupMenuTime(v, hour, minutes);
        mPopupMenuTime.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(Object obj) {
                // The popup returns a map with int "hour" and "minutes"; only the fields and the
                // label change here, and the record is updated in save().
                HashMap<String, Object> map = (HashMap<String, Object>) obj;
                hour = (int) map.get("hour");
                minutes = (int) map.get("minutes");
                String timeStr = TimeUtils.formatTime(hour, minutes);
                tv_time.setText(timeStr);
            }
        });
        mPopupMenuTime.show();
    }

    private void showPopupMenuAlarm(View v) {
        // Built once and then reused, so checked states from earlier choices are still shown when
        // it is reopened.
        if (mPopupMenuAlarm == null) {
            mPopupMenuAlarm = new PopupMenuAlarm(v, "提醒设置", alarmList, true);
            mPopupMenuAlarm.setOnPopupWindowClickListener( obj -> {

                List<MenuParamInfo> menuParamInfos = (List<MenuParamInfo>) obj;
                // Names and values are joined with commas and the trailing comma is removed:
                // choosing options with values a and b stores "a,b". An empty choice stores "0"
                // and shows the fixed default label.
                if (menuParamInfos.size() > 0) {
                    String name = "";
                    String value = "";
                    for (MenuParamInfo menuParamInfo : menuParamInfos) {
                        name += menuParamInfo.getName() + ",";
                        value += menuParamInfo.getValue() + ",";
                    }
                    name = name.substring(0, name.length() - 1);
                    value = value.substring(0, value.length() - 1);
                    mMemoInfo.setAlarms(value);
                    tv_snoozed.setText(name);
                } else {
                    mMemoInfo.setAlarms("0");
                    tv_snoozed.setText("当前提醒");
                }
            });
        }
        mPopupMenuAlarm.show();
    }

    private void delete() {
        // The dialog's button index decides whether the record is deleted; when it is, a refresh
        // event with code 2 is posted and the activity finishes. The dialog is dismissed in every
        // case.
        showAlertDialog("是否删除?", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (arg1 != DialogInterface.BUTTON_POSITIVE) {
                    if (mMemoInfo != null) {
                        mMemoInfo.delete();
                        MToast.showShort(mContext, "成功删除");
                        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType
                                .Anniversary.getType(), 2, mMemoInfo));
                        getActivity().finish();
                    }
                }
                arg0.dismiss();
            }
        });
    }

    /**
     * Lunar dates are shown with a prefix; otherwise the stored string is shown as is.
     */
    private void formatBirthday() {
        if (mMemoInfo.isLunar_mode()) {
            tv_day.setText("农历:" + mMemoInfo.getBrithday());
        } else {
            tv_day.setText(mMemoInfo.getBrithday());
        }
    }

    /**
     * Works from the record's alarms rather than the argument. For each stored value in order,
     * every alarmList entry with an equal value string is checked and its name appended, so the
     * label follows the stored order. If nothing matches, the label is left as it was.
     */
    private void formatSnoozed(String snooed_time) {
        if (mMemoInfo.getAlarms() != null && !mMemoInfo.getAlarms().equals("")) {
            String[] snooed = mMemoInfo.getAlarms().split(",");
            String snoozedStr = "";
            for (int i = 0; i < snooed.length; i++) {
                for (MenuParamInfo menuParamInfo : alarmList) {
                    if (menuParamInfo.getValue().toString().equals(snooed[i])) {
                        menuParamInfo.setChecked(true);
                        snoozedStr += menuParamInfo.getName() + ",";
                    }
                }
            }
            if (!snoozedStr.equals("")) {
                snoozedStr = snoozedStr.substring(0, snoozedStr.length() - 1);
                tv_snoozed.setText(snoozedStr);
            }
        }
    }

    /**
     * Copies the chosen entry's "name" into both the title field and the record at once.
     */
    private void showPopupRememberType(View parent) {
        mPopupMenuRememberType = new PopupMenuRememberType(parent);
        mPopupMenuRememberType.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(Object obj) {
                HashMap<String, Object> map = (HashMap<String, Object>) obj;
                String name = map.get("name").toString();
                tv_name.setText(name);
                mMemoInfo.setName(name);
            }
        });
        mPopupMenuRememberType.show();
        // The flag is cleared only after show(), once the dialog's window exists.
        mPopupMenuRememberType.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
