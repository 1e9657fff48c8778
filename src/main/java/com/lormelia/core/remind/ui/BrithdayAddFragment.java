/*
 * Form for creating or editing a birthday reminder: it takes an optional record from the arguments
 * and fills name, mobile, birthday, alarm time and alarm offsets from it, or starts a new record
 * of type 0 with a random head color. The user changes each value through popups or a contact
 * picker. Popup callbacks write into the shared mRememberInfo or into the hour and minutes fields.
 * save() validates the form, copies the text fields and time into that record, stores it, posts a
 * calendar refresh event and schedules the alarm. The fragment stays registered with EventBus from
 * onCreate to onDestroy, so a picked contact can fill the text fields.
 */
package com.lormelia.core.remind.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.RingInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.ui.ContactsActivity;
import com.lormelia.core.ui.popupmenu.PopupMenuAlarm;
import com.lormelia.core.ui.popupmenu.PopupMenuRing;
import com.lormelia.core.ui.popupmenu.PopupMenuTime;
import com.lormelia.core.utils.PageUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrithdayAddFragment extends BaseFragment {
    private static final String TAG = "BrithdayAddFragment";
    private TextView btn_select, btn_delete;
    private TextView tv_brithday, tv_time, tv_snoozed, tv_ring;
    private EditText tv_name, tv_mobile;
    private TextView tv_back;
    private CheckBox ck_vibrate;
    private PopupMenuDate mPopupMenuDate;
    private PopupMenuTime mPopupMenuTime;
    private PopupMenuAlarm mPopupMenuAlarm;
    private PopupMenuRing mPopupMenuRing;
    /**
     * Alarm time is kept outside the record until save() copies it in; initData replaces the 10:00
     * default with the record's stored values.
     */
    private int hour = 10, minutes = 0;
    private RingInfo curRingInfo;
    /**
     * Shared with the alarm popup: formatSnoozed marks the stored offsets checked in these items,
     * so the popup opens with them already selected.
     */
    private List<MenuParamInfo> alarmList = CoreConstants.dayAlarm();
    /**
     * The record being edited; every popup callback, save() and delete() work on this one
     * instance.
     */
    private RememberInfo mRememberInfo;

    /**
     * Pass null to create a new birthday; the record travels as a Serializable argument under the
     * key "info".
     */
    public static BrithdayAddFragment newInstance(RememberInfo info) {
        BrithdayAddFragment fragment = new BrithdayAddFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Null when the fragment is opened for a new entry; initData then builds a fresh record.
        mRememberInfo = (RememberInfo) getArguments().getSerializable("info");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_brithday_add;
    }

    @Override
    protected void initView() {
        tv_time = (TextView) getViewById(R.id.tv_time);
        tv_brithday = (TextView) getViewById(R.id.tv_brithday);
        tv_name = (EditText) getViewById(R.id.tv_name);
        tv_mobile = (EditText) getViewById(R.id.tv_mobile);
        tv_ring = (TextView) getViewById(R.id.tv_ring);
        tv_snoozed = (TextView) getViewById(R.id.tv_snoozed);
        ck_vibrate = (CheckBox) getViewById(R.id.ck_vibrate);
        tv_back = (TextView) getViewById(R.id.tv_back);
        btn_delete = (TextView) getViewById(R.id.btn_delete);
        btn_select = (TextView) getViewById(R.id.btn_select);
        btn_select.setBackgroundColor(CoreAppData.getThemeColor());

        // Typing is capped at 10 characters for the name and 11 for the mobile number.
        tv_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        tv_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        initEvent();
    }

    @Override
    protected void initData() {
        if (mRememberInfo != null) {
            formatBirthday();
        } else {
            // New records get type 0 and a random head color string. The birthday stays unset, so
            // save() refuses to store the record until a date is picked.
            mRememberInfo = new RememberInfo();
            mRememberInfo.setType(0);
            String head = CoreConstants.getRandomColorString();
            mRememberInfo.setHead(head);
        }
        tv_mobile.setText(mRememberInfo.getMobile());
        tv_name.setText(mRememberInfo.getName());

        // The record's alarm time replaces the field defaults, for new records too.
        hour = mRememberInfo.getAlarm_hour();
        minutes = mRememberInfo.getAlarm_minutes();
        tv_time.setText(TimeUtils.formatTime(hour, minutes));

        formatSnoozed();
        // Puts the cursor at the end of the prefilled text.
        tv_name.setSelection(mRememberInfo.getName().length());
        tv_mobile.setSelection(mRememberInfo.getMobile().length());
    }

    private void initUmeng() {
    }

    private void initEvent() {
        // Each row opens its own popup. The select button only opens ContactsActivity; the name
        // and mobile fields are filled later by getContactsEvent.
        mRootView.findViewById(R.id.rl_brithday).setOnClickListener(v -> showPopupMenuDate(v));
        mRootView.findViewById(R.id.rl_time).setOnClickListener(v -> showPopupMenuTime(v));
        mRootView.findViewById(R.id.rl_snoozed).setOnClickListener(v -> showPopupMenuAlarm(v));
        btn_delete.setOnClickListener(v -> delete());
        btn_select.setOnClickListener(v -> Tools.openActivity(mContext, ContactsActivity.class));
        getViewById(R.id.tv_alarm_tips).setOnClickListener(v -> PageUtils.showAlarmTipsDialog(mContext));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getContactsEvent(CommonEvent.getContactsEvent evt) {
        tv_mobile.setText(evt.getInfo().mobile);
        tv_name.setText(evt.getInfo().nickname);

        tv_name.setSelection(tv_name.getText().length());
        tv_mobile.setSelection(tv_mobile.getText().length());
    }

    /**
     * The popup is built once and reused; a null selection leaves the current ring unchanged.
     */
    public void click_ring(View v) {
        if (mPopupMenuRing == null) {
            mPopupMenuRing = new PopupMenuRing(v);
            mPopupMenuRing.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
                @Override
                public void onPopupWindowItemClick(Object obj) {
                    if (obj != null) {
                        curRingInfo = (RingInfo) obj;
                        tv_ring.setText(curRingInfo.getName());
                    }
                }
            });
        }
        mPopupMenuRing.show();
    }

    /**
     * Forwards a row click to the checkbox, so tapping the whole row toggles vibration.
     */
    public void click_vibrate(View v) {
        ck_vibrate.performClick();
    }

    /**
     * Checks run in order and stop at the first failure: empty name, then missing birthday, then a
     * non-empty mobile that fails StringUtils.isMobile. An empty mobile number is allowed.
     */
    public void save() {
        String name = tv_name.getText().toString().trim();
        if (name.equals("")) {
            MToast.showShort(mContext, "请输入姓名");
            return;
        }

        if (mRememberInfo.getBrithday() == null || mRememberInfo.getBrithday().equals("")) {
            MToast.showShort(mContext, "请选择生日");
            return;
        }

        String mobile = tv_mobile.getText().toString().trim();
        if (!mobile.equals("") && !StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号码");
            return;
        }

        // Only now are the typed text and the chosen time copied into the record; birthday, lunar
        // mode and alarms were already written by the popup callbacks.
        mRememberInfo.setName(name);
        mRememberInfo.setMobile(mobile);
        mRememberInfo.setAlarm_hour(hour);
        mRememberInfo.setAlarm_minutes(minutes);

        // A positive id means an existing row, so the record is updated and the refresh event
        // carries 0; otherwise it is added and the event carries 1.
        if (mRememberInfo.getId() > 0) {
            mRememberInfo.update();
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Brithday.getType(), 0, mRememberInfo));
        } else {
            mRememberInfo.add();
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Brithday.getType(), 1, mRememberInfo));
        }

        // Success is judged by the id after storing: only a positive id schedules the alarm and
        // closes the activity. Otherwise the form stays open and shows a failure toast.
        if (mRememberInfo.getId() > 0) {
            MToast.showShort(mContext, "保存成功");
            SchedulerRemember.setAlarm(getActivity(), mRememberInfo);
            initUmeng();
            getActivity().finish();
        } else {
            MToast.showShort(mContext, "保存失败");
        }
    }

    private void showPopupMenuDate(View v) {
        // Rebuilt on every open, so it starts from the record's current lunar mode and birthday.
        mPopupMenuDate = new PopupMenuDate(v, "生日", mRememberInfo.isLunar_mode(), mRememberInfo.getBrithday());
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(Object obj) {
                Map map = (HashMap) obj;
                boolean isLunar = (Boolean) map.get("lunarMode");
                String lunar = map.get("lunarDate").toString();
                String date = map.get("date").toString();
                // Future dates are rejected by comparing the picked solar date with the current
                // time; for example, picking tomorrow shows a toast and leaves the record
                // unchanged.
                Date dt = TimeUtils.getDate(date);
                Calendar calendar = Calendar.getInstance();
                long currentTime = calendar.getTimeInMillis();
                calendar.setTime(dt);
                if (calendar.getTimeInMillis() > currentTime) {
                    MToast.showShort(mContext, "日期不能大于当前日期");
                    return;
                }
                // In lunar mode the lunar date text is stored, otherwise the solar date;
                // formatBirthday then picks the matching label prefix.
                mRememberInfo.setLunar_mode(isLunar);
                if (isLunar) {
                    mRememberInfo.setBrithday(lunar);
                } else {
                    mRememberInfo.setBrithday(date);
                }
                formatBirthday();
            }
        });
        mPopupMenuDate.show();
    }

    private void showPopupMenuTime(View v) {
        // Opens at the current hour and minutes; the callback updates only these fields and the
        // label, not the record.
        mPopupMenuTime = new PopupMenuTime(v, hour, minutes);
        mPopupMenuTime.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(Object obj) {
                Map map = (HashMap) obj;
                hour = (Integer) map.get("hour");
                minutes = (Integer) map.get("minutes");
                String time = TimeUtils.formatTime(hour, minutes);
                tv_time.setText(time);
            }
        });
        mPopupMenuTime.show();
    }

    private void showPopupMenuAlarm(View v) {
        // Created only once, so the item states in alarmList persist between openings.
        if (mPopupMenuAlarm == null) {
            mPopupMenuAlarm = new PopupMenuAlarm(v, "提醒设置", alarmList, true);
            mPopupMenuAlarm.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

                @Override
                public void onPopupWindowItemClick(Object obj) {
                    List<MenuParamInfo> selectList = (List<MenuParamInfo>) obj;
                    if (selectList.size() > 0) {
                        String names = "", values = "";
                        for (MenuParamInfo menuParamInfo : selectList) {
                            names += menuParamInfo.getName() + ",";
                            values += menuParamInfo.getValue() + ",";
                        }

                        // Drops the trailing comma; for example, items with values 0 and 3 are
                        // stored as "0,3" and their names are shown comma-joined.
                        String selectName = names.substring(0, names.length() - 1);
                        String selectValue = values.substring(0, values.length() - 1);
                        mRememberInfo.setAlarms(selectValue);
                        tv_snoozed.setText(selectName);
                    } else {
                        // An empty selection stores "0" and shows the default label instead of
                        // keeping the old alarms.
                        mRememberInfo.setAlarms("0");
                        tv_snoozed.setText("当前提醒");
                    }
                }
            });
        }
        mPopupMenuAlarm.show();
    }

    private void delete() {
        // Asks for confirmation before deleting. A deletion posts a refresh event with action 2
        // and closes the activity.
        showAlertDialog("是否删除生日?", "确定", "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    if (mRememberInfo != null) {
                        mRememberInfo.delete();

                        MToast.showShort(mContext, "成功删除");
                        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Brithday.getType(), 2, mRememberInfo));
                        getActivity().finish();
                    }
                }
                // The dialog is dismissed whichever button was pressed.
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the stored birthday text with a lunar or solar label prefix, chosen by the record's
     * lunar mode.
     */
    private void formatBirthday() {
        if (mRememberInfo.isLunar_mode()) {
            tv_brithday.setText("农历:" + mRememberInfo.getBrithday());
        } else {
            tv_brithday.setText("公历:" + mRememberInfo.getBrithday());
        }
    }

    /**
     * Maps the stored comma-separated alarm values back to item names; for example, "0,3" yields
     * the names of the items whose values print as 0 and 3, joined by commas. Values with no
     * matching item are skipped, and the label is left untouched if nothing matched. Returns the
     * joined names, or an empty string.
     */
    private String formatSnoozed() {
        String snoozedName = "";
        if (mRememberInfo.getAlarms() != null && !mRememberInfo.getAlarms().equals("")) {
            String[] alarms = mRememberInfo.getAlarms().split(",");
            for (int i = 0; i < alarms.length; i++) {
                String value = alarms[i];
                for (MenuParamInfo menuParamInfo : alarmList) {
                    // Compared as strings because the stored alarms are text while the item values
                    // are objects.
                    if (menuParamInfo.getValue().toString().equals(value)) {
                        menuParamInfo.setChecked(true);
                        snoozedName += menuParamInfo.getName() + ",";
                    }
                }
            }
            if (!snoozedName.equals("")) {
                snoozedName = snoozedName.substring(0, snoozedName.length() - 1);
                tv_snoozed.setText(snoozedName);
            }
        }
        return snoozedName;
    }
}
