/*
 * Holds an air quality reading: index value, quality label, advice text and a color int.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

public class AiriInfo implements Serializable {

    public int aqi;
    public String quality;
    public String desc;  //建议
    public int color;
}
