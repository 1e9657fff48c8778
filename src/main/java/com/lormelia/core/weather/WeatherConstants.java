/*
 * Maps numeric weather condition codes to Chinese display labels and holds shared-preference keys
 * plus an analytics event name for the weather feature. getWeatherInfo turns a code string into
 * its label by building the list from getWeatherList and scanning it in order. A fresh list is
 * built on every call, so callers can change what they get back without affecting later lookups.
 * An unknown code falls back to the label for code 0.
 */
package com.lormelia.core.weather;

import com.dravovo.mdroid.model.MenuParamInfo;

import java.util.ArrayList;
import java.util.List;

public class WeatherConstants {

    public static final String sp_key_city = "sp_key_city";

    public static final String sp_key_weather = "sp_key_weather";

    public static final String sp_key_weather_notify = "sp_key_weather_notify";

    public static String umeng_event_count_weather = "weather_count";

    /**
     * Matches by comparing each entry's value, as a string, with type. For example, "3" returns
     * the fourth entry's label, but "03" or " 3" match nothing. A null or unmatched type returns
     * the same label as code 0.
     */
    public static String getWeatherInfo(String type) {
        List<MenuParamInfo> list = getWeatherList();
        for (MenuParamInfo info : list) {
            if (info.getValue().toString().equals(type)) {
                return info.getName();
            }
        }
        return "晴";
    }

    /**
     * Codes 0 to 35 run without gaps, then 53 and 99 follow. The entry for 99 uses the number's
     * own text as its name. The list is ordered by code, so a lookup scans at most 38 entries.
     */
    public static List<MenuParamInfo> getWeatherList() {
        List<MenuParamInfo> list = new ArrayList<>();
        list.add(new MenuParamInfo("晴", 0));
        list.add(new MenuParamInfo("多云", 1));
        list.add(new MenuParamInfo("阴", 2));
        list.add(new MenuParamInfo("阵雨", 3));
        list.add(new MenuParamInfo("雷阵雨", 4));
        list.add(new MenuParamInfo("雷阵雨并伴有冰雹", 5));
        list.add(new MenuParamInfo("雨夹雪", 6));
        list.add(new MenuParamInfo("小雨", 7));
        list.add(new MenuParamInfo("中雨", 8));
        list.add(new MenuParamInfo("大雨", 9));
        list.add(new MenuParamInfo("暴雨", 10));
        list.add(new MenuParamInfo("大暴雨", 11));
        list.add(new MenuParamInfo("特大暴雨", 12));
        list.add(new MenuParamInfo("阵雪", 13));
        list.add(new MenuParamInfo("小雪", 14));
        list.add(new MenuParamInfo("中雪", 15));
        list.add(new MenuParamInfo("大雪", 16));
        list.add(new MenuParamInfo("暴雪", 17));
        list.add(new MenuParamInfo("雾", 18));
        list.add(new MenuParamInfo("冻雨", 19));
        list.add(new MenuParamInfo("沙尘暴", 20));
        list.add(new MenuParamInfo("小雨-中雨", 21));
        list.add(new MenuParamInfo("中雨-大雨", 22));
        list.add(new MenuParamInfo("大雨-暴雨", 23));
        list.add(new MenuParamInfo("暴雨-大暴雨", 24));
        list.add(new MenuParamInfo("大暴雨-特大暴雨", 25));
        list.add(new MenuParamInfo("小雪-中雪", 26));
        list.add(new MenuParamInfo("中雪-大雪", 27));
        list.add(new MenuParamInfo("大雪-暴雪", 28));
        list.add(new MenuParamInfo("浮尘", 29));
        list.add(new MenuParamInfo("扬沙", 30));
        list.add(new MenuParamInfo("强沙尘暴", 31));
        list.add(new MenuParamInfo("飑", 32));
        list.add(new MenuParamInfo("龙卷风", 33));
        list.add(new MenuParamInfo("若高吹雪", 34));
        list.add(new MenuParamInfo("轻雾", 35));
        list.add(new MenuParamInfo("霾", 53));
        list.add(new MenuParamInfo("99", 99));
        return list;
    }

}
