/*
 * Full-screen host for a reminder alert. It reads the remind type from the launching intent,
 * builds the matching alert fragment from the "ALARM_EXTRA_DATA" extra and puts it into
 * content_frame. The window flags let the alert appear and stay visible on a locked, dark screen.
 */
package com.lormelia.core.remind.ui.alert;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.lormelia.core.R;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.trainticket.TrainTicketInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.BaseActivity;

public class AlarmActivity extends BaseActivity {
    public static AlarmActivity instance = null;

    private Fragment mFragment = null;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        setEnableSwipe(false);
        initViews();
    }

    private void initViews() {
        // Shows the window over the lock screen, dismisses a non-secure keyguard, turns the screen
        // on, and keeps it on while this activity is visible.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // A missing type gives 0, and a type that matches none of the five branches leaves
        // mFragment null and the frame empty. Each branch casts the same extra to its own model
        // class, so the extra's class must match the type or the cast throws ClassCastException.
        int remindType = getIntent().getIntExtra("ARGRemindType", 0);
        if (remindType == RemindConstants.RemindType.Alarm.getType()) {
            mFragment = FragmentAlarm.newInstance((AlarmInfo) getIntent().getExtras().get("ALARM_EXTRA_DATA"));
        } else if (remindType == RemindConstants.RemindType.Brithday.getType()) {
            mFragment = FragmentBrithday.newInstance((RememberInfo) getIntent().getExtras().get("ALARM_EXTRA_DATA"));
        } else if (remindType == RemindConstants.RemindType.Notes.getType()) {
            mFragment = FragmentNote.newInstance((NoteInfo) getIntent().getExtras().get("ALARM_EXTRA_DATA"));
        } else if (remindType == RemindConstants.RemindType.Todo.getType()) {
            mFragment = FragmentTodo.newInstance((ScheduleInfo) getIntent().getExtras().get("ALARM_EXTRA_DATA"));
        } else if (remindType == RemindConstants.RemindType.TrainTicket.getType()) {
            mFragment = FragmentTrainTicket.newInstance((TrainTicketInfo) getIntent().getExtras().get("ALARM_EXTRA_DATA"));
        }

        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, where commit would throw IllegalStateException. The change may then be lost if
        // that saved state is restored.
        if (mFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, mFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key except back as consumed and never calls super, so only back is
        // returned as unhandled.
        return keyCode != KeyEvent.KEYCODE_BACK;
    }
}
