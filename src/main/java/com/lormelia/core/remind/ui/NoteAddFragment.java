/*
 * Lets the user create a note or edit the one passed in the activity intent under "info". When no
 * note is passed, a new empty NoteInfo is used. The complete button only closes the activity; the
 * note is written in onDestroy, and only when the text changed or a valid reminder time was
 * picked. Blank text deletes an existing note. Otherwise the note is updated or inserted through
 * DbNotes, an EventBus event tells listeners such as the note list to reload, and the stored note
 * is passed to SynUtil and, when it has an alarm time, to SchedulerNote.
 */
package com.lormelia.core.remind.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.photopick.PickUtil;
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

public class NoteAddFragment extends BaseFragment{
    private static final String TAG = "NoteAddFragment";
    private ImageView iv_img;
    private EditText et_txt;
    private PopupMenuDate mPopupMenuDate;
    /**
     * Reminder date and time from the popup, held as the date and time strings joined by one
     * space. It is also handed back to the popup as the preselected value each time the popup
     * opens.
     */
    private String alarmDate = "";
    private Calendar cal = Calendar.getInstance();

    /**
     * Dirty flag that onDestroy reads. It is set by any text change and by a reminder time that
     * passes validAlarm; while it stays false, leaving the screen writes nothing.
     */
    private boolean isOp = false;
    private NoteInfo mNotesInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_notes_add;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        // This button only finishes the activity, which leads to onDestroy, where saveOp does the
        // actual write.
        showRightButton(R.drawable.ic_complete, view -> save());
        et_txt = (EditText) getViewById(R.id.et_txt);
        iv_img = (ImageView) getViewById(R.id.iv_img);
    }

    @Override
    protected void initData() {
        // Asks for the soft keyboard to be visible when the window opens, so the user can type at
        // once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mNotesInfo = (NoteInfo) getActivity().getIntent().getSerializableExtra("info");
        if (mNotesInfo != null) {
            setActionBarTitle("编辑记事");
        } else {
            setActionBarTitle("添加记事");
            mNotesInfo = new NoteInfo();
        }
        // The text is filled in before initEvent attaches the TextWatcher, so loading an existing
        // note does not set isOp. Moving initEvent above this line would make every opened note
        // save on exit.
        et_txt.setText(mNotesInfo.getTxt());
        et_txt.setSelection(et_txt.getText().length());
        initEvent();
    }

    private void initEvent() {
        getViewById(R.id.tv_add_alarm).setOnClickListener(v -> showPopupMenuDate(v));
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
        if (isOp) {
            saveOp();
        }
    }

    public void save(){
        getActivity().finish();
    }

    public void saveOp() {
        // Text is trimmed before both this check and the store. Blank or whitespace-only text
        // deletes a note that already has a database id and saves nothing for a new one.
        if (et_txt.getText().toString().trim().equals("")) {
            if (mNotesInfo.getId() > 0) {
                delete();
            }
            return;
        }
        mNotesInfo.setTxt(et_txt.getText().toString().trim());
        mNotesInfo.setAddTime(TimeUtils.getDateTime());
        // A positive id means the note came from the database: it is updated with sync type 2 and
        // announced with action code 0. Otherwise it is inserted with sync type 1, takes the id
        // DbNotes.save returns, and is announced with code 1.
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
        // The id is checked again because the insert branch takes it from DbNotes.save. Only a
        // positive id goes on to sync, alarm scheduling and closing the activity.
        if (mNotesInfo.getId() > 0) {
            SynUtil.synNoteData(mContext, 0, mNotesInfo);
            // On this screen the alarm time is set only by validAlarm, so a note whose alarm was
            // never picked here keeps whatever alarm time it arrived with.
            if (mNotesInfo.getAlarmTime() != null && !mNotesInfo.getAlarmTime().equals("")) {
                SchedulerNote.scheduleAlarm(getActivity(), mNotesInfo);
            }
            initUmeng();
            getActivity().finish();
        }
    }

    /**
     * Parses alarmDate and refuses it with a toast when it cannot be parsed or is not strictly in
     * the future. Otherwise it stores the time on the note, reformatted by
     * TimeUtils.formatDateTime. Returns whether the time was accepted.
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
        // Equality counts as past: a time equal to the current millisecond gives a difference of 0
        // and is refused, as is any negative difference.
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

                // The popup returns a map whose "date" and "time" entries are joined here with a
                // single space into the string that validAlarm parses.
                String date = map.get("date").toString();
                String time = map.get("time").toString();
                alarmDate = date + " " + time;
                // Only an accepted time marks the note dirty, so a rejected pick on its own does
                // not cause a save on exit.
                boolean isfinish = validAlarm();
                if (isfinish) {
                    isOp = true;
                }
            }
        });
        mPopupMenuDate.showHourMinute();
        mPopupMenuDate.show();
    }

    private void initUmeng(){

    }

    private void delete(){
        mNotesInfo.delete();
        // Action code 2 marks a deletion, next to 0 for update and 1 for insert in saveOp.
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Notes.getType(), 2, mNotesInfo));
    }

    private void getBundle(Bundle bundle) {

    }

    private void chooseImg(){
        PickUtil.pick(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 200||data==null) {
            return;
        } else {
            getBundle(data.getExtras());
        }
    }
}
