/*
 * Builds festival lists for display. getFestivalList starts from getFestivalList2, which reads the
 * festival.json asset and turns each entry into a HolidayInfo holding a zero-padded MM-dd date and
 * a lunar flag. It then resolves each entry to a full yyyy-MM-dd date in the current or next year,
 * converting lunar dates to Gregorian. Next it lets the name-specific setters overwrite the dates
 * of festivals that move each year, fills in the day interval and weekday from the final date, and
 * sorts by the date text. getHolidayList returns a fixed list of statutory day-off ranges, and
 * get24SolarHoliday walks about one year day by day collecting solar-term names.
 */
package com.lormelia.core.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.model.FestivalInfo;
import com.lormelia.core.model.HolidayInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 节日工具类
 */
public class FestivalUtils {
    public static List<HolidayInfo> getFestivalList2(Context context) {
        List<FestivalInfo> festivalList = initAllFestival(context);
        List<HolidayInfo> holidayInfoList = new ArrayList<>();
        for (FestivalInfo festivalInfo : festivalList) {
            String name = festivalInfo.getName();
            String holiday;
            // Month and day are zero-padded to two digits each, so month 3, date 8 becomes
            // "03-08". setFestivalsInfo later prefixes the year to this text, and the sort relies
            // on it being fixed-width.
            if (festivalInfo.getMonth() > 9) {
                holiday = festivalInfo.getMonth() + "-";
            } else {
                holiday = "0" + festivalInfo.getMonth() + "-";
            }
            if (festivalInfo.getDate() > 9) {
                holiday += festivalInfo.getDate();
            } else {
                holiday += "0" + festivalInfo.getDate();
            }
            // Any lunar value above zero marks the festival as lunar. Zero or negative means
            // Gregorian.
            boolean isLun = festivalInfo.getLunar() <= 0 ? false : true;
            HolidayInfo holidayInfo = new HolidayInfo(name, holiday, isLun);
            holidayInfo.setFestivalId(festivalInfo.getFestivalId());
            holidayInfoList.add(holidayInfo);
        }
        return holidayInfoList;
    }

    /**
     * 初始化所有节日
     */
    private static List<FestivalInfo> initAllFestival(Context context) {
        List<FestivalInfo> festivals = null;
        // The asset is read one byte at a time into memory, then decoded with the platform default
        // charset and parsed by Gson into a typed list. On an IOException the stack trace is
        // printed and null is returned, so callers receive null rather than an empty list.
        try (InputStream is = context.getAssets().open("festival.json")) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int i = 0;
            while ((i = is.read()) != -1) {
                bo.write(i);
            }
            String data = bo.toString();
            Gson gson = new Gson();
            festivals = gson.fromJson(data, new TypeToken<List<FestivalInfo>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return festivals;
    }

    /**
     * 获取节日数量
     */
    public static int getFestivalSize(Context context) {
        List<FestivalInfo> festivals = FestivalUtils.initAllFestival(context);
        return festivals.size();
    }

    /**
     * 获取按日期排序的节日列表
     */
    public static List<HolidayInfo> getFestivalList(Context context) {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        int year = todayStart.get(Calendar.YEAR);
        // The order matters. setFestivalsInfo first turns each MM-dd into a full date. The
        // name-checked setters below then replace that date for their own festival and leave all
        // others untouched. Only after that are the interval and weekday computed from the final
        // holiday text.
        List<HolidayInfo> holidays = getFestivalList2(context);
        for (HolidayInfo info : holidays) {
            setFestivalsInfo(year, info);
            setFestivalsNewYear(info);
            setQingmingDay(year, todayStart.getTimeInMillis(), info);
            setFatherDay(year, todayStart.getTimeInMillis(), info);
            setMotherDay(year, todayStart.getTimeInMillis(), info);
            setThanksDay(year, todayStart.getTimeInMillis(), info);
            info.setIntervalDay(TimeUtils.getDaysInterval(TimeUtils.getTimeInMillisByDate(info.getHoliday().toString())));
            info.setWeek(TimeUtils.getWeekOfDate(info.getHoliday().toString()));
        }
        // Compares the date strings as text. For zero-padded yyyy-MM-dd values, text order equals
        // date order, so the list runs from the nearest date to the furthest.
        Collections.sort(holidays, (o1, o2) -> {
            if (o1.getHoliday().toString().compareTo(o2.getHoliday().toString()) == 0) {
                return o1.getHoliday().toString().compareTo(o2.getHoliday().toString());
            }
            return o1.getHoliday().toString().compareTo(o2.getHoliday().toString());
        });
        return holidays;
    }

    private static void setFestivalsInfo(int year, HolidayInfo info) {
        int currtenInterval;
        // Builds "yyyy-MM-dd" from the current year, converting lunar dates to a Gregorian day
        // string. A negative interval is taken as already past, and the date is rebuilt for the
        // following year.
        String strHoliday = year + "-" + info.getHoliday().toString();
        if (info.isLun()) {
            strHoliday = LunarUtils.getGregorianDay(strHoliday);
        }
        currtenInterval = TimeUtils.getDaysInterval(TimeUtils.getTimeInMillisByDate(strHoliday));

        if (currtenInterval < 0) {
            // year + 1 is added before the string concatenation, giving "2025-", not "20241-".
            strHoliday = year + 1 + "-" + info.getHoliday().toString();
            if (info.isLun()) {
                strHoliday = LunarUtils.getGregorianDay(strHoliday);
            }
            currtenInterval = TimeUtils.getDaysInterval(TimeUtils.getTimeInMillisByDate(strHoliday));
        }
        info.setIntervalDay(currtenInterval);
        info.setHoliday(strHoliday);
    }

    private static void setFestivalsNewYear(HolidayInfo info) {
        if (!info.getHoliday().toString().equals("除夕")) {
            return;
        }
        Calendar newYear = Calendar.getInstance();
        // roll changes only the day of the year without carrying into the year field, so on the
        // first day of a year it wraps to that same year's last day.
        newYear.roll(Calendar.DAY_OF_YEAR, -1);
        info.setHoliday(TimeUtils.formatDate(newYear.getTime()));
    }

    private static String setQingmingDay(int year, long last, HolidayInfo info) {
        if (!info.getName().equals("清明节")) {
            return "";
        }
        int day = 0;
        int yearOffset;
        // Uses a separate base constant before and after 2000. For example, for 2024 the offset is
        // 24: 24 × 0.2422 + 4.81 − 6 = 4.62, which truncates to day 4 and gives "2024-04-04". A
        // single-digit day gets a leading zero.
        if (year <= 1999) {
            yearOffset = year - 1900;
            day = (int) (yearOffset * 0.2422 + 5.59 - (yearOffset / 4));
        } else {
            yearOffset = year - 2000;
            day = (int) (yearOffset * 0.2422 + 4.81 - (yearOffset / 4));
        }
        String holiday = year + "-04-" + day;
        if (day < 10) holiday = year + "-04-0" + day;
        // A date before the start of today moves to the next year by recursion. The recursive call
        // also sets the holiday, and its result is set again here.
        if (TimeUtils.getTimeInMillisByDate(holiday) < last) {
            holiday = setQingmingDay(year + 1, last, info);
        }
        info.setHoliday(holiday);
        return holiday;
    }

    private static String setFatherDay(int year, long last, HolidayInfo info) {
        if (!info.getName().equals("父亲节")) {
            return "";
        }
        // Third Sunday of June. The same pattern below gives the second Sunday of May.
        String day = getWeekDays(year, 6, 3, 0);
        if (TimeUtils.getTimeInMillisByDate(day) < last) {
            day = setFatherDay(year + 1, last, info);
        }
        info.setHoliday(day);
        return day;
    }

    private static String setMotherDay(int year, long last, HolidayInfo info) {
        if (!info.getName().equals("母亲节")) {
            return "";
        }
        String day = getWeekDays(year, 5, 2, 0);
        if (TimeUtils.getTimeInMillisByDate(day) < last) {
            day = setMotherDay(year + 1, last, info);
        }
        info.setHoliday(day);
        return day;
    }

    private static String setThanksDay(int year, long last, HolidayInfo info) {
        if (!info.getName().equals("感恩节")) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.set(year, Calendar.NOVEMBER, 22);
        // Moves forward from 22 November to the first Thursday on or after it, which is the fourth
        // Thursday of November. For example, if 22 November is a Monday (2), then (5 − 2 + 7) % 7
        // = 3, giving 25 November.
        c.add(Calendar.DATE, (Calendar.THURSDAY - c.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        if (TimeUtils.getTimeInMillisByDate(day) < last) {
            day = setThanksDay(year + 1, last, info);
        }
        info.setHoliday(day);
        return day;
    }

    /**
     * Returns the number-th occurrence of a weekday in a month, as yyyy-MM-dd. The date arithmetic
     * assumes dayOfWeek is 0, meaning Sunday, which is how both callers use it. For example, June
     * with the 1st on a Wednesday (4) and number 3 gives 14 + (7 − 4 + 1) = 18, and setting date
     * 18 + 0 + 1 = 19 lands on the third Sunday.
     */
    private static String getWeekDays(int year, int month, int number, int dayOfWeek) {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        int dayOfWeek1 = c.get(Calendar.DAY_OF_WEEK);
        int number1 = 1;
        // When the 1st is a Sunday, (number − 1) × 7 + 1 is already the number-th Sunday.
        if (dayOfWeek1 == Calendar.SUNDAY) {
            number1 = (number - 1) * 7;
        } else {
            number1 = (number - 1) * 7 + (7 - dayOfWeek1 + 1);
        }
        c.set(Calendar.DATE, number1 + dayOfWeek + 1);
        return dateformat.format(c.getTime());
    }

    /**
     * 获取法定节假日
     */
    public static List<HolidayInfo> getHolidayList() {
        // Each entry gives a name, a display range, the make-up work days (empty if none), a day
        // count and an MM-dd date. The count matches the length of the range text: for example, 30
        // April to 4 May is 5 days.
        List<HolidayInfo> holidayList = new ArrayList<>();
        holidayList.add(new HolidayInfo("元旦", "1月1日~1月3日", "", 3, "01-01"));
        holidayList.add(new HolidayInfo("春节", "1月31日(除夕)~2月6日", "1月29日(周六)、1月30日(周日)上班", 7, "02-01"));
        holidayList.add(new HolidayInfo("清明节", "4月3日~4月5日", "", 3, "04-02"));
        holidayList.add(new HolidayInfo("劳动节", "4月30日~5月4日", "4月24日(周日)、5月7日(周六)上班", 5, "05-01"));
        holidayList.add(new HolidayInfo("端午节", "6月3日~6月5日", "", 3, "06-03"));
        holidayList.add(new HolidayInfo("中秋节", "9月10日~9月12日", "", 3, "09-21"));
        holidayList.add(new HolidayInfo("国庆节", "10月1日~10月7日", "10月8日(周六)、10月9日(周日)上班", 7, "10-01"));
        return holidayList;
    }

    public static List<HolidayInfo> get24SolarHoliday() {
        Calendar srcCalendar = Calendar.getInstance();
        // Day 0 of January resolves leniently to the last day of the previous year, so the 365
        // iterations start there.
        srcCalendar.set(Calendar.MONTH, 0);
        srcCalendar.set(Calendar.DAY_OF_MONTH, 0);
        srcCalendar.set(Calendar.HOUR_OF_DAY, 0);
        SolarTermsUtil solarUtil = new SolarTermsUtil(srcCalendar);
        List<HolidayInfo> solarHolidays = new ArrayList<>();
        for (int i = 0; i < 365; i++) {
            // The check runs before the date advances, and setCalendar keeps the solar-term helper
            // on the same day as srcCalendar. An empty name means the day is not a term and is
            // skipped.
            String name = solarUtil.getSolartermsName();
            if (!name.equals("")) {
                solarHolidays.add(new HolidayInfo(name, TimeUtils.formatDate(srcCalendar.getTime())));
            }
            srcCalendar.add(Calendar.DAY_OF_MONTH, 1);
            solarUtil.setCalendar(srcCalendar);
        }
        return solarHolidays;
    }

    /**
     * 获取所有的节日
     */
    private static List<HolidayInfo> getAllFestivals() {
        // Uses the same name, MM-dd, lunar-flag form as getFestivalList2. Entries flagged true
        // hold lunar month and day values, and several share a date, such as 07-01 and 10-01.
        List<HolidayInfo> globalFest = new ArrayList<>();
        globalFest.add(new HolidayInfo("国际奥林匹克", "06-23", false));
        globalFest.add(new HolidayInfo("国际禁毒", "06-26", false));
        globalFest.add(new HolidayInfo("中国共产党建党", "07-01", false));
        globalFest.add(new HolidayInfo("香港回归", "07-01", false));
        globalFest.add(new HolidayInfo("中国人民解放军建军节", "08-01", false));
        globalFest.add(new HolidayInfo("七夕节", "07-07", true));
        globalFest.add(new HolidayInfo("抗日战争胜利纪念日", "09-03", false));
        globalFest.add(new HolidayInfo("中元节", "07-15", true));
        globalFest.add(new HolidayInfo("教师节", "09-10", false));
        globalFest.add(new HolidayInfo("九一八纪念", "09-18", false));
        globalFest.add(new HolidayInfo("爱牙日", "09-20", false));
        globalFest.add(new HolidayInfo("中国烈士纪念", "09-30", false));
        globalFest.add(new HolidayInfo("国庆节", "10-01", false));
        globalFest.add(new HolidayInfo("国际音乐", "10-01", false));
        globalFest.add(new HolidayInfo("中秋节", "08-15", true));
        globalFest.add(new HolidayInfo("辛亥革命纪念", "10-10", false));
        globalFest.add(new HolidayInfo("联合国", "10-24", false));
        globalFest.add(new HolidayInfo("重阳节", "09-09", true));
        globalFest.add(new HolidayInfo("万圣节", "10-31", false));
        globalFest.add(new HolidayInfo("中国记者节", "11-08", false));
        globalFest.add(new HolidayInfo("光棍节", "11-11", false));
        globalFest.add(new HolidayInfo("国际大学生节", "11-17", false));
        globalFest.add(new HolidayInfo("世界艾滋病日", "12-01", false));
        globalFest.add(new HolidayInfo("人权", "12-10", false));
        globalFest.add(new HolidayInfo("南京大屠杀死难者国家公祭", "12-13", false));
        globalFest.add(new HolidayInfo("澳门回归纪念", "12-20", false));
        globalFest.add(new HolidayInfo("平安夜", "12-24", false));
        globalFest.add(new HolidayInfo("元旦", "01-01", false));
        globalFest.add(new HolidayInfo("腊八节", "12-08", true));
        globalFest.add(new HolidayInfo("情人节", "02-14", false));
        globalFest.add(new HolidayInfo("妇女节", "03-08", false));
        globalFest.add(new HolidayInfo("爱耳", "03-03", false));
        globalFest.add(new HolidayInfo("植树节", "03-12", false));
        globalFest.add(new HolidayInfo("消费者权益", "03-15", false));
        globalFest.add(new HolidayInfo("愚人节", "04-01", false));
        globalFest.add(new HolidayInfo("清明节", "04-05", false));
        globalFest.add(new HolidayInfo("地球", "04-22", false));
        globalFest.add(new HolidayInfo("除夕", "12-30", true));
        globalFest.add(new HolidayInfo("春节", "01-01", true));
        globalFest.add(new HolidayInfo("元宵节", "01-15", true));
        globalFest.add(new HolidayInfo("劳动节", "05-01", false));
        globalFest.add(new HolidayInfo("青年节", "05-04", false));
        globalFest.add(new HolidayInfo("护士节", "05-12", false));
        globalFest.add(new HolidayInfo("国际警察", "03-14", false));
        globalFest.add(new HolidayInfo("无烟", "05-31", false));
        globalFest.add(new HolidayInfo("儿童节", "06-01", false));
        globalFest.add(new HolidayInfo("端午节", "05-05", true));
        globalFest.add(new HolidayInfo("父亲节", "06-18", true));
        globalFest.add(new HolidayInfo("母亲节", "05-13", false));
        globalFest.add(new HolidayInfo("感恩节", "11-23", false));
        return globalFest;
    }
}
