package com.lormelia.core.weather.model;

import java.io.Serializable;

/** 歪小妹的消息 **/
public class WeatherPopInfo implements Serializable {

    /**
     * "popType": 0 穿衣建议
     "popType": 1 穿衣建议
     "popType": 2 第一次下雨 -- 参考该值，也需要查看 is_rain 字段
     "popType": 3 下雨提醒
     */
    public int popType;

    /**
     * 显示多少次 -- 自然日凌晨刷新该值
     */
    public int index;

    /**
     * 消息内容
     */
    public String content;

}
