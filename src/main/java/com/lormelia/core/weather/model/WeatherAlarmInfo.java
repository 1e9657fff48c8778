/*
 * Carries one weather alert's location, type, degree and text, with getName giving its display
 * name.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

/***
 * 天气预警信息
 */
public class WeatherAlarmInfo implements Serializable {

    public String status;
    public String province;
    public String city;
    public String location;
    public String type;
    public String county;
    public String title;
    public String degree;
    public String description;

    public WeatherAlarmInfo() {

    }

    /**
     * Appends the alert suffix to type; a null type yields the text null before the suffix.
     */
    public String getName() {
        return type + "预警";
    }
}
