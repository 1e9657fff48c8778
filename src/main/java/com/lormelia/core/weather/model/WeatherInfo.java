/*
 * Aggregates the data shown for one city: real-time conditions, daily, hourly and lunar lists,
 * life indexes, pop messages, alerts, an anomaly report, a video, a forecast trend and a publish
 * time. Each part is a public field and stays null until it is set.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;
import java.util.List;

public class WeatherInfo implements Serializable {

    public String city;
    public String provinceName;
    public int cityCode;  //城市代码
    public WeatherRealTimeInfo realTime;   //实时天气
    public List<WeatherDayInfo> dayList;  //近五日天气情况
    public List<WeatherIndexInfo> indexList;  //生活指数
    public List<WeatherHourInfo> hourList; //近24小时天气预报
    public List<WeatherMoonInfo> moonList; //月亮 万年历信息
    public List<WeatherDayInfo> dayList4; //显示用
    public String publishTime; //发布时间
    public List<WeatherPopInfo> popList; //歪歪小姐消息
    public List<WeatherAlarmInfo> alarmList;  //天气预警
    public WeatherAnomalyInfo anomaly;   //天气异常
    public WeatherVideoInfo video;  //天气相关视频
    public ForecastTrendInfo mForecastTrendInfo;
}
