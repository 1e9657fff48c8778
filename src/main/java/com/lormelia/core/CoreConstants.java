/*
 * Holds the fixed option tables that pickers and screens read: reminder offsets, repeat kinds,
 * schedule presets, shift defaults, car-limit cities, star signs, news tabs, themes and random
 * colours or backgrounds. The list methods build a new list on each call. The public arrays are
 * single shared static instances, so any change to them is seen by every reader. The star-sign
 * data sits in three parallel arrays kept in the same order. astroList turns them into date
 * ranges, and getAstroTypeInfo maps a date to one of those entries.
 */
package com.lormelia.core;

import android.graphics.Color;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.model.ThemeInfo;
import com.lormelia.core.model.AlarmShiftInfo;
import com.lormelia.core.model.CarLimitInfo;
import com.lormelia.core.model.NewsTypeInfo;
import com.lormelia.core.module.astro.AstroTypeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 提醒、星座、新闻、限行、主题等共用的选项表。列表每次新建，调用方可修改
 */
public class CoreConstants {

    /**
     * One generator is shared by getRandomColorString and getRandomShapeBack.
     */
    private static final Random RANDOM = new Random();

    /**
     * numbers(n) gives zero-padded strings from "00" up to n-1, so each index equals its value:
     * hourArray ends at "23" and minutesArray at "59".
     */
    public static String[] hourArray = numbers(24);
    public static String[] minutesArray = numbers(60);

    //班次提醒：前一天、当天、次日（对应 -1、0、1）
    public static String[] shiftAlarmDaysArray = {"前一天", "当天", "次日"};

    private static String[] numbers(int n) {
        String[] arr = new String[n];
        for (int i = 0; i < n; i++) {
            // %02d pads to two digits, so index 5 holds "05".
            arr[i] = String.format("%02d", i);
        }
        return arr;
    }

    /**
     * 提前几天提醒，值为天数
     */
    public static List<MenuParamInfo> dayAlarm() {
        // Builds seven entries: the same day with value 0, then one label per day count, so 7
        // gives "提前7天" with value 7.
        List<MenuParamInfo> list = new ArrayList<>();
        list.add(new MenuParamInfo("当天", 0));
        for (int day : new int[]{1, 2, 3, 7, 15, 30}) {
            list.add(new MenuParamInfo("提前" + day + "天", day));
        }
        return list;
    }

    public static List<MenuParamInfo> AnniversaryTypeList() {
        List<MenuParamInfo> list = new ArrayList<>();
        for (String name : new String[]{"结婚纪念日", "恋爱纪念日", "相识纪念日", "宝宝出生", "入职纪念日", "毕业纪念日"}) {
            // The label is also the value, so each entry carries its name text rather than a
            // number.
            list.add(new MenuParamInfo(name, name));
        }
        return list;
    }

    /**
     * 提前几分钟提醒，值为分钟数，第一项为默认
     */
    public static List<MenuParamInfo> timeAlarm() {
        List<MenuParamInfo> list = new ArrayList<>();
        list.add(new MenuParamInfo("准时提醒", 0));
        list.add(new MenuParamInfo("提前5分钟", 5));
        list.add(new MenuParamInfo("提前10分钟", 10));
        list.add(new MenuParamInfo("提前15分钟", 15));
        list.add(new MenuParamInfo("提前30分钟", 30));
        list.add(new MenuParamInfo("提前1小时", 60));
        // 1440 is one day in minutes (24 × 60).
        list.add(new MenuParamInfo("提前1天", 1440));
        return list;
    }

    /**
     * 重复类型：0不重复，1每天，2每周，3每月，4每年，5法定工作日
     */
    public static List<MenuParamInfo> repeatAlarm() {
        List<MenuParamInfo> list = new ArrayList<>();
        String[] names = {"不重复", "每天", "每周", "每月", "每年", "法定工作日"};
        for (int i = 0; i < names.length; i++) {
            // The value is the array index, so the order of names fixes the codes listed above;
            // reordering them changes which name each code maps to.
            list.add(new MenuParamInfo(names[i], i));
        }
        return list;
    }

    /**
     * 待办事件预设，值为图标
     */
    public static List<MenuParamInfo> scheduleEventList() {
        List<MenuParamInfo> list = new ArrayList<>();
        // Values are drawable resource ids.
        list.add(new MenuParamInfo("上班", R.drawable.core_const_event_01));
        list.add(new MenuParamInfo("开会", R.drawable.core_const_event_02));
        list.add(new MenuParamInfo("学习", R.drawable.core_const_event_03));
        list.add(new MenuParamInfo("运动", R.drawable.core_const_event_04));
        list.add(new MenuParamInfo("购物", R.drawable.core_const_event_05));
        list.add(new MenuParamInfo("聚会", R.drawable.core_const_event_06));
        list.add(new MenuParamInfo("旅行", R.drawable.core_const_event_07));
        list.add(new MenuParamInfo("还款", R.drawable.core_const_event_08));
        return list;
    }

    public static List<MenuParamInfo> scheduleType() {
        List<MenuParamInfo> list = new ArrayList<>();
        String[] names = {"工作", "生活", "学习", "会议", "其他"};
        for (int i = 0; i < names.length; i++) {
            // Uses the same index-as-value scheme as repeatAlarm: 工作 is 0 and 其他 is 4.
            list.add(new MenuParamInfo(names[i], i));
        }
        return list;
    }

    public static List<AlarmShiftInfo> getInitShiftAlarm() {
        List<AlarmShiftInfo> list = new ArrayList<>();
        // Each shift gives a name, an hour and minute on the 24-hour clock, and a flag; only the
        // 休息 entry has the flag false.
        list.add(new AlarmShiftInfo("早班", 6, 30, true));
        list.add(new AlarmShiftInfo("中班", 13, 30, true));
        list.add(new AlarmShiftInfo("晚班", 21, 30, true));
        list.add(new AlarmShiftInfo("休息", 8, 0, false));
        return list;
    }

    public static List<CarLimitInfo> getCarLimitCity() {
        List<CarLimitInfo> list = new ArrayList<>();
        // Three keys follow the city name; ApiCarLimit sends an entry's city_key, limit_city_key
        // and appSign as query parameters.
        list.add(new CarLimitInfo("北京", "beijing", "beijing", ""));
        list.add(new CarLimitInfo("天津", "tianjin", "tianjin", ""));
        list.add(new CarLimitInfo("成都", "chengdu", "chengdu", ""));
        list.add(new CarLimitInfo("杭州", "hangzhou", "hangzhou", ""));
        list.add(new CarLimitInfo("兰州", "lanzhou", "lanzhou", ""));
        list.add(new CarLimitInfo("贵阳", "guiyang", "guiyang", ""));
        list.add(new CarLimitInfo("长春", "changchun", "changchun", ""));
        list.add(new CarLimitInfo("哈尔滨", "haerbin", "haerbin", ""));
        return list;
    }

    /**
     * The index order is shared with ASTRO_START and ASTRO_ICONS. Index 9 is 摩羯座, the sign
     * getAstroTypeInfo falls back to.
     */
    public static String[] astroArr = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    //各星座的起始日（月、日），与 astroArr 同序
    private static final int[][] ASTRO_START = {{3, 21}, {4, 20}, {5, 21}, {6, 22}, {7, 23}, {8, 23},
            {9, 23}, {10, 24}, {11, 23}, {12, 22}, {1, 20}, {2, 19}};

    /**
     * Holds one icon per sign in astroArr order; astroList passes the same id for all three image
     * arguments.
     */
    private static final int[] ASTRO_ICONS = {R.drawable.core_const_astro_01, R.drawable.core_const_astro_02,
            R.drawable.core_const_astro_03, R.drawable.core_const_astro_04, R.drawable.core_const_astro_05,
            R.drawable.core_const_astro_06, R.drawable.core_const_astro_07, R.drawable.core_const_astro_08,
            R.drawable.core_const_astro_09, R.drawable.core_const_astro_10, R.drawable.core_const_astro_11,
            R.drawable.core_const_astro_12};

    /**
     * 12星座，日期范围如 "3.21-4.19"
     */
    public static List<AstroTypeInfo> astroList() {
        List<AstroTypeInfo> list = new ArrayList<>();
        // One Calendar is reused across the loop; set() replaces year, month and day on every
        // pass.
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < astroArr.length; i++) {
            // The end date is the next sign's start minus one day. (i + 1) % 12 wraps 双鱼座 (i = 11)
            // back to {3, 21}, giving "2.19-3.20".
            int[] next = ASTRO_START[(i + 1) % 12];
            // Calendar months are 0-based, hence the -1 here and the +1 when reading back: for
            // index 0 the next start {4, 20} becomes April 20, and one day earlier gives
            // "3.21-4.19".
            c.set(2001, next[0] - 1, next[1]);
            // For 摩羯座 the next start {1, 20} gives 1.19, so its range reads "12.22-1.19".
            c.add(Calendar.DAY_OF_MONTH, -1);
            String day = ASTRO_START[i][0] + "." + ASTRO_START[i][1] + "-"
                    + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH);
            list.add(new AstroTypeInfo(astroArr[i], day, ASTRO_ICONS[i], ASTRO_ICONS[i], ASTRO_ICONS[i]));
        }
        return list;
    }

    public static AstroTypeInfo getAstroTypeInfo(Date date) {
        if (date == null) {
            // A null date gives null instead of a sign.
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Encodes the date as month × 100 + day: March 21 is 321 and December 25 is 1225, so
        // comparing the numbers orders dates within a year.
        int md = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        // 摩羯座跨年，默认取它
        int index = 9;
        // Each sign spans from its start up to, but not including, the next start. Only 摩羯座 has
        // start > end (1222 to 120), so the start < end test skips it, and any date no other range
        // holds, such as 1225 or 105, keeps the default 9. April 19 (419) falls in 321–420 and
        // gives 0.
        for (int i = 0; i < ASTRO_START.length; i++) {
            int start = ASTRO_START[i][0] * 100 + ASTRO_START[i][1];
            int end = ASTRO_START[(i + 1) % 12][0] * 100 + ASTRO_START[(i + 1) % 12][1];
            if (start < end && md >= start && md < end) {
                index = i;
            }
        }
        // Builds a fresh list on every call and picks by index, so each call returns a new object.
        return astroList().get(index);
    }

    public static NewsTypeInfo[] NewsTypes = {
            new NewsTypeInfo("推荐", ""),
            new NewsTypeInfo("热点", ""),
            new NewsTypeInfo("科技", ""),
            new NewsTypeInfo("娱乐", ""),
            new NewsTypeInfo("体育", ""),
            new NewsTypeInfo("财经", "")
    };

    /**
     * Colours are "#RRGGBB" strings; the last entry adds a true flag that the others leave out.
     */
    public static ThemeInfo[] themes = {
            new ThemeInfo("天空蓝", "#2196F3"),
            new ThemeInfo("中国红", "#E53935"),
            new ThemeInfo("活力橙", "#FB8C00"),
            new ThemeInfo("森林绿", "#43A047"),
            new ThemeInfo("青碧", "#009688"),
            new ThemeInfo("罗兰紫", "#8E24AA"),
            new ThemeInfo("樱花粉", "#EC407A"),
            new ThemeInfo("深夜黑", "#424242"),
            new ThemeInfo("自定义", "#FFFFFF", true)
    };

    /**
     * Colour pool for getRandomColor; Color.parseColor turns "#RRGGBB" into an opaque ARGB int.
     */
    private static final String[] COLORS = {"#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
            "#009688", "#4CAF50", "#FF9800", "#FF5722", "#795548"};

    public static int getRandomColor() {
        return Color.parseColor(getRandomColorString());
    }

    public static String getRandomColorString() {
        // nextInt(length) returns 0 to length-1, so any entry can be picked and the index stays
        // inside the array.
        return COLORS[RANDOM.nextInt(COLORS.length)];
    }

    private static final int[] SHAPE_BACKS = {R.drawable.core_const_back_01, R.drawable.core_const_back_02,
            R.drawable.core_const_back_03, R.drawable.core_const_back_04, R.drawable.core_const_back_05,
            R.drawable.core_const_back_06};

    public static int getRandomShapeBack() {
        return SHAPE_BACKS[RANDOM.nextInt(SHAPE_BACKS.length)];
    }

    public static List<MenuParamInfo> getShapeBackList() {
        List<MenuParamInfo> list = new ArrayList<>();
        for (int i = 0; i < SHAPE_BACKS.length; i++) {
            // Labels are 1-based positions, "1" to "6", and values are the drawable ids in
            // SHAPE_BACKS order.
            list.add(new MenuParamInfo("" + (i + 1), SHAPE_BACKS[i]));
        }
        return list;
    }
}
