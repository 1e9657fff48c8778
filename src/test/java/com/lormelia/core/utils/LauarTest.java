/*
 * Checks the Lauar calendar helpers against fixed dates. It covers day stems and branches and the
 * weekday, year and month pillars that switch at solar terms rather than on the first of the
 * month, double-hour pillars and their clock spans, SolarTermsUtil term names, and the
 * FestivalUtils holiday list. The runner is Robolectric so that FestivalUtils can be handed an
 * application context.
 */
package com.lormelia.core.utils;

import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.model.HolidayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Stems and branches of day, month, year and double-hour, and the solar terms they turn on. */
@RunWith(RobolectricTestRunner.class)
public class LauarTest {

    @Test
    public void dayStemsAndBranchesOnKnownDates() {
        assertEquals("甲子", Lauar.getGanZhiDay(1949, 10, 1));
        // 2000-01-01 is 戊午 here; that day pillar is reused below as input to getLunarHourGanZhi.
        assertEquals("戊午", Lauar.getGanZhiDay(2000, 1, 1));
        assertEquals("甲辰", Lauar.getGanZhiDay(2024, 2, 10));
        // Consecutive days advance one step in both the ten-stem and twelve-branch cycles, 甲辰 to
        // 乙巳, so a one-day shift in the day count fails both assertions.
        assertEquals("乙巳", Lauar.getGanZhiDay(2024, 2, 11));
        assertEquals("星期六", Lauar.getWeekByDateString(2024, 2, 10));
    }

    @Test
    public void yearAndMonthTurnAtMinorColdAndStartOfSpring() {
        // 2024: 小寒 01-06, 立春 02-04, 春节 02-10
        assertEquals("癸卯年 甲子月 戊辰日", Lauar.getSimpeLunar(2024, 1, 5));
        // Between 01-05 and 01-06 only the month pillar moves, 甲子 to 乙丑, because 小寒 starts the new
        // month. The year stays 癸卯.
        assertEquals("癸卯年 乙丑月 己巳日", Lauar.getSimpeLunar(2024, 1, 6));
        assertEquals("癸卯年 乙丑月 丁酉日", Lauar.getSimpeLunar(2024, 2, 3));
        // The year pillar turns to 甲辰 on 立春 (02-04), six days before 春节, in the same step as the
        // month turning to 丙寅.
        assertEquals("甲辰年 丙寅月 戊戌日", Lauar.getSimpeLunar(2024, 2, 4));
        // the lunar-new-year form keeps 癸卯 until 正月初一
        assertEquals("癸卯年 丙寅月 癸卯日", Lauar.getSimpeLunar2(2024, 2, 9));
        // On 02-09 the month pillar is already 丙寅 from 立春, but only this form holds the year back
        // to 癸卯.
        assertEquals("甲辰年 丙寅月 甲辰日", Lauar.getSimpeLunar2(2024, 2, 10));
    }

    @Test
    public void doubleHourStemsAndTimes() {
        // The hour stem depends on the day stem. A 甲 day starts its 子 hour at 甲子, 乙 at 丙子, and 戊
        // at 壬子.
        assertEquals("甲子", Lauar.getLunarHourGanZhi("甲辰", 0));
        assertEquals("丙子", Lauar.getLunarHourGanZhi("乙巳", 0));
        assertEquals("壬子", Lauar.getLunarHourGanZhi("戊午", 0));
        // Index 11 on a 戊 day counts eleven steps on from 壬子: stem 壬 plus 11 wraps to 癸, branch 子
        // plus 11 is 亥.
        assertEquals("癸亥", Lauar.getLunarHourGanZhi("戊午", 11));
        // A 己 day starts at 甲子, and six steps give 庚午.
        assertEquals("庚午", Lauar.getLunarHourGanZhi("己卯", 6));
        // Index 0 spans midnight. Index n starts at 2n−1 o'clock, for example 6 gives 11:00 and 11
        // gives 21:00.
        assertEquals("23:00-00:59", Lauar.getLunarHourString(0));
        assertEquals("01:00-02:59", Lauar.getLunarHourString(1));
        assertEquals("11:00-12:59", Lauar.getLunarHourString(6));
        assertEquals("21:00-22:59", Lauar.getLunarHourString(11));
    }

    static String term(int y, int m, int d) {
        // Calendar months are zero-based, hence m − 1. The name is given only on the term's own
        // day and is empty on any other day.
        return new SolarTermsUtil(new GregorianCalendar(y, m - 1, d)).getSolartermsName();
    }

    @Test
    public void solarTerms() {
        assertEquals("立春", term(2023, 2, 4));
        assertEquals("", term(2023, 2, 5));
        // A term's date moves between years: 冬至 is 12-22 in 2023 but 12-21 in 2024, and 清明 is
        // 04-05 then 04-04.
        assertEquals("冬至", term(2023, 12, 22));
        assertEquals("立春", term(2024, 2, 4));
        assertEquals("", term(2024, 2, 3));
        assertEquals("冬至", term(2024, 12, 21));
        assertEquals("", term(2024, 12, 22));
        assertEquals("清明", term(2023, 4, 5));
        assertEquals("清明", term(2024, 4, 4));
    }

    /** The holiday list: each day count matches the date shown, and 感恩节 is the fourth Thursday of November. */
    @Test
    public void festivalDatesAndDayCounts() {
        for (HolidayInfo h : FestivalUtils.getFestivalList(RuntimeEnvironment.getApplication())) {
            String day = h.getHoliday().toString();
            // The stored interval must equal TimeUtils' day count from now to the holiday's date
            // string. The holiday name is the failure message.
            assertEquals(h.getName(), TimeUtils.getDaysInterval(TimeUtils.getTimeInMillisByDate(day)), h.getIntervalDay());
            if (h.getName().equals("感恩节")) {
                assertEquals(day, "星期四", TimeUtils.getWeekOfDate(day));
                // substring(5) drops the year and its separator, leaving a month-day string
                // compared lexically. The fourth Thursday of November can only fall on the 22nd to
                // the 28th.
                assertTrue(day, day.substring(5).compareTo("11-22") >= 0 && day.substring(5).compareTo("11-28") <= 0);
            }
        }
    }
}
