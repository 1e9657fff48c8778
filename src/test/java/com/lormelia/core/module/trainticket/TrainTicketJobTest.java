/*
 * Steps the train-ticket calendar back to January 2022, taps a day cell by touch position, and
 * saves a reminder at 20:30 through the popup's number pickers. tap() sends a raw down/up pair,
 * because the month view turns touch coordinates into a day only after it has been drawn. The same
 * day is then confirmed a second time, and the test checks that the database and list still hold
 * one reminder with the chosen day, hour and minutes. Because the day is in the past, no alarm may
 * be scheduled.
 */
package com.lormelia.core.module.trainticket;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.lormelia.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Train tickets: go back to the shipped ticket days (from 2022-01-03), tap 2022-01-05, set 20:30 and save the reminder. */
@RunWith(RobolectricTestRunner.class)
public class TrainTicketJobTest {

    /**
     * Both events share downTime t, and the up comes 50 ms later at the same point, which reads as
     * a single tap.
     */
    public static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void addTicketReminder() {
        TrainTicketActivity a = Robolectric.buildActivity(TrainTicketActivity.class).setup().visible().get();
        TextView date = a.findViewById(R.id.tv_date);
        // At most 200 steps back, so the loop ends even if "2022年01月" is never shown; the
        // assertion below then fails.
        for (int i = 0; i < 200 && !date.getText().toString().equals("2022年01月"); i++) {
            a.findViewById(R.id.iv_pre).performClick();
        }
        assertEquals("2022年01月", date.getText().toString());
        // Child 1 of the calendar view is the month grid; its width and height are non-zero only
        // because the activity was made visible.
        View month = ((ViewGroup) a.findViewById(R.id.calendarView)).getChildAt(1);
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888))); // as on screen
        // A 7 × 6 grid is assumed: 3.5/7 of the width is the centre of column 4 (540 px on a 1080
        // px grid), and 1.5/6 of the height is the centre of row 2.
        tap(month, month.getWidth() * 3.5f / 7, month.getHeight() * 1.5f / 6); // row 2, Wednesday: Jan 5
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("2022-01-05", ((TextView) popup.findViewById(R.id.spinner_title)).getText().toString());
        EditText txt = popup.findViewById(R.id.et_txt);
        assertTrue(txt.getText().toString().endsWith("的火车票"));
        ((NumberPickerView) popup.findViewById(R.id.hourPickerView)).setDisplayedValuesAndPickedIndex(numbers(25), 20, true);
        ((NumberPickerView) popup.findViewById(R.id.minutesPickerView)).setDisplayedValuesAndPickedIndex(numbers(60), 30, true);
        popup.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the same day again must still leave one saved reminder, so re-saving does not
        // add a duplicate.
        tap(month, month.getWidth() * 3.5f / 7, month.getHeight() * 1.5f / 6); // the same day confirmed again
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<TrainTicketInfo> saved = DbTrainTicket.getList();
        assertEquals(1, saved.size());
        assertEquals(5, saved.get(0).getDay());
        assertEquals(20, saved.get(0).getHour());
        assertEquals(30, saved.get(0).getMinutes());
        ListView list = a.findViewById(R.id.mListView);
        assertEquals(1, list.getAdapter().getCount());
        // A fresh row view from getView is enough to read the formatted reminder time.
        TextView time = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_time);
        assertEquals("提醒时间：2022-01-05 20:30", time.getText().toString());
        // The shipped ticket days all lie in 2022, so the reminder is in the past and no alarm is set.
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }

    /** "0", "1", … for n rows of a number picker. */
    public static String[] numbers(int n) {
        String[] v = new String[n];
        for (int i = 0; i < n; i++) v[i] = String.valueOf(i);
        return v;
    }
}
