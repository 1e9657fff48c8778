/*
 * Follows an alarm reminder from the add screen through AlarmManager to the ringing screen. The
 * first test sets a time two minutes ahead and a 5-minute snooze, then saves and checks the
 * trigger time to the minute. It then fires the alarm's PendingIntent, runs the RemindServiceAlarm
 * it starts and opens AlarmActivity, where snoozing schedules a new alarm about five minutes out.
 * The second test schedules a repeating alarm directly and checks that after a snooze AlarmManager
 * holds just one alarm, the snooze.
 */
package com.lormelia.core.remind;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.receiver.RemindServiceAlarm;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.remind.ui.RemindAddEditActivity;
import com.lormelia.core.remind.ui.alert.AlarmActivity;
import com.lormelia.work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Alarm: set two minutes ahead from the add screen, ring through receiver and service, snooze. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobTest {

    /**
     * Advances the main looper 200 ms, so posted work and short delays run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void setRingAndSnooze() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        // Two minutes ahead keeps the chosen minute in the future even if the clock turns a minute
        // during the test.
        now.add(Calendar.MINUTE, 2);
        // The type extra makes the add screen open its alarm form.
        Intent in = new Intent(app, RemindAddEditActivity.class).putExtra("ARGRemindType", RemindConstants.RemindType.Alarm.getType());
        RemindAddEditActivity a = Robolectric.buildActivity(RemindAddEditActivity.class, in).setup().get();
        idle();
        a.findViewById(R.id.item_ring).performClick(); // music tab with the permission pending: a search finds nothing
        Dialog r = ShadowDialog.getLatestDialog();
        ((TabLayout) r.findViewById(R.id.tabs)).getTabAt(1).select();
        ((EditText) r.findViewById(R.id.et_search)).setText("a");
        assertEquals(0, ((ListView) r.findViewById(R.id.xListView2)).getCount());
        // Dismissed so that the snooze picker opened next becomes the latest dialog.
        r.dismiss();
        ((NumberPickerView) a.findViewById(R.id.hourPickerView)).setDisplayedValuesAndPickedIndex(CoreConstants.hourArray, now.get(Calendar.HOUR_OF_DAY), true);
        ((NumberPickerView) a.findViewById(R.id.minutesPickerView)).setDisplayedValuesAndPickedIndex(CoreConstants.minutesArray, now.get(Calendar.MINUTE), true);
        a.findViewById(R.id.item_snoozed).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPickerView) d.findViewById(R.id.numberPickerView)).setDisplayedValuesAndPickedIndex(new String[]{"0", "5", "10"}, 1, true);
        d.findViewById(R.id.tv_ok).performClick();
        // The right title icon saves the alarm and closes the screen.
        a.findViewById(R.id.title_imgv_right_icon).performClick();
        idle();
        assertTrue(a.isFinishing());

        List<AlarmInfo> saved = DbAlarm.getList(0); // newest first; the DB outlives a test
        assertEquals(5, saved.get(0).getSnoozeMinute());
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
        // The trigger falls on the start of the picked minute; picking 10:42 at 10:40:37 gives
        // 10:42:00.000.
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        assertEquals(now.getTimeInMillis(), alarm.getTriggerAtMs());

        // Sending the alarm's PendingIntent delivers it as the system would; its receiver starts
        // the alarm service.
        alarm.operation.send();
        idle();
        Intent svc = shadowOf(app).getNextStartedService();
        assertEquals(RemindServiceAlarm.class.getName(), svc.getComponent().getClassName());
        // The started service is only recorded, so it is created and started by hand.
        Robolectric.buildService(RemindServiceAlarm.class, svc).create().startCommand(0, 1);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alert.getComponent().getClassName());

        AlarmActivity ring = Robolectric.buildActivity(AlarmActivity.class, alert).setup().get();
        idle();
        ring.findViewById(R.id.tv_snooze).performClick();
        idle();
        assertTrue(ring.isFinishing());
        ShadowAlarmManager.ScheduledAlarm snoozed = am.getNextScheduledAlarm();
        assertNotNull(snoozed);
        // The snooze is due 5 minutes after now, within 5 seconds.
        assertEquals(System.currentTimeMillis() + 5 * 60_000L, snoozed.getTriggerAtMs(), 5000);
    }

    /** A repeating alarm's snooze must not be replaced by the next repeat that the dismiss schedules. */
    @Test
    public void snoozeOfRepeatingAlarmIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmInfo info = new AlarmInfo();
        // All seven days set make the alarm repeat daily.
        for (int d = 0; d < 7; d++) info.setRepeatingDay(d, true);
        info.setSnoozeMinute(10);
        DbAlarm.save(info);
        // schedule() sets the alarm's next repeat first, so the snooze must end up the only alarm
        // held.
        info.schedule();
        Intent alert = new Intent(app, AlarmActivity.class).putExtra("ARGRemindType", RemindConstants.RemindType.Alarm.getType())
                .putExtra("ALARM_EXTRA_DATA", info);
        AlarmActivity ring = Robolectric.buildActivity(AlarmActivity.class, alert).setup().get();
        idle();
        ring.findViewById(R.id.tv_snooze).performClick();
        idle();
        List<ShadowAlarmManager.ScheduledAlarm> all = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, all.size());
        // The one alarm left is the snooze, 10 minutes out, not the next daily repeat.
        assertEquals(System.currentTimeMillis() + 10 * 60_000L, all.get(0).getTriggerAtMs(), 5000);
    }
}
