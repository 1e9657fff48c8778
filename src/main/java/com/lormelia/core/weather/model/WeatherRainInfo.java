package com.lormelia.core.weather.model;

import java.io.Serializable;
import java.util.List;

/**
 * 天气，分钟级降雨信息
 */
public class WeatherRainInfo implements Serializable {

    /**
     * 是否下雨, 0=不下雨; 1=下雨
     */
    public int is_rain;
    /**
     * 降雨描述
     * 例如：  15:00前后，50%降雨
     */
    public String desc;

    /**
     * 短警描述 -- 起始时间,降雨率比例
     */
    public String short_desc;

    /**
     * "datas": [{ //预报降雨, 2小时， 每个小时
     * "precipitation": 0.0017, 降雨率，现在可以就是百比分点的数
     * "time": 1542081300  时间戳
     * }],
     */
    public List<RainDataInfo> datas;

    /**
     * Non-static inner class: each instance needs an enclosing WeatherRainInfo, and
     * package-private access hides it from other packages.
     */
    class RainDataInfo {
        public double precipitation;
        /**
         * Ten-digit epoch seconds such as 1542081300; multiply by 1000 for millisecond time APIs.
         */
        public long time;
    }

    /**
     * 天气数据更新时间
     */
    public String update_time;

    /**
     * 提供发送到手机上的Tips
     */
    public RainTipsInfo tip;

    class RainTipsInfo {
        public String title;
        public String content;
    }
}
