/*
 * Counts of forecast days in each trend category: warming, cooling, high temperature, low
 * temperature, rain and snow.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

public class ForecastTrendInfo implements Serializable {
    /**
     * 上（升温）灰色天气层
     **/
    public int up_days;
    /**
     * 下（降温）灰色天气层
     **/
    public int down_days;
    /**
     * 高温
     **/
    public int high_days;
    /**
     * 低温
     **/
    public int low_days;
    /**
     * 雨
     **/
    public int rain_days;
    /**
     * 雪
     **/
    public int snow_days;
}
