package com.dravovo.mdroid.widget.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Gregorian/lunar conversion and Chinese labels, computed with the platform's
 * android.icu.util.ChineseCalendar. Months are 1..12. Lunar dates as text are "yyyy-MM-dd" with
 * the lunar year, month and day; a leap month is written with its month number.
 */
public class LunarUtils {

    static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /** ICU's extended year minus this is the Gregorian year in which the lunar year starts. */
    private static final int EPOCH_OFFSET = 2637;

    public LunarUtils() {
    }

    /** Lunar date of a Gregorian date: {year, month 1..12, day, leap 0/1}. */
    static int[] toLunar(int year, int month, int day) {
        Calendar g = new GregorianCalendar(year, month - 1, day, 12, 0, 0);
        android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar();
        cc.setTimeInMillis(g.getTimeInMillis());
        return new int[]{
                cc.get(android.icu.util.Calendar.EXTENDED_YEAR) - EPOCH_OFFSET,
                cc.get(android.icu.util.Calendar.MONTH) + 1,
                cc.get(android.icu.util.Calendar.DAY_OF_MONTH),
                cc.get(android.icu.util.Calendar.IS_LEAP_MONTH)};
    }

    static int[] toLunar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return toLunar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Gregorian date of a lunar date (not a leap month), as a Calendar at local noon. A day past
     * the end of a short month becomes its last day.
     */
    static Calendar toSolar(int lunarYear, int lunarMonth, int lunarDay) {
        android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar();
        cc.clear();
        cc.set(android.icu.util.Calendar.EXTENDED_YEAR, lunarYear + EPOCH_OFFSET);
        cc.set(android.icu.util.Calendar.MONTH, Math.max(0, Math.min(11, lunarMonth - 1)));
        cc.set(android.icu.util.Calendar.IS_LEAP_MONTH, 0);
        cc.set(android.icu.util.Calendar.DAY_OF_MONTH, 1);
        int max = cc.getActualMaximum(android.icu.util.Calendar.DAY_OF_MONTH);
        cc.set(android.icu.util.Calendar.DAY_OF_MONTH, Math.max(1, Math.min(max, lunarDay)));
        Calendar g = Calendar.getInstance();
        g.setTimeInMillis(cc.getTimeInMillis());
        g.set(Calendar.HOUR_OF_DAY, 12);
        return g;
    }

    static String monthName(int month, boolean leap) {
        return (leap ? "闰" : "") + MONTHS[(month - 1) % 12] + "月";
    }

    static String dayName(int day) {
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        return DAY_TENS[(day - 1) / 10] + DAY_UNITS[(day - 1) % 10];
    }

    static String ganZhiYear(int lunarYear) {
        int i = lunarYear - 4;
        return GAN[Math.floorMod(i, 10)] + ZHI[Math.floorMod(i, 12)];
    }

    private static String format(int y, int m, int d) {
        return String.format(Locale.US, "%04d-%02d-%02d", y, m, d);
    }

    private static String lunarText(int[] l) {
        return ganZhiYear(l[0]) + "年" + monthName(l[1], l[3] == 1) + dayName(l[2]);
    }

    /** e.g. "三月初五" */
    public String getLunarMonthDayString(int year, int month, int day) {
        int[] l = toLunar(year, month, day);
        return monthName(l[1], l[3] == 1) + dayName(l[2]);
    }

    /** e.g. "甲辰年三月初五" */
    public String getTranslateLunarString(int year, int month, int day) {
        return lunarText(toLunar(year, month, day));
    }

    /** Lunar year, month, day to the Gregorian "yyyy-MM-dd". */
    public String getTranslateSolarString(int lunarYear, int lunarMonth, int lunarDay) {
        Calendar c = toSolar(lunarYear, lunarMonth, lunarDay);
        return format(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** e.g. "甲辰年三月初五" */
    public String getLunarString(Date date) {
        return lunarText(toLunar(date));
    }

    public String getWeekByDateString(int year, int month, int day) {
        Calendar c = new GregorianCalendar(year, month - 1, day);
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public int getWeekInYear(int year, int month, int day) {
        Calendar c = new GregorianCalendar(year, month - 1, day);
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    /** Lunar "yyyy-MM-dd" (anything after the day is ignored) to Gregorian "yyyy-MM-dd". */
    public static String getGregorianDay(String lunarDate) {
        String[] p = lunarDate.trim().split("[- ]");
        return new LunarUtils().getTranslateSolarString(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** Lunar "yyyy-MM-dd HH:mm" to Gregorian "yyyy-MM-dd HH:mm". */
    public static String getGregorianDateTime(String lunarDateTime) {
        String s = lunarDateTime.trim();
        int space = s.indexOf(' ');
        String time = space < 0 ? "00:00" : s.substring(space + 1).trim();
        return getGregorianDay(space < 0 ? s : s.substring(0, space)) + " " + time;
    }

    /** Lunar date of a Gregorian date as "yyyy-MM-dd". */
    public static String getLunDateString(Date date) {
        int[] l = toLunar(date);
        return format(l[0], l[1], l[2]);
    }

    public static String getLunDateString(int year, int month, int day) {
        int[] l = toLunar(year, month, day);
        return format(l[0], l[1], l[2]);
    }
}
