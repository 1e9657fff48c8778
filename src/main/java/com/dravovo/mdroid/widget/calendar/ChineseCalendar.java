/*
 * Holds a Gregorian date and derives its lunar names through LunarUtils, recomputing the lunar
 * date on every call.
 */
package com.dravovo.mdroid.widget.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A Gregorian date with its lunar names. getChinese codes: 801 year (干支), 802 month, 803 day,
 * 806 heavenly stem, 807 earthly branch, 808 zodiac animal.
 */
public class ChineseCalendar extends GregorianCalendar {

    public ChineseCalendar(Date date) {
        setTime(date);
    }

    /** month is 0-based, as in java.util.Calendar */
    public ChineseCalendar(int year, int month, int day) {
        super(year, month, day);
    }

    private int[] lunar() {
        // Calendar months are 0-based, while LunarUtils expects 1..12.
        return LunarUtils.toLunar(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH));
    }

    public String getChinese(int field) {
        int[] l = lunar();
        // Index base at which lunar year 4 maps to the first stem and branch: 2024 gives 2020, and
        // 2020 mod 10 = 0 (甲) and mod 12 = 4 (辰). floorMod keeps the index non-negative for
        // earlier years.
        int i = l[0] - 4;
        switch (field) {
            case 801:
                return LunarUtils.ganZhiYear(l[0]) + "年";
            case 802:
                return LunarUtils.monthName(l[1], l[3] == 1);
            case 803:
                return LunarUtils.dayName(l[2]);
            case 806:
                return LunarUtils.GAN[Math.floorMod(i, 10)];
            case 807:
                return LunarUtils.ZHI[Math.floorMod(i, 12)];
            case 808:
                return LunarUtils.ANIMALS[Math.floorMod(i, 12)];
            // Any other code gives an empty string.
            default:
                return "";
        }
    }

    /** e.g. "甲辰年" */
    public String getChineseYearString() {
        return LunarUtils.ganZhiYear(lunar()[0]) + "年";
    }
}
