/*
 * Finds the dates of the 24 solar terms by locating when the sun's apparent longitude reaches each
 * multiple of 15 degrees. getTermDays solves each term with termJulianDay and sunLongitude, then
 * shifts the instant by eight hours. julianDayToYmd turns it into a yyyyMMdd int, and one array is
 * cached per year. Instances only hold a cloned Calendar for getSolartermsName.
 */
package com.lormelia.core.utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 二十四节气：按太阳视黄经（每15°一个节气）计算交节时刻，取北京时间的日期
 */
public class SolarTermsUtil {

    //按公历年内顺序，小寒（黄经285°）起
    static final String[] TERM_NAMES = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
            "立冬", "小雪", "大雪", "冬至"};

    /**
     * Guarded by the synchronized getTermDays. Entries are never evicted, and the same array goes
     * to every caller, so writing into it would change later results.
     */
    private static final Map<Integer, int[]> CACHE = new HashMap<>();

    private Calendar mCalendar;

    public SolarTermsUtil(Calendar calendar) {
        setCalendar(calendar);
    }

    public void setCalendar(Calendar calendar) {
        // The clone keeps later changes to the caller's Calendar from moving this object's date.
        this.mCalendar = (Calendar) calendar.clone();
    }

    /**
     * 当天的节气名，不是节气返回""
     */
    public String getSolartermsName() {
        int y = mCalendar.get(Calendar.YEAR);
        int ymd = y * 10000 + (mCalendar.get(Calendar.MONTH) + 1) * 100 + mCalendar.get(Calendar.DAY_OF_MONTH);
        int[] terms = getTermDays(y);
        for (int i = 0; i < terms.length; i++) {
            if (terms[i] == ymd) {
                return TERM_NAMES[i];
            }
        }
        return "";
    }

    /**
     * 某年24个节气的日期（yyyyMMdd），与 TERM_NAMES 同序
     */
    static synchronized int[] getTermDays(int year) {
        int[] days = CACHE.get(year);
        if (days == null) {
            days = new int[24];
            for (int i = 0; i < 24; i++) {
                double jd = termJulianDay(year, i) + 8.0 / 24; //北京时间
                days[i] = julianDayToYmd(jd);
            }
            CACHE.put(year, days);
        }
        return days;
    }

    private static double termJulianDay(int year, int index) {
        // Index 0 targets 285 degrees and each step adds 15, so index 2 (立春) targets 315.
        double target = (285 + 15 * index) % 360;
        double jd = julianDay(year, 1, 6) + index * 15.22;
        for (int n = 0; n < 8; n++) {
            double diff = target - sunLongitude(jd);
            // Wraps the gap into -180..180 so each step goes the shorter way; a raw gap of 350
            // becomes -10.
            diff = ((diff % 360) + 540) % 360 - 180;
            // Degrees become days at 365.2422/360 per degree. Eight rounds run from a first guess
            // of 6 January plus 15.22 days per term.
            jd += diff * 365.2422 / 360;
        }
        return jd;
    }

    /**
     * 太阳视黄经（度），低精度算法，误差约0.01°
     */
    private static double sunLongitude(double jd) {
        double t = (jd - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        return ((lambda % 360) + 360) % 360;
    }

    /**
     * 公历日期 0时 的儒略日
     */
    static double julianDay(int y, int m, int d) {
        if (m <= 2) {
            y -= 1;
            m += 12;
        }
        int a = y / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
    }

    private static int julianDayToYmd(double jd) {
        // Julian days begin at noon, so adding 0.5 before flooring lands every instant from
        // midnight to the next midnight on the same civil date.
        double z = Math.floor(jd + 0.5);
        double alpha = Math.floor((z - 1867216.25) / 36524.25);
        double a = z + 1 + alpha - Math.floor(alpha / 4);
        double b = a + 1524;
        double c = Math.floor((b - 122.1) / 365.25);
        double dd = Math.floor(365.25 * c);
        double e = Math.floor((b - dd) / 30.6001);
        int day = (int) (b - dd - Math.floor(30.6001 * e));
        int month = (int) (e < 14 ? e - 1 : e - 13);
        int year = (int) (month > 2 ? c - 4716 : c - 4715);
        return year * 10000 + month * 100 + day;
    }
}
