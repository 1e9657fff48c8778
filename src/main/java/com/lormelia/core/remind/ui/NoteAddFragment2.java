/*
 * Edits a note passed in the intent extra "info", or a new empty NoteInfo when none is given, and
 * shows the note's last edit time and any reminder time in two labels. Typing or picking a
 * reminder that validAlarm accepts sets isOp. The complete button only finishes the activity;
 * saveOp runs from onDestroy when isOp is set. saveOp deletes the note on blank text, otherwise
 * updates or inserts it through DbNotes and posts a RefreshCalendarEvent. It then syncs the stored
 * note and schedules its alarm when an alarm time is present.
 */
package com.lormelia.core.remind.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.R;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerNote;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.ui.BaseFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NoteAddFragment2 extends BaseFragment{
    private static final String TAG = "NoteAddFragment2";
    private EditText et_txt;
    /**
     * tv_date shows the edit time: the note's add time, or the current time for a new note.
     * tv_add_alarm shows the chosen reminder and is also the view whose click opens the date
     * picker.
     */
    private TextView tv_date, tv_add_alarm;
    private PopupMenuDate mPopupMenuDate;
    private String alarmDate = "";
    private Calendar cal = Calendar.getInstance();

    /**
     * Set by text edits and by accepted reminder times. onDestroy saves only when it is true, so
     * opening and leaving the screen unchanged writes nothing.
     */
    private boolean isOp = false;
    private NoteInfo mNotesInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_notes_add2;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        // Finishing the activity is all this does; the write happens in onDestroy through saveOp.
        showRightButton(R.drawable.ic_complete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        et_txt = (EditText) getViewById(R.id.et_txt);
        tv_date = (TextView) getViewById(R.id.tv_date);
        tv_add_alarm = (TextView) getViewById(R.id.tv_add_alarm);
    }

    @Override
    protected void initData() {
        // A passed note puts the screen in edit mode and shows its add time and, when non-empty,
        // its alarm time. Without one, a fresh NoteInfo is created and the current time is shown.
        mNotesInfo = (NoteInfo) getActivity().getIntent().getSerializableExtra("info");
        if (mNotesInfo != null) {
            setActionBarTitle("编辑记事");
            tv_date.setText("编辑: " + TimeUtils.convertTimeToFormat(mNotesInfo.getAddTime()));
            if (mNotesInfo.getAlarmTime() != null && !mNotesInfo.getAlarmTime().equals("")) {
                tv_add_alarm.setText("+提醒: " + TimeUtils.convertTimeToFormat(mNotesInfo.getAlarmTime()));
            }
        } else {
            setActionBarTitle("添加记事");
            mNotesInfo = new NoteInfo();
            tv_date.setText("编辑: " + TimeUtils.convertTimeToFormat(TimeUtils.getDateTime()));
        }
        // Setting the text before initEvent adds the TextWatcher keeps this initial fill from
        // setting isOp.
        et_txt.setText(mNotesInfo.getTxt());
        et_txt.setSelection(et_txt.getText().length());
        initEvent();
    }

    private void initEvent() {
        getViewById(R.id.tv_add_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenuDate(v);
            }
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
        // This is the only place saveOp is called, so any changes are written when the fragment is
        // destroyed.
        if (isOp) {
            saveOp();
        }
    }


    public void save(){
        getActivity().finish();
    }

    public void saveOp() {
        // Blank or whitespace-only text goes to delete whatever the id is. A new note that was
        // typed in and then emptied therefore also posts the deletion event.
        if (et_txt.getText().toString().trim().equals("")) {
            delete();
            return;
        }
        mNotesInfo.setTxt(et_txt.getText().toString().trim());
        mNotesInfo.setAddTime(TimeUtils.getDateTime());
        // A positive id means an existing record: it is updated with sync type 2 and action code
        // 0. Otherwise it is inserted with sync type 1, takes the id DbNotes.save returns, and
        // posts action code 1.
        if (mNotesInfo.getId() > 0) {
            mNotesInfo.setSynType(2);
            DbNotes.update(mNotesInfo);
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Notes.getType(), 0, mNotesInfo));
        } else {
            mNotesInfo.setSynType(1);
            int id = DbNotes.save(mNotesInfo);
            mNotesInfo.setId(id);
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Notes.getType(), 1, mNotesInfo));
        }
        // Sync, alarm scheduling and closing happen only when the note ended up with a positive
        // id, either the existing one or the one returned by the insert.
        if (mNotesInfo.getId() > 0) {
            SynUtil.synNoteData(mContext, 0, mNotesInfo);
            if (mNotesInfo.getAlarmTime() != null && !mNotesInfo.getAlarmTime().equals("")) {
                SchedulerNote.scheduleAlarm(getActivity(), mNotesInfo);
            }
            getActivity().finish();
        }
    }

    /**
     * Parses alarmDate, shows a toast and returns false when it cannot be parsed or is not later
     * than now. Otherwise it writes the reformatted time to the note and returns true.
     */
    private boolean validAlarm() {
        Date dt = TimeUtils.getDateTime(alarmDate);
        if (null == dt) {
            MToast.showShort(mContext, "请选择提醒时间和日期");
            return false;
        }
        cal.setTime(dt);
        long now = Calendar.getInstance().getTimeInMillis();
        long alarm_dt = cal.getTimeInMillis();
        // A difference of 0 is refused as well, so the reminder must be at least one millisecond
        // in the future.
        if (alarm_dt - now <= 0) {
            MToast.showShort(mContext, "提醒时间不能小于当前时间");
            return false;
        }

        String alarmTime = TimeUtils.formatDateTime(cal.getTime());
        mNotesInfo.setAlarmTime(alarmTime);
        return true;
    }

    private void showPopupMenuDate(View v) {
        mPopupMenuDate = new PopupMenuDate(v, "提醒日期", mNotesInfo.isLunar_mode(), alarmDate);
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(Object obj) {
                Map map = (HashMap) obj;

                // The picker result map supplies "date" and "time" strings, which are joined with
                // one space to form the value validAlarm parses.
                String date = map.get("date").toString();
                String time = map.get("time").toString();
                alarmDate = date + " " + time;
                boolean isfinish = validAlarm();
                // On success the label is refreshed from alarmDate and the dirty flag is set. A
                // rejected time leaves both unchanged, and the toast from validAlarm is the only
                // feedback.
                if (isfinish) {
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
        // Action code 2 marks the deletion for subscribers, which compare the event type with the
        // Notes type.
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Notes.getType(), 2, this.mNotesInfo));
    }
}
