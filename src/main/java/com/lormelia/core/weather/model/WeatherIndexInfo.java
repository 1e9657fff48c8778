/*
 * One life index entry with its number, name, value and advice text, plus a resource id.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

public class WeatherIndexInfo implements Serializable {

    // 指数，序号
    public String index;
    // 指数，名称
    public String name;
    // 指数，描述
    public String value;
    // 指数，建议
    public String desc;
    public int resId;
}
