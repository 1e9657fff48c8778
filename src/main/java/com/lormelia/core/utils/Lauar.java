/*
 * Computes Chinese almanac labels for a Gregorian date: the stem-branch of the year, month and
 * day, the weekday and the two-hour periods. Year and month boundaries come from the yyyyMMdd term
 * dates of SolarTermsUtil.getTermDays, compared against the date packed the same way. The day
 * label is taken from the Julian day.
 */
package com.lormelia.core.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 黄历：年月日的干支（年以立春、月以节气为界）与十二时辰
 */
public class Lauar {

    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Negative indexes are wrapped into 0..59, and the stem and branch come from modulo 10 and 12,
     * so 38 gives 壬寅.
     */
    private static String ganZhi(int index60) {
        int i = ((index60 % 60) + 60) % 60;
        return GAN[i % 10] + ZHI[i % 12];
    }

    private static String ganZhi(int gan, int zhi) {
        return GAN[((gan % 10) + 10) % 10] + ZHI[((zhi % 12) + 12) % 12];
    }

    /**
     * 黄历年月日，如"壬寅年 癸卯月 丙子日"
     */
    public static String getSimpeLunar(int y, int m, int d) {
        int ymd = y * 10000 + m * 100 + d;
        int[] terms = SolarTermsUtil.getTermDays(y);
        // 立春前算上一年
        int yearIndex = (ymd < terms[2] ? y - 1 : y) - 4;
        return ganZhi(yearIndex) + "年 " + getGanZhiMonth(y, m, d) + "月 " + getGanZhiDay(y, m, d) + "日";
    }

    /**
     * 同上，年干支按农历年（正月初一为界），与生肖一致
     */
    public static String getSimpeLunar2(int y, int m, int d) {
        ChineseCalendar cc = new ChineseCalendar();
        cc.setTimeInMillis(new GregorianCalendar(y, m - 1, d, 12, 0).getTimeInMillis());
        return ganZhi(cc.get(ChineseCalendar.YEAR) - 1) + "年 " + getGanZhiMonth(y, m, d) + "月 "
                + getGanZhiDay(y, m, d) + "日";
    }

    /**
     * 月干支：寅月自立春起，各月以"节"为界
     */
    private static String getGanZhiMonth(int y, int m, int d) {
        int ymd = y * 10000 + m * 100 + d;
        int[] terms = SolarTermsUtil.getTermDays(y);
        // 节：小寒(0)丑月，立春(2)寅月，…，大雪(22)子月
        int monthIndex = -1; // 小寒前为上一年的子月
        // There is no break, so the last 节 already passed wins; this relies on the term dates
        // rising through the year.
        for (int k = 0; k < 12; k++) {
            if (ymd >= terms[k * 2]) {
                monthIndex = k;
            }
        }
        // 以寅月为0：小寒=丑=11，立春=寅=0
        int fromYin = monthIndex < 0 ? 10 : (monthIndex + 11) % 12;
        // 月所在的干支年：立春前（子月、丑月）属上一年
        int ganYear = (monthIndex < 1 ? y - 1 : y) - 4;
        int yearGan = ((ganYear % 10) + 10) % 10;
        // The month stem follows the year stem. For 2022-03-10, past 惊蛰, monthIndex is 2, fromYin
        // 1 and yearGan 8, giving stem 19 (癸) and branch 3 (卯).
        return ganZhi(yearGan * 2 + 2 + fromYin, 2 + fromYin);
    }

    /**
     * 日干支，如"甲子"
     */
    public static String getGanZhiDay(int y, int m, int d) {
        // julianDay returns midnight as x.5, so adding 0.5 gives the whole day number. For
        // 2000-01-01 that is 2451545, and plus 49, modulo 60, gives 54, which is 戊午.
        long jdn = (long) (SolarTermsUtil.julianDay(y, m, d) + 0.5);
        return ganZhi((int) ((jdn + 49) % 60));
    }

    public static String getWeekByDateString(int y, int m, int d) {
        Calendar c = new GregorianCalendar(y, m - 1, d);
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 当前时辰，1..12（子时为1）
     */
    public static int getLunarHourIndex() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 23 and 0 both give 1, hours 1 and 2 give 2, and hours 21 and 22 give 12.
        return ((hour + 1) / 2) % 12 + 1;
    }

    /**
     * 当前时辰的编号（同 getLunarHourIndex），与日期无关
     */
    public static int getLunarHourCode() {
        return getLunarHourIndex();
    }

    /**
     * 时辰干支（不含"时"），index0 为 0..11（子..亥）
     */
    public static String getLunarHourGanZhi(String dayGanZhi, int index0) {
        // A null or unmatched day string counts as 甲.
        int dayGan = 0;
        for (int i = 0; i < GAN.length; i++) {
            if (dayGanZhi != null && dayGanZhi.startsWith(GAN[i])) {
                dayGan = i;
            }
        }
        return ganZhi(dayGan * 2 + index0, index0);
    }

    /**
     * 时辰的时间段，如子时"23:00-00:59"
     */
    public static String getLunarHourString(int index0) {
        // Index 0 wraps to 23, and index 1 gives "01:00-02:59".
        int start = (index0 * 2 + 23) % 24;
        return String.format("%02d:00-%02d:59", start, (start + 1) % 24);
    }
}
