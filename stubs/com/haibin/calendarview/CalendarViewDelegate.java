// Small replacement for the CalendarView library (com.haibin.calendarview): the state a CalendarView shares with
// its MonthView and CalendarLayout (shown month, today, selection, scheme marks).
package com.haibin.calendarview;

import java.util.HashMap;
import java.util.Map;

public final class CalendarViewDelegate {
    /** This replacement has no year picker, so it is always false. */
    public boolean isShowYearSelectedLayout = false;

    int showYear;
    int showMonth;
    final Calendar today = new Calendar();
    Calendar selected;
    Map<String, Calendar> schemes = new HashMap<>();

    CalendarViewDelegate() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        today.setYear(c.get(java.util.Calendar.YEAR));
        today.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        today.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        showYear = today.getYear();
        showMonth = today.getMonth();
        selected = cell(showYear, showMonth, today.getDay());
    }

    /** A grid cell for a date (month may be 0 or 13; it is normalised), with flags and scheme filled in. */
    Calendar cell(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        Calendar cal = new Calendar();
        cal.setYear(c.get(java.util.Calendar.YEAR));
        cal.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        cal.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        cal.setCurrentDay(cal.sameDay(today));
        cal.setCurrentMonth(cal.getYear() == showYear && cal.getMonth() == showMonth);
        Calendar mark = schemes.get(cal.toString());
        if (mark != null) {
            cal.setScheme(mark.getScheme());
            cal.setSchemeColor(mark.getSchemeColor());
            if (mark.getSchemes() != null) {
                for (Calendar.Scheme s : mark.getSchemes()) {
                    cal.addScheme(s);
                }
            }
        }
        return cal;
    }

    /** The 42 cells (6 weeks, Sunday first) of the shown month. */
    Calendar[] monthCells() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        int lead = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        Calendar[] cells = new Calendar[42];
        for (int i = 0; i < 42; i++) {
            cells[i] = cell(showYear, showMonth, i - lead + 1);
        }
        return cells;
    }
}
