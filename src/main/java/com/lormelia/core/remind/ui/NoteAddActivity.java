/*
 * Adds or edits a text note with an optional reminder time. Saving is deferred: the check button
 * only finishes the activity, and onDestroy writes the note if isOp shows that text was typed or a
 * valid alarm was picked. saveOp then deletes, updates or adds the note, posts a calendar refresh
 * event and schedules the reminder when the note has an alarm time. The date popup fills
 * alarmDate, which validAlarm checks and copies into the note.
 */
package com.lormelia.core.remind.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.photopick.PickUtil;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerNote;
import com.lormelia.core.ui.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class NoteAddActivity extends BaseActivity {

    private EditText et_txt;
    private TextView tv_date;
    private TextView tv_add_alarm;
    private ImageView iv_img;

    private PopupMenuDate mPopupMenuDate;

    private NoteInfo mNotesInfo;
    private ScrollView mScrollView;

    private String txt;
    /**
     * Date and time text from the popup, joined with a space; it starts empty, so the popup opens
     * without a preset.
     */
    private String alarmDate = "";

    private EditText tv_content;
    private TextView btn_share;
    private TextView btn_save;

    /**
     * Reused by validAlarm to turn the parsed alarm date into milliseconds and back into the
     * stored format.
     */
    private Calendar cal = Calendar.getInstance();
    /**
     * Set by any text change after loading and by an accepted alarm choice; onDestroy saves only
     * when it is true.
     */
    private boolean isOp = false; //是否有编辑行为

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_notes_add;
    }

    @Override
    protected void initView() {
        this.showLeftIcon();
        this.showRightButton(R.drawable.ic_complete, view -> {
            save();
        });

        et_txt = getViewById(R.id.et_txt);
        tv_date = getViewById(R.id.tv_date);
        tv_add_alarm = getViewById(R.id.tv_add_alarm);
        iv_img = getViewById(R.id.iv_img);

        initData();

    }

    protected void initData() {
        // An existing note comes from the "info" extra; without it a new NoteInfo is edited and
        // the label shows the current time.
        mNotesInfo = (NoteInfo) getIntent().getSerializableExtra("info");
        if (mNotesInfo != null) {
            this.setActionBarTitle("编辑记事");
            tv_date.setText("编辑: " + TimeUtils.convertTimeToFormat(mNotesInfo.getAddTime()));
            if (mNotesInfo.getAlarmTime() != null && !mNotesInfo.getAlarmTime().equals("")) {
                tv_add_alarm.setText("+提醒: " + TimeUtils.convertTimeToFormat(mNotesInfo.getAlarmTime()));
            }
        } else {
            this.setActionBarTitle("添加记事");
            mNotesInfo = new NoteInfo();
            tv_date.setText("编辑: " + TimeUtils.convertTimeToFormat(TimeUtils.getDateTime()));
        }
        // The text is loaded before initEvent attaches the watcher, so loading it does not count
        // as an edit.
        et_txt.setText(mNotesInfo.getTxt());
        et_txt.setSelection(et_txt.getText().length());

        initEvent();

    }

    private void initEvent() {
        iv_img.setOnClickListener(v -> {
            chooseImg();
        });
        getViewById(R.id.tv_add_alarm).setOnClickListener(v -> {
            showPopupMenuDate(v);
        });
        et_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isOp = true;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen with no edits is closed without touching storage.
        if (isOp) {
            saveOp();
        }
    }

    /**
     * Finishing leads to onDestroy, where the actual save happens.
     */
    public void save() {
        this.finish();
    }

    public void saveOp() {
        // Blank text deletes a stored note instead of saving it; a new note that was never stored
        // is simply not kept.
        if (et_txt.getText().toString().trim().equals("")) {
            if (mNotesInfo.getId() > 0) {
                delete();
            }
            return;
        }
        mNotesInfo.setTxt(et_txt.getText().toString().trim());
        // 修改下记事创建时间
        mNotesInfo.setAddTime(TimeUtils.getDateTime());
        // The refresh event code is 0 after an update and 1 after an add; delete() posts 2.
        if (mNotesInfo.getId() > 0) {
            mNotesInfo.update();
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Notes
                    .getType(), 0, mNotesInfo));
        } else {
            mNotesInfo.add();
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Notes
                    .getType(), 1, mNotesInfo));
        }

        // Any stored alarm time, including one kept from an earlier edit, is scheduled again after
        // each save.
        if (mNotesInfo.getAlarmTime() != null && !mNotesInfo.getAlarmTime().equals("")) {
            // 设置提醒
            SchedulerNote.scheduleAlarm(this, mNotesInfo);

        }
        initUmeng();
        this.finish();
    }

    private void initUmeng() {
    }

    /**
     * alarmDate must parse and be strictly later than now. Only then is it stored on the note,
     * reformatted by TimeUtils.formatDateTime, and the note's reminder switched on.
     */
    private boolean validAlarm() {
        Date date = TimeUtils.getDateTime(alarmDate);
        if (date == null) {
            MToast.showShort(mContext, "请选择提醒时间和日期");
            return false;
        }
        cal.setTime(date);
        // A time equal to now counts as past, since only a positive difference passes.
        long count = cal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        if (count <= 0L) {
            MToast.showShort(mContext, "提醒时间不能小于当前时间");
            return false;
        }
        String dateTime = TimeUtils.formatDateTime(cal.getTime());
        mNotesInfo.setAlarmTime(dateTime);
        mNotesInfo.setEnabled(true);
        return true;
    }

    private void showPopupMenuDate(View v) {
        mPopupMenuDate = new PopupMenuDate(v, "提醒日期", mNotesInfo.isLunar_mode(), alarmDate);
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(Object obj) {
                HashMap<String, Object> map = (HashMap<String, Object>) obj;
                // The popup is put in hour-minute mode below, so its map carries both "date" and
                // "time".
                String date = map.get("date").toString();
                String time = map.get("time").toString();
                alarmDate = date + " " + time;
                // Only an accepted time updates the label and marks the screen edited; a rejected
                // one leaves the earlier alarm on the note.
                if (validAlarm()) {
                    tv_add_alarm.setText("+提醒:" + TimeUtils.convertTimeToFormat(alarmDate));
                    isOp = true;
                }
            }
        });
        mPopupMenuDate.showHourMinute();
        mPopupMenuDate.show();
    }

    private void delete() {
        mNotesInfo.delete();
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Notes.getType(),
                2, mNotesInfo));
    }

    private void chooseImg() {
        PickUtil.pick(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                // Results without data are ignored; otherwise the extras are handed to getBundle.
                if(data != null){
                    getBundle(data.getExtras());
                }
                break;
        }
    }

    private void getBundle(Bundle extras) {
    }
}
