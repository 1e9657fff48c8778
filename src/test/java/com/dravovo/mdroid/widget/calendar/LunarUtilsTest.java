/*
 * Checks conversion between Gregorian and Chinese lunar dates in both directions against fixed
 * known dates. The dates are picked around lunar new years, the last day of a lunar year and the
 * first days of leap months. `LunarUtils` is used both through one shared instance and through its
 * static helpers. `ChineseCalendar` is checked for the year's animal.
 */
package com.dravovo.mdroid.widget.calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Gregorian to lunar and back on known dates: new years, month ends and leap months. */
@RunWith(RobolectricTestRunner.class)
public class LunarUtilsTest {
    /**
     * One converter serves every assertion; none of them depends on an earlier call.
     */
    private final LunarUtils lu = new LunarUtils();

    @Test
    public void gregorianToLunar() {
        assertEquals("甲辰年正月初一", lu.getTranslateLunarString(2024, 2, 10));
        assertEquals("癸卯年腊月三十", lu.getTranslateLunarString(2024, 2, 9));
        assertEquals("甲辰年腊月廿九", lu.getTranslateLunarString(2025, 1, 28));
        assertEquals("乙巳年正月初一", lu.getTranslateLunarString(2025, 1, 29));
        // 1900 and 2034 are far apart, so the year's stem-branch name is checked across a wide
        // span.
        assertEquals("庚子年正月初一", lu.getTranslateLunarString(1900, 1, 31));
        assertEquals("甲寅年正月初一", lu.getTranslateLunarString(2034, 2, 19));
        // The numeric form writes the lunar month and day as numbers: Gregorian 2024-02-10 is
        // lunar year 2024, month 01, day 01.
        assertEquals("2024-01-01", LunarUtils.getLunDateString(2024, 2, 10));
        // leap months: 闰四月 2020 (05-23), 闰二月 2023 (03-22), 闰冬月 2033 (12-22)
        assertEquals("四月三十", lu.getLunarMonthDayString(2020, 5, 22));
        // The leap month's first day carries the 闰 prefix; the day before is still the regular
        // month 四月, which has 30 days.
        assertEquals("闰四月初一", lu.getLunarMonthDayString(2020, 5, 23));
        assertEquals("闰二月初一", lu.getLunarMonthDayString(2023, 3, 22));
        assertEquals("三月初一", lu.getLunarMonthDayString(2023, 4, 20));
        assertEquals("闰冬月初一", lu.getLunarMonthDayString(2033, 12, 22));
        // The two dates are one day apart and the animal changes between them, so the switch
        // happens exactly at this boundary.
        assertEquals("龙", new ChineseCalendar(2024, 1, 10).getChinese(808));
        assertEquals("兔", new ChineseCalendar(2024, 1, 9).getChinese(808));
    }

    @Test
    public void lunarToGregorian() {
        // Lunar 2024 month 1 day 1 is the inverse of the first assertion above.
        assertEquals("2024-02-10", lu.getTranslateSolarString(2024, 1, 1));
        assertEquals("2025-01-29", LunarUtils.getGregorianDay("2025-01-01"));
        assertEquals("2024-02-09", LunarUtils.getGregorianDay("2023-12-30"));
        // 八月十五 after 2023's 闰二月
        assertEquals("2023-09-29 20:30", LunarUtils.getGregorianDateTime("2023-08-15 20:30"));
        // Month 5 here is the regular fifth month after 闰四月. That leap month starts 05-23 and this
        // month starts 06-21, so the leap month runs 29 days.
        assertEquals("2020-06-21", lu.getTranslateSolarString(2020, 5, 1));
    }
}
