package com.lormelia.core.weather.model;

import java.io.Serializable;
import java.util.List;

/**
 * 天气异常预警
 */
public class WeatherAnomalyInfo implements Serializable {

    public String value; //气温当前值
    public String desc;  //描述 气温
    public String detail; //气温过高，或注意中暑
    public String name;  //去年
    public String type;  //气温
    public String iconUrl;
    /**
     * The nested lists reuse this type, so an entry may hold its own lists; unset ones are null.
     */
    public List<WeatherAnomalyInfo> weeklyAnomaly; //五日内气温异常
    public List<WeatherAnomalyInfo> tips;  //最近5日，出现了1 次反常气温。
    public String title;
    public String suggest;
}
