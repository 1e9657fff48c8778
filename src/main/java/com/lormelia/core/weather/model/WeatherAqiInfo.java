package com.lormelia.core.weather.model;

import java.io.Serializable;

/***
 * 空气质量指数 Air Quality Index (Real-time)
 */
public class WeatherAqiInfo implements Serializable {

    public int aqi; //空气质量指数, AQI, Air quality index
    /**
     * Ten digits running from year to hour, kept as text.
     */
    public String date; //2019010116::当前数据的发布时间，例如:2019010116
    public String quality;   //优	aqi<100
                             //良	 100≤aqi＜200
                             //差	   aqi≥200
    public String advice;  //空气质量良好，是呼吸的好时机
    /**
     * Stored as an int, so concentrations are whole numbers in the noted units.
     */
    public int co; //一氧化碳浓度， 毫克/立方米
    public int o3; // 臭氧浓度，微克/立方米
    public int pm10;
    public int no2;
    public int so2;
    public int pm25;
}
