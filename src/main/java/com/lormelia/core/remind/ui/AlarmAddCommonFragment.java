/*
 * Edits one alarm: a new one when no AlarmInfo argument is passed, otherwise the one passed in.
 * The argument read in onCreate seeds the hour and minute wheels, and initData fills the name,
 * repeat, snooze, vibrate and ring rows from it, using views found in initView. Repeat and snooze
 * choices are written straight into mAlarmInfo, while the ring and title choices stay in
 * curRingInfo and the row subtitles until save. save() copies wheels, subtitle, checkbox and ring
 * choice into the model, writes it through DbAlarm, schedules it, refreshes the alarm
 * notification, posts a refresh event and finishes the host activity.
 */
package com.lormelia.core.remind.ui;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.AlarmRingInfo;
import com.lormelia.core.model.RingInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.ui.popupmenu.PopupMenuRepeateDays;
import com.lormelia.core.ui.popupmenu.PopupMenuRing;
import com.lormelia.core.ui.popupmenu.PopupMenuSnoozed;
import com.lormelia.core.utils.AlarmNotificationUtils;
import com.lormelia.core.utils.CommonUtils;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.widget.InputDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 普通闹钟界面
 */
public class AlarmAddCommonFragment extends BaseFragment {

    private final static String TAG = "AlarmAddCommonFragment";
    /**
     * Repeat labels indexed by the repeat-type index that the repeat popup returns; filled in
     * initData.
     */
    private String[] alarmTypes;//闹钟重复的类型文字

    private TextView tv_back, btn_delete;

    private GradientDrawable tv_back_grad;
    private MItemView item_repeate, item_name, item_ring;
    private MItemView item_snoozed;
    private CheckBox ck_vibrate;

    /**
     * Alarm being edited; null from the arguments means a new alarm, and initData replaces it with
     * a fresh AlarmInfo; save mutates and persists this object.
     */
    private AlarmInfo mAlarmInfo;
    /**
     * Either the edited alarm's own ring settings or a fresh object; save writes into it and
     * attaches it back to mAlarmInfo.
     */
    private AlarmRingInfo mAlarmRingInfo;

    /**
     * Current ringtone choice, changed by the ring popup and copied into mAlarmRingInfo only on
     * save.
     */
    private RingInfo curRingInfo;//闹铃

    private PopupMenuRepeateDays mPopupRepeateDays;//重复菜单
    private PopupMenuRing mPopupMenuRing;//响铃菜单
    private PopupMenuSnoozed mPopupMenuSnoozed;//推迟菜单

    private NumberPickerView minutesPickerView, hourPickerView;

    /**
     * The alarm may be null for a new alarm; it is passed as the serializable "info" argument.
     */
    public static AlarmAddCommonFragment newInstance(AlarmInfo info) {
        AlarmAddCommonFragment f = new AlarmAddCommonFragment();
        Bundle b = new Bundle();
        b.putSerializable("info", info);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() is dereferenced, so the fragment must be created through newInstance.
        mAlarmInfo = (AlarmInfo) getArguments().getSerializable("info");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_alarm_add;
    }

    @Override
    protected void initView() {
        item_repeate = Tools.getViewById(mRootView, R.id.item_repeate);
        item_name = Tools.getViewById(mRootView, R.id.item_name);
        item_ring = Tools.getViewById(mRootView, R.id.item_ring);
        item_snoozed = Tools.getViewById(mRootView, R.id.item_snoozed);

        ck_vibrate = getViewById(R.id.ck_vibrate);

        tv_back = getViewById(R.id.tv_back);
        btn_delete = getViewById(R.id.btn_delete);

        initWheelView();
        initEvent();
    }

    private void initWheelView() {
        hourPickerView = getViewById(R.id.hourPickerView);
        minutesPickerView = getViewById(R.id.minutesPickerView);

        int showColor = CoreAppData.getThemeColor();
        hourPickerView.setSelectedTextColor(showColor);
        hourPickerView.setDividerColor(showColor);
        hourPickerView.setHintTextColor(showColor);
        minutesPickerView.setSelectedTextColor(showColor);
        minutesPickerView.setDividerColor(showColor);
        minutesPickerView.setHintTextColor(showColor);

        //设置当前的时间
        int hour = mAlarmInfo != null ? mAlarmInfo.getHour() : 0;
        int mintue = mAlarmInfo != null ? mAlarmInfo.getMinutes() : 0;
        hourPickerView.setDisplayedValuesAndPickedIndex(CoreConstants.hourArray, hour, true);
        minutesPickerView.setDisplayedValuesAndPickedIndex(CoreConstants.minutesArray, mintue, true);
    }

    @Override
    protected void initData() {
        alarmTypes = CommonUtils.getAlarmTypes(mContext);
        curRingInfo = new RingInfo();
        // Only an existing alarm shows the delete button.
        if (mAlarmInfo == null) {
            //新建
            mAlarmInfo = new AlarmInfo();
            mAlarmRingInfo = new AlarmRingInfo();
        } else {
            mAlarmRingInfo = mAlarmInfo.getRingInfo();
            btn_delete.setVisibility(View.VISIBLE);
        }
        // 闹钟名称
        item_name.setSubTitleText(mAlarmInfo.getTitle());
        //闹钟重复类型Repeate
        String repeateDays = SchedulerAlarm.formatWeek(mContext, mAlarmInfo.getRepeatType(), mAlarmInfo.getRepeatDays());
        item_repeate.setSubTitleText(repeateDays);
        // 推迟时间
        item_snoozed.setSubTitleText(getSnoozedTips(mAlarmInfo.getSnoozeMinute()));

        // 是否震动
        ck_vibrate.setChecked(mAlarmRingInfo.vibrate);
        // 铃声
        if (mAlarmRingInfo.ringUri != null && !mAlarmRingInfo.ringUri.equals("")) {
            curRingInfo.setUri(Uri.parse(mAlarmRingInfo.ringUri));
            curRingInfo.setName(mAlarmRingInfo.ringName);
            item_ring.setSubTitleText(mAlarmRingInfo.ringName);
        } else {
            Uri ringUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION);
            curRingInfo.setUri(ringUri);
            curRingInfo.setName("默认铃声");
            item_ring.setSubTitleText("默认铃声");
        }

    }

    private void initEvent() {
        // Each row opens its own popup or dialog; the vibrate row toggles the checkbox.
        item_repeate.setOnClickListener(view -> showPopupRepeateDays(view));
        item_name.setOnClickListener(view -> click_title(view));
        item_ring.setOnClickListener(view -> click_ring(view));
        item_snoozed.setOnClickListener(view -> showPopupMenuSnoozed(view));

        Tools.getViewById(mRootView, R.id.rl_vibrate).setOnClickListener(view -> click_vibrate(view));

        Tools.getViewById(mRootView, R.id.rl_back).setOnClickListener(view -> {
        });
        btn_delete.setOnClickListener(view -> delete());
        getViewById(R.id.tv_alarm_tips).setOnClickListener(view -> PageUtils.showAlarmTipsDialog(mContext));
    }

    /**
     * 闹铃声音
     */
    public void click_ring(View v) {
        // The ring popup is built once and reused, so its listener is registered only once; a null
        // selection leaves the current ring unchanged.
        if (mPopupMenuRing == null) {
            mPopupMenuRing = new PopupMenuRing(v);
            mPopupMenuRing.setOnPopupWindowClickListener(obj -> {
                if (obj != null) {
                    curRingInfo = (RingInfo) obj;
                    item_ring.setSubTitleText(curRingInfo.getName());
                }
            });
        }
        mPopupMenuRing.show();
    }

    /**
     * 设置标签
     */
    public void click_title(View v) {
        // Prefills the dialog with the existing title when it is non-empty.
        String title = "";
        if (mAlarmInfo != null && !mAlarmInfo.getTitle().equals("")) {
            title = mAlarmInfo.getTitle();
        }
        InputDialog dialog = new InputDialog(getActivity(), "闹钟标题", title, "请输入一个闹钟标签");
        // Limits input to 20 characters; the listener only updates the subtitle, and save copies
        // it into the model.
        dialog.setMaxLenth(20);
        dialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void onButtonClick(String text) {
                item_name.setSubTitleText(text);
            }
        });
    }

    /**
     * 震动
     */
    public void click_vibrate(View view) {
        // performClick toggles the box through the same path as tapping it directly.
        ck_vibrate.performClick();
    }


    /**
     * 保存闹钟
     */
    public void save() {
        // The title comes from the row subtitle; an empty one leaves the stored title unchanged.
        String title = item_name.getSubTitleText().trim();
        if (!title.equals("")) {
            mAlarmInfo.setTitle(title);
        }

        // 时间
        mAlarmInfo.setHour(Integer.parseInt(hourPickerView.getContentByCurrValue()));
        mAlarmInfo.setMinutes(Integer.parseInt(minutesPickerView.getContentByCurrValue()));
        // Saving always enables the alarm, so the scheduling branch below always runs on success.
        mAlarmInfo.setEnabled(true);
        // 铃声
        if (curRingInfo != null && curRingInfo.getUri() != null) {
            mAlarmRingInfo.ringUri = curRingInfo.getUri().toString();
        }
        mAlarmRingInfo.ringName = curRingInfo.getName();
        mAlarmRingInfo.vibrate = ck_vibrate.isChecked();
        mAlarmInfo.setRingInfo(mAlarmRingInfo);
        // An id above 0 marks a stored alarm to update; otherwise it is inserted and the returned
        // id adopted.
        if (mAlarmInfo.getId() > 0) {
            DbAlarm.update(mAlarmInfo);
        } else {
            int id = DbAlarm.save(mAlarmInfo);
            mAlarmInfo.setId(id);
        }
        // A non-positive id after insert counts as failure: a toast is shown and the screen stays
        // open.
        if (mAlarmInfo.getId() > 0) {

            MToast.showShort(mContext, "保存成功");
            if (mAlarmInfo.isEnabled()) {
                SchedulerAlarm.scheduleAlarm(getActivity(), mAlarmInfo);
            }
            AlarmNotificationUtils.getInstance().showAlarmNotification(mContext);
            // Tells listeners that an alarm-type reminder changed, carrying the saved alarm.
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Alarm.getType(), 0, mAlarmInfo));
            getActivity().finish();
        } else {
            MToast.showShort(mContext, "保存失败");
        }
    }

    /**
     * A new popup is built on each open; its result is a map with "index" and "days" keys.
     */
    private void showPopupRepeateDays(View v) {
        mPopupRepeateDays = new PopupMenuRepeateDays(v);
        mPopupRepeateDays.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                Map<String, Object> map = (HashMap<String, Object>) obj;
                int index = (int) map.get("index");
                boolean[] days = (boolean[]) map.get("days");

                String name = alarmTypes[index];
                // 4: 自定义重复
                if (index == 4) {
                    name = SchedulerAlarm.formatWeek(mContext, index, days);
                }
                item_repeate.setSubTitleText(name);
                // 3: 节假日
                if (index == 3) {
                    mAlarmInfo.setHolidayAble(true);
                }
                mAlarmInfo.setRepeatType(index);
                mAlarmInfo.setRepeatingDay(days);
            }
        });
        mPopupRepeateDays.show();
    }

    private void showPopupMenuSnoozed(View v) {
        // Built on each open with the current snooze minutes preselected.
        mPopupMenuSnoozed = new PopupMenuSnoozed(v, mAlarmInfo.getSnoozeMinute());
        mPopupMenuSnoozed.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                Map<String, Object> map = (HashMap<String, Object>) obj;
                // toString before parsing accepts the value whether the map holds a number or
                // text.
                int minute = Integer.parseInt(map.get("minute").toString());
                mAlarmInfo.setSnoozeMinute(minute);
                item_snoozed.setSubTitleText(getSnoozedTips(minute));
            }
        });
        mPopupMenuSnoozed.show();
    }

    /**
     * E.g. 10 gives "10分钟"; 0 or a negative value gives "推迟".
     */
    private String getSnoozedTips(int snoozeMinute) {
        return snoozeMinute > 0 ? (snoozeMinute + "分钟") : "推迟";
    }

    /**
     * 删除闹钟
     */
    private void delete() {
        // The dialog is dismissed after either button; deleting also refreshes the alarm
        // notification and finishes the activity.
        showAlertDialog("是否删除闹钟?", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE && mAlarmInfo != null) {
                    mAlarmInfo.delete();
                    MToast.showShort(mContext, "闹钟已删除");
                    AlarmNotificationUtils.getInstance().showAlarmNotification(mContext);
                    getActivity().finish();
                }
                dialog.dismiss();
            }
        });
    }
}
