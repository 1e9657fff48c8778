/*
 * Lets the user create or edit a shift-cycle alarm. initData fills the form either from the
 * AlarmInfo passed through newInstance or from a fresh AlarmInfo of type 1, and builds cycleList
 * from the saved shift list or by cloning each entry of a template list. Popup menus and dialogs
 * write their picks into the item views, curRingInfo and mAlarmInfo, and changeDays grows or trims
 * cycleList when the cycle length changes. save reads the views back into mAlarmInfo, writes it
 * through DbAlarm, schedules it, refreshes the alarm notification, posts a calendar refresh event
 * and closes the activity.
 */
package com.lormelia.core.remind.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.AlarmRingInfo;
import com.lormelia.core.model.AlarmShiftInfo;
import com.lormelia.core.model.RingInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.ui.popupmenu.PopupMenuNum;
import com.lormelia.core.ui.popupmenu.PopupMenuRing;
import com.lormelia.core.ui.popupmenu.PopupMenuShiftTime;
import com.lormelia.core.ui.popupmenu.PopupMenuSnoozed;
import com.lormelia.core.utils.AlarmNotificationUtils;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.widget.InputDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Edit screen for a shift-cycle alarm. Each entry in cycleList is one day of a repeating cycle, and
 * the cycle restarts at the chosen start date on every save.
 */
@SuppressWarnings("rawtypes")
public class AlarmAddShiftFragment extends BaseFragment {

    private static final String TAG = "AlarmAddShiftFragment";
    private MItemView item_num;
    private MItemView item_date;
    private MItemView item_name;
    private MItemView item_ring;
    private MItemView item_snoozed;
    private CheckBox ck_weekend;
    private CheckBox ck_holiday;
    private CheckBox ck_vibrate;
    private TextView btn_delete;
    private MyGridView mGridView;
    private ShiftAlarmAdapter adapter;
    private AlarmInfo mAlarmInfo;
    private PopupMenuNum mPopupMenuNum;
    private PopupMenuDate mPopupMenuDate;
    private AlarmRingInfo mAlarmRingInfo;
    private PopupMenuShiftTime mPopupMenuTime;
    private PopupMenuRing mPopupMenuRing;
    /**
     * Ring chosen in the form. initData sets it from the saved ring or the system default
     * notification sound, click_ring replaces it, and save copies its URI and name into
     * mAlarmRingInfo.
     */
    private RingInfo curRingInfo;
    private GradientDrawable tv_back_grad;
    private PopupMenuSnoozed mPopupMenuSnoozed;

    /**
     * Per-day defaults. In the shift app they come from CoreAppData.alarmShiftInfoList; if that is
     * missing or empty, they come from CoreConstants.getInitShiftAlarm. The list seeds cycleList
     * and is also handed to the shift-time popup.
     */
    private List<AlarmShiftInfo> templateList = null;
    /**
     * Days of the cycle, one entry per day, handed to the adapter. save reads the adapter's list
     * rather than this field.
     */
    private List<AlarmShiftInfo> cycleList = null;

    /**
     * The alarm travels as a Serializable under the key "info", which onCreate reads back. Passing
     * null produces a new-alarm form, because initData then builds a fresh AlarmInfo.
     */
    public static AlarmAddShiftFragment newInstance(AlarmInfo info) {
        AlarmAddShiftFragment fragment = new AlarmAddShiftFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Expects the arguments set by newInstance; without them getArguments returns null and the
        // next call throws.
        Bundle bundle = getArguments();
        mAlarmInfo = (AlarmInfo) bundle.getSerializable("info");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_alarm_shift_add;
    }

    /**
     * Binds the views and the grid adapter, then wires the click handlers. In the shift app the
     * cycle-length row is hidden, so the length there stays at whatever initData derives.
     */
    @Override
    protected void initView() {
        item_num = (MItemView) Tools.getViewById(mRootView, R.id.item_num);
        item_date = (MItemView) Tools.getViewById(mRootView, R.id.item_date);
        item_name = (MItemView) Tools.getViewById(mRootView, R.id.item_name);
        item_ring = (MItemView) Tools.getViewById(mRootView, R.id.item_ring);
        item_snoozed = (MItemView) Tools.getViewById(mRootView, R.id.item_snoozed);
        ck_weekend = (CheckBox) Tools.getViewById(mRootView, R.id.ck_weekend);
        ck_holiday = (CheckBox) Tools.getViewById(mRootView, R.id.ck_holiday);
        ck_vibrate = (CheckBox) Tools.getViewById(mRootView, R.id.ck_vibrate);
        btn_delete = (TextView) Tools.getViewById(mRootView, R.id.btn_delete);

        mGridView = (MyGridView) Tools.getViewById(mRootView, R.id.mGridView);

        adapter = new ShiftAlarmAdapter(mContext);
        mGridView.setAdapter(adapter);

        if (CoreAppData.isShiftApp) {
            item_num.setVisibility(View.GONE);
        }
        initEvent();
    }

    /**
     * For an existing alarm this shows its title and date, reveals the delete button, and takes
     * its ring info and shift list. For a new alarm it uses the name view's current text as the
     * title, sets type 1 and shows today's date.
     */
    @Override
    protected void initData() {
        curRingInfo = new RingInfo();
        if (mAlarmInfo != null) {
            item_name.setSubTitleText(mAlarmInfo.getTitle());
            item_date.setSubTitleText(mAlarmInfo.getDate());
            btn_delete.setVisibility(View.VISIBLE);
            mAlarmRingInfo = mAlarmInfo.getRingInfo();
            cycleList = mAlarmInfo.getShiftAlarmList();
            item_date.setSubTitleText(mAlarmInfo.getDate());
        } else {
            mAlarmInfo = new AlarmInfo();
            mAlarmInfo.setTitle(item_name.getSubTitleText());
            mAlarmInfo.setType(1);
            mAlarmRingInfo = new AlarmRingInfo();
            item_date.setSubTitleText(TimeUtils.getDate());
        }
        item_name.setSubTitleText(mAlarmInfo.getTitle());
        item_snoozed.setSubTitleText(getSnoozedTips(mAlarmInfo.getSnoozeMinute()));
        ck_vibrate.setChecked(mAlarmRingInfo.vibrate);// 震动
        ck_holiday.setChecked(mAlarmInfo.isHolidayAble());// 节假日启用
        ck_weekend.setChecked(mAlarmInfo.isWeekendAble());// 周末启用
        // A missing or empty stored ring URI falls back to the system default notification
        // ringtone and the default-ring label. Otherwise the stored URI is parsed and its saved
        // name is shown.
        if ((mAlarmRingInfo.ringUri == null || mAlarmRingInfo.ringUri.equals(""))) {
            Uri defUri = RingtoneManager.getActualDefaultRingtoneUri(
                    getActivity(), RingtoneManager.TYPE_NOTIFICATION);
            curRingInfo.setUri(defUri);
            curRingInfo.setName("默认铃声");
            item_ring.setSubTitleText("默认铃声");
        } else {
            curRingInfo.setUri(Uri.parse(mAlarmRingInfo.ringUri));
            curRingInfo.setName(mAlarmRingInfo.ringName);
            item_ring.setSubTitleText(mAlarmRingInfo.ringName);
        }

        if (CoreAppData.isShiftApp) {
            templateList = CoreAppData.alarmShiftInfoList;
        }

        if (templateList == null || templateList.size() == 0) {
            templateList = CoreConstants.getInitShiftAlarm();
        }

        // A saved alarm with no days, like a new one, is reseeded from the template. Each entry is
        // cloned rather than added as is.
        if (cycleList == null || cycleList.size() == 0) {
            cycleList = new ArrayList<>();
            for (AlarmShiftInfo info : templateList) {
                cycleList.add(info.clone());
            }
        }
        adapter.setList(cycleList);

        // This text is what showPopupMenuNum later parses as the popup's starting length, so it
        // must stay numeric.
        item_num.setSubTitleText(cycleList.size() + "");
    }

    /**
     * Resizes cycleList in place to newLength. Extra days are built from an empty title, 7, 30 and
     * true, and surplus days are cut from the end. For example, going from 3 to 5 appends two
     * entries, and going from 5 to 3 removes index 4 and then index 3. An equal length leaves the
     * list as it is but still resets the adapter.
     */
    private void changeDays(int newLength) {
        int oldLength = cycleList.size();
        if (newLength > oldLength) {
            int addCount = newLength - oldLength;
            for (int i = 0; i < addCount; i++) {
                cycleList.add(new AlarmShiftInfo("", 7, 30, true));
            }
        } else if (newLength < oldLength) {
            int removeCount = oldLength - newLength;
            for (int i = 0; i < removeCount; i++) {
                // Removing from the highest index downwards keeps each computed index valid as the
                // list shrinks.
                cycleList.remove(oldLength - 1 - i);
            }
        }
        adapter.setList(cycleList);
    }

    private void initEvent() {
        item_num.setOnClickListener(v -> showPopupMenuNum(v));

        item_date.setOnClickListener(v -> showPopupMenuDate(v));

        item_name.setOnClickListener(this::click_title);

        item_ring.setOnClickListener(this::click_ring);

        item_snoozed.setOnClickListener(this::showPopupMenuSnoozed);

        // Taps on the row container are forwarded to the checkbox with performClick, so the whole
        // row toggles it.
        Tools.getViewById(mRootView, R.id.rl_holiday).setOnClickListener(v -> ck_holiday.performClick());

        Tools.getViewById(mRootView, R.id.rl_weekend).setOnClickListener(v -> ck_weekend.performClick());

        Tools.getViewById(mRootView, R.id.rl_vibrate).setOnClickListener(v -> ck_vibrate.performClick());

        btn_delete.setOnClickListener(v -> delete());

        getViewById(R.id.tv_alarm_tips).setOnClickListener(v -> PageUtils.showAlarmTipsDialog(mContext));
    }

    /**
     * The ring popup is created on the first tap and reused afterwards. A null pick leaves
     * curRingInfo and the label unchanged.
     */
    public void click_ring(View v) {
        if (mPopupMenuRing == null) {
            mPopupMenuRing = new PopupMenuRing(v);
            mPopupMenuRing.setOnPopupWindowClickListener(o -> {
                if (o != null) {
                    curRingInfo = (RingInfo) o;
                    item_ring.setSubTitleText(curRingInfo.getName());
                }
            });
        }
        mPopupMenuRing.show();
    }

    /**
     * Opens an input dialog prefilled with the current title and capped at 20 characters. The
     * entered text only updates the view; save copies it into mAlarmInfo.
     */
    public void click_title(View v) {
        String title = item_name.getSubTitleText();
        InputDialog dialog = new InputDialog(getActivity(), "闹钟标题", title,
                "请输入一个闹钟标签");
        dialog.setMaxLenth(20);
        dialog.setOnDialogClickListener(text -> item_name.setSubTitleText(text));
    }

    /**
     * Copies the form into mAlarmInfo and persists it. A blank title keeps the previous title, and
     * a missing start date stops with a toast before the database is touched. Each save restarts
     * the cycle by setting shiftAlarmDate to the start date and shiftIndex to 0.
     */
    public void save() {
        String title = item_name.getSubTitleText().trim();
        if (!title.equals("")) {
            mAlarmInfo.setTitle(title);
        }
        mAlarmInfo.setEnabled(true);
        String date = item_date.getSubTitleText();
        if (date == null || date.equals("")) {
            MToast.showShort(mContext, "请选择开始日期");
            return;
        }
        mAlarmInfo.setDate(date);
        mAlarmInfo.shiftAlarmDate = date;
        mAlarmInfo.shiftIndex = 0;

        // The URI is copied only when one is present, so the stored URI is kept otherwise. The
        // name on the next line is copied either way.
        if (curRingInfo != null && curRingInfo.getUri() != null) {
            mAlarmRingInfo.ringUri = curRingInfo.getUri().toString();
        }
        mAlarmRingInfo.ringName = curRingInfo.getName();
        mAlarmRingInfo.vibrate = ck_vibrate.isChecked();
        mAlarmInfo.setHolidayAble(ck_holiday.isChecked());// 节假日启用
        mAlarmInfo.setWeekendAble(ck_weekend.isChecked());// 周末启用
        mAlarmInfo.setRingInfo(mAlarmRingInfo);
        List<AlarmShiftInfo> list = adapter.getList();
        mAlarmInfo.setShiftAlarm(list);
        // An id above zero means an existing row, which is updated. Otherwise the id returned by
        // the insert is stored, and a non-positive id leads to the failure toast below.
        if (mAlarmInfo.getId() > 0) {
            DbAlarm.update(mAlarmInfo);
        } else {
            int id = DbAlarm.save(mAlarmInfo);
            mAlarmInfo.setId(id);
        }
        if (mAlarmInfo.getId() > 0) {
            MToast.showShort(mContext, "保存成功");
            if (mAlarmInfo.isEnabled()) {
                SchedulerAlarm.scheduleAlarm(getActivity(), mAlarmInfo);
            }
            AlarmNotificationUtils.getInstance().showAlarmNotification(mContext);

            // Posts a refresh event carrying the alarm reminder type and the saved alarm, then
            // closes the hosting activity.
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Alarm
                    .getType(), 0, mAlarmInfo));
            getActivity().finish();
        } else {
            MToast.showShort(mContext, "保存失败");
        }
    }

    /**
     * Asks for confirmation in an alert dialog. Depending on the button pressed, the handler
     * deletes mAlarmInfo, refreshes the alarm notification and closes the activity. The dialog is
     * dismissed after either button.
     */
    private void delete() {
        showAlertDialog("是否删除闹钟?", "确定", "取消", (dialog1, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                if (mAlarmInfo != null) {
                    mAlarmInfo.delete();
                    AlarmNotificationUtils.getInstance().showAlarmNotification(mContext);
                    MToast.showShort(mContext, "闹钟已删除");
                    getActivity().finish();
                }
            }
            dialog1.dismiss();
        });
    }

    /**
     * A new popup is built on each tap, starting from the stored snooze minutes. The pick arrives
     * as a map whose "minute" value is parsed to an int and stored directly into mAlarmInfo.
     */
    private void showPopupMenuSnoozed(View v) {
        mPopupMenuSnoozed = new PopupMenuSnoozed(v, mAlarmInfo.getSnoozeMinute());
        mPopupMenuSnoozed.setOnPopupWindowClickListener(o -> {
            HashMap map = (HashMap) o;
            int minute = Integer.parseInt(map.get("minute").toString());
            mAlarmInfo.setSnoozeMinute(minute);
            item_snoozed.setSubTitleText(getSnoozedTips(minute));
        });
        mPopupMenuSnoozed.show();
    }

    /**
     * Parses the current length from the label, builds a new number popup from it, and on a pick
     * updates the label and resizes the cycle through changeDays.
     */
    private void showPopupMenuNum(View v) {
        int length = Integer.valueOf(item_num.getSubTitleText());
        mPopupMenuNum = new PopupMenuNum(v, length);
        mPopupMenuNum.setOnPopupWindowClickListener(o -> {
            item_num.setSubTitleText(o.toString());
            changeDays(Integer.valueOf(o.toString()));
        });
        mPopupMenuNum.show();
    }

    /**
     * Opens a date popup seeded with the shown date. Only the returned "date" string is written
     * back to the view, and save later reads that text as the start date.
     */
    private void showPopupMenuDate(View v) {
        mPopupMenuDate = new PopupMenuDate(v, "日期", false, item_date
                .getSubTitleText());
        mPopupMenuDate.setOnPopupWindowClickListener(o -> {
            Map map = (HashMap) o;
            boolean lunarMode = (boolean) map.get("lunarMode");
            String lunarD = map.get("lunarDate").toString();
            String date = map.get("date").toString();
            item_date.setSubTitleText(date);
        });
        mPopupMenuDate.show();
    }

    /**
     * Positive values render as a minutes label, so 10 becomes "10分钟". Zero or a negative value
     * shows the generic snooze label.
     */
    private String getSnoozedTips(int snooed_time) {
        if (snooed_time > 0) {
            return snooed_time + "分钟";
        } else {
            return "推迟";
        }
    }

    /**
     * Opens the per-day time popup for the tapped position, passing its entry and the template
     * list. When a choice comes back, the grid is reset from cycleList.
     */
    private void showPopupMenuShiftTime(View v, final int position, AlarmShiftInfo info) {
        mPopupMenuTime = new PopupMenuShiftTime(v, position, info, templateList);
        mPopupMenuTime.setOnPopupWindowClickListener(o -> {
            AlarmShiftInfo updateInfo = (AlarmShiftInfo) ((HashMap) o).get("info");
            for (AlarmShiftInfo info1 : cycleList) {
                if (info1.title.equals(info1.title)) {
                    break;
                }
            }

            adapter.setList(cycleList);
        });
        mPopupMenuTime.show();
    }

    /**
     * Grid adapter built on the shift-alarm item layout. Each cell shows a day's name, its time
     * and a day-offset tag.
     */
    class ShiftAlarmAdapter extends CommonListAdapter<AlarmShiftInfo> {

        public ShiftAlarmAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.common_remind_shiftalarm_item;
        }

        @Override
        public void getCommonView(final ViewHolder helper, final AlarmShiftInfo item,
                                  final int position) {
            final TextView tv_name = (TextView) helper.getView(R.id.tv_name);
            final TextView tv_time = (TextView) helper.getView(R.id.tv_time);
            final TextView tv_day = (TextView) helper.getView(R.id.tv_day);

            // An untitled day is normalised to an empty string and labelled by its 1-based
            // position, so position 0 shows day 1.
            if (item.title == null || item.title.equals("")) {
                item.title = "";
                tv_name.setText("第" + (position + 1) + "天");
            } else {
                tv_name.setText(item.title);
            }

            // Enabled days show hour and minute formatted by TimeUtils. Disabled days show a
            // no-reminder label instead.
            if (item.enabled) {
                tv_time.setText(TimeUtils.formatTime(item.hour, item.minute));
            } else {
                tv_time.setText("不提醒");
            }

            // The tag is cleared first so a reused cell keeps no old text. A day of -1 is tagged
            // as the previous day, 1 as the next day, and any other value gets no tag.
            tv_day.setText("");
            if (item.day == -1) {
                tv_day.setText("前一天");
            } else if (item.day == 1) {
                tv_day.setText("晚一天");
            }

            // Tapping a cell opens the time popup for that position and entry.
            helper.getConvertView().setOnClickListener(v -> showPopupMenuShiftTime(v, position, item));

        }
    }


}
