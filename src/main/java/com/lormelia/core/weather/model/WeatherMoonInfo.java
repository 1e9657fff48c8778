package com.lormelia.core.weather.model;

import java.io.Serializable;

/** 月亮 万年历信息 **/
public class WeatherMoonInfo implements Serializable {

    /** 日期：2018-09-04 **/
    public String date;
    /** 公历节日，固定公历节日：国庆节 **/
	public String name;
    /** 特殊节气 **/
	public String notice;
    /** 月亮升起时间：11:34 **/
	public String moon_rise_time;
    /** 月亮下降时间：23:12 **/
	public String moon_down_time;
    /** 月亮状态 0=上弦月；1=下弦月 **/
	public int type;

}
