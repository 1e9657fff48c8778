/*
 * Static entry points for weather data: both methods pass the city code and callback on to
 * ApiWeather_Zhwnl, which performs the request and reports back through the callback.
 */
package com.lormelia.core.weather.api;

import android.content.Context;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRainInfo;

/**
 * 天气接口入口：请求由 ApiWeather_Zhwnl 发出并解析（城市码为 0 时用默认城市）。
 */
public class ApiWeather {

    public static void getWeatherInfo(Context context, int cityCode, ApiDataCallback<WeatherInfo> back) {
        ApiWeather_Zhwnl.getWeatherInfo(cityCode, back);
    }

    public static void getRainInfo(Context context, int cityCode, ApiDataCallback<WeatherRainInfo> back) {
        ApiWeather_Zhwnl.getRainInfo(cityCode, back);
    }
}
