/*
 * Finds or creates a local calendar owned by this app in the system calendar provider and returns
 * its row id. checkCalendarAccount looks for a calendar whose account name is the package name and
 * whose account type is local. Only when none is found does it call addCalendarAccount to insert
 * one. A query that throws returns -1 without trying to insert.
 */
package com.lormelia.core.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.dravovo.mdroid.tools.AppUtils;

import java.util.TimeZone;

/**
 * 系统日历中本应用的日历账户
 */
public class CalendarUtils {

    /**
     * A local account type is not tied to any account on the device.
     */
    private static final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;

    /**
     * 本应用日历账户的 id，不存在时创建；失败返回 -1
     */
    public static int checkCalendarAccount(Context context) {
        String accountName = context.getPackageName();
        try (Cursor c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{accountName, ACCOUNT_TYPE}, null)) {
            // If several calendars match, the id of the first row returned is used.
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // Reached both when the cursor is null and when it has no rows.
        return addCalendarAccount(context, accountName);
    }

    private static int addCalendarAccount(Context context, String accountName) {
        String name = AppUtils.getAppName(context);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF2196F3);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        // The provider accepts new calendars only from sync adapters. The insert URI therefore
        // marks the caller as one and repeats the account name and type, which must match the
        // values being inserted.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        try {
            Uri result = context.getContentResolver().insert(uri, values);
            // The new row id is the last path segment of the returned URI, narrowed to int to fit
            // the return type.
            return result == null ? -1 : (int) Long.parseLong(result.getLastPathSegment());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
