package com.lormelia.core.weather.model;

import java.io.Serializable;
import java.util.List;

/**
 * 近五日天气预报信息
 */
public class WeatherDayInfo implements Serializable {

    public int tempCurrent; //当前气温 -2
    public int tempFeel;  //当前体感温度; -9
    public int tempMax; //最高气温，整型 ，例如 21
    public int tempMin; //最低气温，整型， 例如:4
    /**
     * Start fields hold daytime values and End fields nighttime ones, as the comments say.
     */
    public String weatherStart; //白天天气状况，例如 小雪
    public String weatherEnd; //晚间天气状况，例如: 小雪
    public String windDircStart; //白天风向, 例如:东北风
    public String windDircEnd;
    public String windSpeedStart; //白天风力，例如: 4-5级
    public String windSpeedEnd;
    public String sunRise; //日出时间，例如: 07:09
    public String sunDown; //日落时间，例如: 16:57
    public List<WeatherIndexInfo> indexList; //天气相关指数,例如穿衣指数
    public String date;  //日期 例如：2019-01-01,
    /**
     * Includes the percent sign, as in "50%", so strip it before parsing a number.
     */
    public String humidity; //湿度 例如： 50%
    /**
     * Reference type, so it is null unless filled.
     */
    public WeatherAqiInfo aqi;  //空气质量指数，例如：北京市 朝阳区 奥体中心 --空气质量指数（AQI）为 264 ， 重度污染，请减少外出
}
