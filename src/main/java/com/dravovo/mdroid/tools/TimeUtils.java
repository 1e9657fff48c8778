/*
 * Date helpers on SimpleDateFormat in the default locale: formatting Date and millisecond values,
 * tolerant parsing of several layouts, relative labels such as today or yesterday, calendar-day
 * differences, weekday names and year bounds. Each string input goes through parse, which returns
 * null instead of throwing, and callers turn that null into "", 0 or the original text. A new
 * formatter is built per call, so no formatter instance is shared between threads.
 */
package com.dravovo.mdroid.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具；日期格式yyyy-MM-dd，日期时间格式yyyy-MM-dd HH:mm。解析失败时返回null（或""），不抛受检异常
 */
public class TimeUtils {

    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    /**
     * Tried in this order: dash layouts before slash layouts, and the compact yyyyMMdd last.
     */
    private static final String[] PARSE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMdd"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * 按常见格式依次尝试解析
     */
    private static Date parse(String str) {
        if (str == null) {
            return null;
        }
        String s = str.trim();
        // First pass: only patterns whose length equals the trimmed input, parsed strictly;
        // "2020-01-05 08:30" has 16 characters and is tried against yyyy-MM-dd HH:mm, then
        // yyyy/MM/dd HH:mm.
        for (String pattern : PARSE_PATTERNS) {
            if (s.length() != pattern.length()) {
                continue;
            }
            try {
                SimpleDateFormat sdf = format(pattern);
                // Strict mode rejects out-of-range fields such as month 13 instead of rolling them
                // into the next year.
                sdf.setLenient(false);
                return sdf.parse(s);
            } catch (ParseException ignored) {
            }
        }
        // 如 2020-1-5、2020-01-05 8:30 等非补零格式
        for (String pattern : PARSE_PATTERNS) {
            // Second pass: every pattern in order with default leniency; parse(String) may stop
            // before the end of the text, so characters beyond the pattern are accepted.
            try {
                return format(pattern).parse(s);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public static String getDate() {
        return formatDate(new Date());
    }

    /**
     * Same parser as getDateTime(String); both accept date-only or date-time text.
     */
    public static Date getDate(String date) {
        return parse(date);
    }

    public static String getDateTime() {
        return formatDateTime(new Date());
    }

    public static Date getDateTime(String dateTime) {
        return parse(dateTime);
    }

    public static Date getDateTime(long millis) {
        return new Date(millis);
    }

    public static String formatDate(Date date) {
        return formatDate(date, DATE);
    }

    public static String formatDate(long millis) {
        return formatDate(new Date(millis), DATE);
    }

    public static String formatDate(Date date, String pattern) {
        // A null date gives "" rather than an exception.
        return date == null ? "" : format(pattern).format(date);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /**
     * 解析日期（或日期时间）字符串后按pattern输出
     */
    public static String formatDate(String date, String pattern) {
        // Null or unparseable text yields "" through the null check in formatDate(Date, String).
        return formatDate(parse(date), pattern);
    }

    public static String formatDateTime(Date date) {
        return formatDate(date, DATE_TIME);
    }

    public static String formatDateTime(long millis) {
        return formatDate(new Date(millis), DATE_TIME);
    }

    /**
     * Behaves exactly like formatDate(String, String).
     */
    public static String formatDateTime(String dateTime, String pattern) {
        return formatDate(parse(dateTime), pattern);
    }

    public static String formatTime(int hour, int minute) {
        // Zero-padded, e.g. 8 and 5 give "08:05"; values are not range-checked.
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    /**
     * 显示为"今天 08:30"、"昨天 08:30"、"明天 08:30"、"03月05日 08:30"或"2019年03月05日 08:30"
     */
    public static String convertTimeToFormat(String dateTime) {
        Date date = parse(dateTime);
        // Unparseable input is shown unchanged, and null as "".
        if (date == null) {
            return dateTime == null ? "" : dateTime;
        }
        String time = formatDate(date, "HH:mm");
        // Compares calendar days, not 24-hour spans: 23:50 yesterday viewed at 00:10 today gives
        // -1.
        int days = getDaysInterval(date.getTime());
        if (days == 0) {
            return "今天 " + time;
        } else if (days == -1) {
            return "昨天 " + time;
        } else if (days == 1) {
            return "明天 " + time;
        }
        // The current year is read before setTime overwrites the calendar with the parsed date.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTime(date);
        if (c.get(Calendar.YEAR) == year) {
            return formatDate(date, "MM月dd日 ") + time;
        }
        return formatDate(date, "yyyy年MM月dd日 ") + time;
    }

    /**
     * 按jsonFormat解析，输出yyyy-MM-dd HH:mm:ss（天气发布时间按此格式读回）
     */
    public static String convJsonDateToString(String value, String jsonFormat) {
        // The output includes seconds, unlike DATE_TIME.
        return convJsonDateToString(value, jsonFormat, "yyyy-MM-dd HH:mm:ss");
    }

    public static String convJsonDateToString(String value, String fromPattern, String toPattern) {
        // Any failure, including a null value or an invalid pattern, returns value unchanged.
        try {
            return format(toPattern).format(format(fromPattern).parse(value));
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * 清除时分秒毫秒，c为null时取当前时间
     */
    public static Calendar formatCalendarDate(Calendar c) {
        // Works on a fresh Calendar, so the caller's instance is not modified.
        Calendar cal = Calendar.getInstance();
        if (c != null) {
            cal.setTimeInMillis(c.getTimeInMillis());
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * 今天到millis所在日的天数，之后为正，之前为负
     */
    public static int getDaysInterval(long millis) {
        return getDaysInterval(System.currentTimeMillis(), millis);
    }

    /**
     * from所在日到to所在日的天数，to较晚为正
     */
    public static int getDaysInterval(long from, long to) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(from);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(to);
        // Both ends move to local midnight so only the day counts. Example: two days across a
        // one-hour clock shift is 47 h; plus 12 h gives 59 h, / 24 = 2.46, floor 2. One day back:
        // -24 h + 12 h = -12 h, floor(-0.5) = -1.
        c1 = formatCalendarDate(c1);
        c2 = formatCalendarDate(c2);
        // 加半天再取整，避开夏令时的整点偏差
        return (int) Math.floor((c2.getTimeInMillis() - c1.getTimeInMillis() + 43200000L) / 86400000d);
    }

    public static long getTimeInMillisByDate(String date) {
        Date d = parse(date);
        // 0 marks unparseable input and cannot be told apart from the epoch itself.
        return d == null ? 0 : d.getTime();
    }

    public static String getWeekOfDate(Date date) {
        Calendar c = Calendar.getInstance();
        // A null date falls back to the current day.
        if (date != null) {
            c.setTime(date);
        }
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getWeekOfDate(String date) {
        Date d = parse(date);
        return d == null ? "" : getWeekOfDate(d);
    }

    public static Date getYearFirst(int year) {
        // Starts from today at midnight, so setting year, January and 1 gives 00:00:00.000 on the
        // first day of that year.
        Calendar c = formatCalendarDate(null);
        c.set(year, Calendar.JANUARY, 1);
        return c.getTime();
    }

    /**
     * 当年最后一刻 12-31 23:59:59.999
     */
    public static Date getYearLast(int year) {
        Calendar c = formatCalendarDate(null);
        // Midnight on 1 January of the next year minus 1 ms; add rolls back across the year
        // boundary.
        c.set(year + 1, Calendar.JANUARY, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    public static boolean isToday(Date date) {
        // Null is never today.
        return date != null && getDaysInterval(date.getTime()) == 0;
    }

    public static boolean isWeekend(Calendar c) {
        // True only for Saturday and Sunday, read in the Calendar's own time zone.
        int day = c.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }
}
