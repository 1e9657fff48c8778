/*
 * Keeps CalendarEventInfo rows in the app database and also reads events from the Android system
 * calendar provider. The local methods catch and log database errors, returning 0, null or an
 * empty list instead of throwing. getSysList builds fresh CalendarEventInfo objects from the
 * provider's event columns for the calendar id that CalendarUtils.checkCalendarAccount returns;
 * this code does not store those objects.
 */
package com.lormelia.core.remind.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.CalendarEventInfo;
import com.lormelia.core.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

public class DbCalendar {

    /**
     * Returns the calendar_id of the last row that findAll yields after the save, taking that row
     * to be the one just written; 0 if the save or read throws.
     */
    public static int save(CalendarEventInfo calendarEventInfo) {
        int calendar_id = 0;
        try {
            CoreAppData.db.save(calendarEventInfo);
            List<CalendarEventInfo> list = CoreAppData.db.findAll(CalendarEventInfo.class);
            calendar_id = list.get(list.size() - 1).getCalendar_id();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return calendar_id;
    }

    /**
     * Looks up by primary key, returning null when no row matches or the read fails.
     */
    public static CalendarEventInfo getInfo(int id) {
        CalendarEventInfo calendarEventInfo = null;
        try {
            calendarEventInfo = CoreAppData.db.findById(CalendarEventInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return calendarEventInfo;
    }

    public static List<CalendarEventInfo> getList() {
        List<CalendarEventInfo> list = null;
        try {
            list = CoreAppData.db.selector(CalendarEventInfo.class)
                    .orderBy("calendar_id", true)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static void delete(int id) {
        try {
            CoreAppData.db.deleteById(CalendarEventInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
    }

    public static void update(CalendarEventInfo calendarEventInfo) {
        try {
            CoreAppData.db.update(calendarEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
    }

    /**
     * Queries the events table of the system calendar content provider, filtered to one
     * calendar_id; without calendar read permission the provider query throws SecurityException,
     * which is not caught here.
     */
    public static List<CalendarEventInfo> getSysList(Context mContext) {
        String CALENDAR_URL = "content://com.android.calendar/events";
        // The account id is concatenated into the selection text, giving "(calendar_id=3 )" when
        // checkCalendarAccount returns 3.
        Cursor eventCursor = mContext.getContentResolver().query(
                Uri.parse(CALENDAR_URL), null,
                "(" + "calendar_id" + "="
                        + CalendarUtils.checkCalendarAccount(mContext)
                        + " )", null, null);
        // A null cursor yields an empty list rather than null.
        if (eventCursor == null)// 查询返回空值
            return new ArrayList<>();
        List<CalendarEventInfo> list = new ArrayList<>();
        // Each row becomes one CalendarEventInfo; columns are looked up by name, so their order in
        // the provider does not matter.
        while (eventCursor.moveToNext()) {
            CalendarEventInfo calendarEventInfo = new CalendarEventInfo();
            calendarEventInfo
                    .setCalendar_id(eventCursor.getInt(eventCursor
                            .getColumnIndex("calendar_id")));
            calendarEventInfo
                    .setTitle(eventCursor.getString(eventCursor
                            .getColumnIndex("title")));
            calendarEventInfo
                    .setDescription(eventCursor
                            .getString(eventCursor
                                    .getColumnIndex("description")));
            calendarEventInfo
                    .setDtstart(eventCursor.getLong(eventCursor
                            .getColumnIndex("dtstart")));
            calendarEventInfo
                    .setDtend(eventCursor.getLong(eventCursor
                            .getColumnIndex("dtend")));
            calendarEventInfo
                    .setEventLocation(eventCursor
                            .getString(eventCursor
                                    .getColumnIndex("eventLocation")));
            // duration, rrule and rdate are copied as raw strings without parsing.
            calendarEventInfo.setDuration(eventCursor.getString(eventCursor
                    .getColumnIndex("duration")));
            calendarEventInfo
                    .setRrule(eventCursor.getString(eventCursor
                            .getColumnIndex("rrule")));
            calendarEventInfo.setRdate(eventCursor.getString(eventCursor
                    .getColumnIndex("rdate")));
            calendarEventInfo
                    .setEventTimezone(eventCursor
                            .getString(eventCursor
                                    .getColumnIndex("eventTimezone")));
            // allDay is kept as the provider's integer flag.
            calendarEventInfo.setAllDay(eventCursor.getInt(eventCursor
                    .getColumnIndex("allDay")));
            list.add(calendarEventInfo);
        }
        if (eventCursor != null) {
            eventCursor.close();
        }
        return list;
    }
}
