package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * 当前小时天气预报信息
 */
public class WeatherHourInfo implements Serializable {

    public int tmp;  // 气温 -2
    public String windSpeed;  //风力  <3级
    public String windDirc;  // 风向 东风
    public String weatherCode;  //天气编码,例如:104
    public String weather;  //天气情况， 小雪
    public String humidity; // 湿度
    /**
     * Two-digit text such as "01"; parse it before doing arithmetic.
     */
    public String hour;  //小时，例如:01

}
