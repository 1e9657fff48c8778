package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * 实时天气预报信息
 */
public class WeatherRealTimeInfo implements Serializable {
    /**
     * Same ten-digit year-to-hour text as WeatherAqiInfo.date.
     */
    public String date;  //2019011315::当前数据的发布时间，例如:2019011315
    public int tempCurrent;  //当前气温 ，例如:8
    public int tempFeel;  //当前体感温度，例如:8
    public String weather;   //天气状态 多云
    public String windDirc;     //风向 东风
    public String windSpeed;     //风力 <3
    public String sunRise;  //当天日出时间 例如:07:09
    public String sunDown;  //当天日落时间 例如:16:57
    /**
     * A bare number like "33", unlike WeatherDayInfo.humidity, which includes "%".
     */
    public String humidity;  //湿度 例如:33
    public WeatherAqiInfo aqi;  //空气质量指数，例如：北京市 朝阳区 奥体中心 --空气质量指数（AQI）为 264 ， 重度污染，请减少外出
}
