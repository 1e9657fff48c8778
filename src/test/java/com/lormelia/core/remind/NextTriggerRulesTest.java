/*
 * Checks the next trigger times that SchedulerAlarm and SchedulerRemember compute against a
 * brute-force search done here. check() runs the scheduler, then computes the expectation at the
 * clock readings taken before and after the call and accepts either one. This way a minute
 * boundary crossed during the call does not fail the test. Weekday alarms scan forward one day at
 * a time for the first allowed weekday strictly after now. Shift alarms cycle through the shifts
 * one per day from the start date. Lunar reminders scan Gregorian days converted with ICU's
 * ChineseCalendar.
 */
package com.lormelia.core.remind;

import android.app.AlarmManager;
import android.app.Application;
import android.icu.util.ChineseCalendar;

import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.AlarmShiftInfo;
import com.lormelia.core.model.RememberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.LongSupplier;
import java.util.function.LongUnaryOperator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Next ring times the schedulers compute from the real clock, against expectations worked out here. */
@RunWith(RobolectricTestRunner.class)
public class NextTriggerRulesTest {

    /**
     * The same default zone is used in both directions, so at() and ms() round-trip.
     */
    static final ZoneId Z = ZoneId.systemDefault();

    static LocalDateTime at(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), Z);
    }

    static long ms(LocalDateTime t) {
        return t.atZone(Z).toInstant().toEpochMilli();
    }

    /** The expectation is taken at the clock before and after the call, so a minute turning over between them is allowed. */
    static void check(String what, LongSupplier actual, LongUnaryOperator expected) {
        long t0 = System.currentTimeMillis();
        long a = actual.getAsLong();
        // e0 uses the clock read before the call and e1 the clock read after it; the result must
        // match one of them.
        long e0 = expected.applyAsLong(t0), e1 = expected.applyAsLong(System.currentTimeMillis());
        assertTrue(what + ": " + at(a) + " expected " + at(e0), a == e0 || a == e1);
    }

    @Test
    public void weekdayRepeatsAndShiftCycles() {
        Application app = RuntimeEnvironment.getApplication();
        LocalDateTime now = at(System.currentTimeMillis());
        int today = now.getDayOfWeek().getValue() % 7; // index 0 = Sunday, as the week picker stores it
        // The masks are today only, yesterday's weekday, tomorrow's weekday, today plus three days
        // on, and every day.
        int[][] masks = {{today}, {(today + 6) % 7}, {(today + 1) % 7}, {today, (today + 3) % 7}, {0, 1, 2, 3, 4, 5, 6}};
        for (int[] mask : masks) {
            // Alarm times one minute back, now and one minute ahead, around the "strictly after
            // now" rule.
            for (int off : new int[]{-1, 0, 1}) {
                LocalDateTime t = now.plusMinutes(off);
                AlarmInfo a = new AlarmInfo();
                for (int d : mask) a.setRepeatingDay(d, true);
                a.setHour(t.getHour());
                a.setMinutes(t.getMinute());
                Set<Integer> days = new TreeSet<>();
                for (int d : mask) days.add(d);
                check("days " + days + " at " + t.toLocalTime(), () -> SchedulerAlarm.scheduleAlarm(app, a), n -> {
                    // Starts at today's alarm time and moves a day at a time until the weekday is
                    // allowed and the time is after now. With a mask of only today and a time one
                    // minute back, the result is seven days on.
                    LocalDateTime c = at(n).toLocalDate().atTime(a.getHour(), a.getMinutes());
                    while (!days.contains(c.getDayOfWeek().getValue() % 7) || !c.isAfter(at(n))) c = c.plusDays(1);
                    return ms(c);
                });
            }
        }

        // shifts: one a day in turn from the start date; a passed or switched-off shift moves to the next day's shift
        for (int start : new int[]{0, 3, 5}) {
            // One shift a minute ago, one a minute ahead and a third one switched off, used in
            // that order.
            AlarmShiftInfo[] shifts = {new AlarmShiftInfo("早", now.minusMinutes(1).getHour(), now.minusMinutes(1).getMinute(), true),
                    new AlarmShiftInfo("中", now.plusMinutes(1).getHour(), now.plusMinutes(1).getMinute(), true),
                    new AlarmShiftInfo("休", 8, 0, false)};
            AlarmInfo a = new AlarmInfo();
            a.setType(1);
            a.setShiftAlarm(Arrays.asList(shifts));
            LocalDate d0 = now.toLocalDate().minusDays(start);
            // The cycle starts on d0 at shift 0.
            a.shiftAlarmDate = d0.toString();
            a.shiftIndex = 0;
            check("shifts started " + start + " days ago", () -> SchedulerAlarm.scheduleAlarm(app, a), n -> {
                // Day k after d0 uses shift k % 3. Started 3 days ago, today uses shift 0, which
                // has just passed, so tomorrow's middle shift is due. Started 5 days ago, today's
                // shift is switched off, so tomorrow's early shift is due.
                for (int k = 0; ; k++) {
                    AlarmShiftInfo s = shifts[k % shifts.length];
                    long c = ms(d0.plusDays(k).atTime(s.hour, s.minute));
                    if (s.enabled && c >= n) return c;
                }
            });
        }
    }

    /**
     * Converts at noon, clear of the day's edges, and returns the lunar month from 1, the day, and
     * 1 for a leap month.
     */
    static int[] lunar(LocalDate d) {
        ChineseCalendar c = new ChineseCalendar();
        c.setTimeInMillis(ms(d.atTime(12, 0)));
        return new int[]{c.get(ChineseCalendar.MONTH) + 1, c.get(ChineseCalendar.DAY_OF_MONTH), c.get(ChineseCalendar.IS_LEAP_MONTH)};
    }

    @Test
    public void lunarBirthdaysRingOnTheirNextGregorianDay() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        LocalDate today = LocalDate.now(Z);
        List<int[]> dates = new ArrayList<>();
        for (int k : new int[]{-1, 0, 1, 40, 75, 200})
            dates.add(lunar(today.plusDays(k)));
        dates.add(new int[]{2, 29});   // stored as 1990-02-29, no Gregorian day
        for (int[] md : dates) {
            int month = md[0], day = Math.min(md[1], 29); // not every lunar month has a 30th
            // "0" rings on the day only; "0,3" also rings three days ahead.
            for (String alarms : new String[]{"0", "0,3"}) {
                RememberInfo r = new RememberInfo();
                r.setLunar_mode(true);
                // Stored with year 1990 in yyyy-MM-dd form.
                r.setBrithday(String.format("1990-%02d-%02d", month, day));
                r.setAlarm_hour(9);
                r.setAlarm_minutes(0);
                r.setAlarms(alarms);
                check("lunar " + r.getBrithday() + " alarms " + alarms, () -> {
                    SchedulerRemember.setAlarm(app, r);
                    return shadowOf(am).getNextScheduledAlarm().getTriggerAtMs();
                }, n -> {
                    long best = Long.MAX_VALUE;
                    // Scans from yesterday, and once a time is found it goes on until four days
                    // past that date. Leap months are skipped, and a lead time counts only if it
                    // is after now.
                    for (LocalDate d = at(n).toLocalDate().minusDays(1); best == Long.MAX_VALUE || d.isBefore(at(best).toLocalDate().plusDays(4)); d = d.plusDays(1)) {
                        int[] l = lunar(d);
                        if (l[0] != month || l[1] != day || l[2] != 0) continue;
                        for (String ahead : alarms.split(",")) {
                            // Each lead time in days is subtracted from the matching day, which
                            // rings at 9:00.
                            long c = ms(d.minusDays(Integer.parseInt(ahead)).atTime(9, 0));
                            if (c > n) best = Math.min(best, c);
                        }
                    }
                    return best;
                });
            }
        }
    }
}
