/*
 * Fetches forecast and minute-level precipitation data over HTTP GET for a numeric city key and
 * maps the loosely typed JSON reply into the app's weather model objects. Each public entry point
 * builds request params and hands them to RequestUtil. When the request completes, a private
 * parser walks the reply as nested Gson Maps and Lists and passes each section to a small helper.
 * Most sections are parsed inside their own try blocks, so a malformed one leaves only its field
 * unset, and the caller's callback always receives onSuccess with whatever was filled. All state
 * is local to a call; the class holds only the two endpoint constants.
 */
package com.lormelia.core.weather.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.weather.model.ForecastTrendInfo;
import com.lormelia.core.weather.model.WeatherAlarmInfo;
import com.lormelia.core.weather.model.WeatherAnomalyInfo;
import com.lormelia.core.weather.model.WeatherAqiInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherHourInfo;
import com.lormelia.core.weather.model.WeatherIndexInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherMoonInfo;
import com.lormelia.core.weather.model.WeatherRainInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;
import com.lormelia.core.weather.model.WeatherVideoInfo;
import com.lormelia.core.weather.util.AqiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiWeather_Zhwnl {

    /**
     * Base endpoint for the full forecast; it already carries a query string, and getWeatherInfo
     * appends citykey and date to it.
     */
    static final String api		    = "http://zhwnlapi.etouch.cn:80/Ecalender/api/sign/weather?app_key=YOUR_APP_KEY";
    /**
     * Endpoint for minute-by-minute precipitation, queried with city_key (with an underscore,
     * unlike the forecast endpoint's citykey).
     */
    static final String api_rain	= "http://zhwnlapi.etouch.cn/Ecalender/api/sign/weather/minute_precipication";

    /**
     * 获取天气信息
     * @param cityId 城市id
     * @param back 回调
     */
    public static void getWeatherInfo(int cityId, final ApiDataCallback<WeatherInfo> back) {
        // A key of 0 is treated as no city chosen and replaced with a fixed default key, so the
        // request always carries a non-zero citykey.
        if (cityId == 0) {
            cityId = 101010100;
        }
        // Today's local date in yyyyMMdd form is sent along with the city key.
        String date = TimeUtils.formatDate(new Date(), "yyyyMMdd");

        RequestParams params = new RequestParams(api);
        params.addQueryStringParameter("citykey", cityId);
        params.addQueryStringParameter("date", date);

        // The request runs asynchronously; parsing and the caller's callback happen only when
        // onComplete fires with the raw response body.
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String json) {
                getWeatherInfoCallBack(json,back);
            }
        });
    }

    /**
     * 解析天气信息
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void getWeatherInfoCallBack(String json,final ApiDataCallback<WeatherInfo> back) {
        Gson gson = MBaseAppData.getGson();
        WeatherInfo info = new WeatherInfo();
        try {
            // Gson parses JSON numbers inside an untyped Map as Double, which is why numeric
            // fields below go through toString and Double.parseDouble before an int cast; the cast
            // truncates toward zero, so 23.6 becomes 23 and -3.7 becomes -3.
            Map data = gson.fromJson(json, Map.class);

            //更新时间
            info.publishTime = convJsonDateTimeToString(data.get("hourfc_up_date").toString(), "yyyy-MM-dd HH:mm:ss");

            // Declared outside the try so the air quality result can be attached to the real-time
            // block below; it stays null when evn is absent, and if a field fails partway the
            // object keeps the fields set so far and is still attached.
            WeatherAqiInfo aqiInfo = null;
            try {
                if(data.get("evn")!=null){
                    Map dataAqi = (Map)data.get("evn");
                    aqiInfo = new WeatherAqiInfo();
                    aqiInfo.aqi = (int)Double.parseDouble(dataAqi.get("aqi").toString());
                    aqiInfo.quality = dataAqi.get("quality").toString();
                    aqiInfo.advice = dataAqi.get("suggest").toString();//建议
                    aqiInfo.pm25 = (int)Double.parseDouble(dataAqi.get("pm25").toString());
                    aqiInfo.no2 = (int)Double.parseDouble(dataAqi.get("no2").toString());
                    aqiInfo.o3 = (int)Double.parseDouble(dataAqi.get("o3").toString());
                    aqiInfo.so2 = (int)Double.parseDouble(dataAqi.get("so2").toString());
                    aqiInfo.pm10 = (int)Double.parseDouble(dataAqi.get("pm10").toString());
                    aqiInfo.co = (int)Double.parseDouble(dataAqi.get("co").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //实时天气
            try {
                // A missing observe object makes getCurrentInfo throw, leaving info.realTime
                // unset; the aqi is attached only after a successful parse.
                WeatherRealTimeInfo realTimeInfo = getCurrentInfo((Map) data.get("observe"));
                realTimeInfo.aqi = aqiInfo;
                info.realTime = realTimeInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }

            //逐小时预报
            try {
                List<WeatherHourInfo> hourList = new ArrayList<WeatherHourInfo>();
                // The section is serialized back to JSON and reparsed with a TypeToken to get a
                // List of Maps; if hourfc is absent, toJson yields "null", fromJson returns null,
                // the loop throws, and hourList stays unset. One bad entry likewise drops the
                // whole list, not just that hour.
                List<Map> hourMapList = (List<Map>) (gson.fromJson(gson.toJson(data.get("hourfc")), new TypeToken<List<Map>>(){}.getType()));
                for(Map hourMap:hourMapList) {
                    hourList.add(getHourInfo(hourMap));
                }
                info.hourList = hourList;
            } catch (Exception e) {
                e.printStackTrace();
            }

            //15日预报
            try {
                List<WeatherDayInfo> dayList = new ArrayList<WeatherDayInfo>();
                // Same round trip as the hourly list; the 15-day and 40-day sections share
                // getDayInfo but land in separate fields, dayList and dayList4.
                List<Map> dayMapList = (List<Map>) (gson.fromJson(gson.toJson(data.get("forecast15")), new TypeToken<List<Map>>(){}.getType()));
                for(Map dayMap:dayMapList) {
                    dayList.add(getDayInfo(dayMap, gson));
                }
                info.dayList = dayList;
            } catch (Exception e) {
                e.printStackTrace();
            }

            //40日预报
            try {
                List<WeatherDayInfo> dayList = new ArrayList<WeatherDayInfo>();
                List<Map> dayMapList = (List<Map>) (gson.fromJson(gson.toJson(data.get("forecast40")), new TypeToken<List<Map>>(){}.getType()));
                for(Map dayMap:dayMapList) {
                    dayList.add(getDayInfo(dayMap, gson));
                }
                info.dayList4 = dayList;
            } catch (Exception e) {
                e.printStackTrace();
            }

            //气象预警
            try {
                // Each optional section below is guarded by a null check, so an absent key leaves
                // its field unset without logging, while a present but malformed one is logged and
                // also left unset.
                if(data.get("alarms")!=null){
                    info.alarmList = getAlarmList(gson.toJson(data.get("alarms")), gson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //异常气象
            try {
                if(data.get("anomaly")!=null){
                    Map anomalyMap = (Map)data.get("anomaly");
                    WeatherAnomalyInfo anomalyInfo = getAnomalyInfo(anomalyMap,gson);
                    info.anomaly = anomalyInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //天气指数
            try {
                if(data.get("indexes")!=null){
                    info.indexList = getIndexList(gson.toJson(data.get("indexes")), gson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //月相信息
            try {
                if(data.get("moon_phases")!=null){
                    info.moonList = getMoonList(gson.toJson(data.get("moon_phases")), gson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //天气视频
            try {
                if(data.get("video_fc")!=null){
                    // Round-tripped through JSON to get a Map; a missing cover, video_url or title
                    // throws and leaves info.video unset even if earlier fields of the local
                    // object were assigned.
                    Map videoMap = gson.fromJson(gson.toJson(data.get("video_fc")), Map.class);
                    WeatherVideoInfo videoInfo = new WeatherVideoInfo();
                    videoInfo.coverImage = videoMap.get("cover").toString();
                    videoInfo.url = videoMap.get("video_url").toString();
                    videoInfo.title = videoMap.get("title").toString();
                    info.video = videoInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //40日天气趋势统计
            try {
                if(data.get("forecast40_v2")!=null){
                    // Day counts from the 40-day trend summary arrive as numbers and are truncated
                    // to ints; if any of the six counts is missing, the whole trend object is
                    // dropped.
                    Map mForecastTrend = (Map) data.get("forecast40_v2");
                    ForecastTrendInfo forecastTrendInfo = new ForecastTrendInfo();
                    forecastTrendInfo.down_days = (int) Double.parseDouble(mForecastTrend.get("down_days").toString());//降温
                    forecastTrendInfo.high_days = (int) Double.parseDouble(mForecastTrend.get("high_days").toString());//高温
                    forecastTrendInfo.low_days = (int) Double.parseDouble(mForecastTrend.get("low_days").toString());//低温
                    forecastTrendInfo.rain_days = (int) Double.parseDouble(mForecastTrend.get("rain_days").toString());//降雨
                    forecastTrendInfo.snow_days = (int) Double.parseDouble(mForecastTrend.get("snow_days").toString());//降雪
                    forecastTrendInfo.up_days = (int) Double.parseDouble(mForecastTrend.get("up_days").toString());//升温

                    info.mForecastTrendInfo = forecastTrendInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on every path, including total parse failure, so callers get onSuccess with a
        // possibly empty or partial WeatherInfo and never an error callback from this method.
        back.onSuccess(info);
    }


    /**
     * 获取降雨信息
     * @param cityId 城市id
     * @param back 回调
     */
    public static void getRainInfo(int cityId, final ApiDataCallback<WeatherRainInfo> back) {
        // Same default-city fallback as getWeatherInfo; no date is sent for this request.
        if (cityId == 0) {
            cityId = 101010100;
        }
        RequestParams params = new RequestParams(api_rain);
        params.addQueryStringParameter("city_key", cityId);
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String json) {
                getRainInfoInfoCallBack(json,back);
            }
        });
    }

    /**
     * 解析降雨信息
     */
    private static void getRainInfoInfoCallBack(String json, final ApiDataCallback<WeatherRainInfo> back){
        Gson gson = MBaseAppData.getGson();
        WeatherRainInfo info = new WeatherRainInfo();
        try {
            Map data = gson.fromJson(json, Map.class);
            // The payload under data is mapped into WeatherRainInfo by Gson field names. If
            // parsing throws, the empty instance created above is delivered; if the data key is
            // absent, fromJson of "null" returns null, so the callback can receive null.
            info = gson.fromJson(gson.toJson(data.get("data")),WeatherRainInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        back.onSuccess(info);
    }

    /**
     * 当前的天气
     */
    private static WeatherRealTimeInfo getCurrentInfo(Map map) {
        // Every key in the observe block is required, and any missing one throws a
        // NullPointerException, which the caller's try block catches. Temperatures are truncated
        // to ints, while weather, wind and humidity are kept as the server's strings.
        WeatherRealTimeInfo info = new WeatherRealTimeInfo();
        info.tempCurrent = (int)Double.parseDouble(map.get("temp").toString());
        info.tempFeel = (int)Double.parseDouble(map.get("tigan").toString());
        info.weather = map.get("wthr").toString();
        info.windDirc = map.get("wd").toString();
        info.windSpeed = map.get("wp").toString();
        info.humidity = map.get("shidu").toString();
        return info;
    }

    /**
     * 每日预报
     */
    @SuppressWarnings("rawtypes")
    private static WeatherDayInfo getDayInfo(Map map, Gson gson) {
        WeatherDayInfo info = new WeatherDayInfo();
        // The response's low and high become the minimum and maximum temperature; any missing key
        // throws and, through the caller, drops the whole day list.
        info.date = convJsonDateToString(map.get("date").toString());
        info.tempMin = (int)Double.parseDouble(map.get("low").toString());
        info.tempMax = (int)Double.parseDouble(map.get("high").toString());
        // Daytime values fill the Start fields and nighttime values fill the End fields; both
        // sub-objects are required.
        Map dayMap = (Map)map.get("day");
        Map nightMap = (Map)map.get("night");
        info.weatherStart = dayMap.get("wthr").toString();
        info.windDircStart = dayMap.get("wd").toString();
        info.windSpeedStart = dayMap.get("wp").toString();
        info.weatherEnd = nightMap.get("wthr").toString();
        info.windDircEnd = nightMap.get("wd").toString();
        info.windSpeedEnd = nightMap.get("wp").toString();
        // Only sunrise is checked; sunset is read whenever sunrise exists.
        if(map.get("sunrise")!=null){
            info.sunRise = map.get("sunrise").toString();
            info.sunDown = map.get("sunset").toString();
        }
        // Per-day air quality carries only the index, so the quality text is derived from it
        // through AqiUtils rather than taken from the response, and the pollutant fields are left
        // unassigned.
        if(map.get("aqi")!=null){
            WeatherAqiInfo aqiInfo = new WeatherAqiInfo();
            aqiInfo.aqi = (int)Double.parseDouble(map.get("aqi").toString());
            aqiInfo.quality = AqiUtils.getAqiInfo(aqiInfo.aqi).quality;
            info.aqi = aqiInfo;
        }
        return info;
    }

    /**
     * 逐小时天气
     */
    @SuppressWarnings("rawtypes")
    private static WeatherHourInfo getHourInfo(Map map) {
        WeatherHourInfo info = new WeatherHourInfo();
        // Takes characters 8 and 9 of the time string, which is the hour when the value is laid
        // out as yyyyMMddHH...; a string shorter than ten characters throws and, through the
        // caller, discards the whole hourly list.
        info.hour = map.get("time").toString().substring(8, 10);
        info.tmp = (int)Double.parseDouble(map.get("wthr").toString());
        info.humidity = map.get("shidu").toString();
        info.weather = map.get("type_desc").toString();
        info.windDirc = map.get("wd").toString();
        info.windSpeed = map.get("wp").toString();
        return info;
    }

    /**
     * 天气指数
     */
    @SuppressWarnings("rawtypes")
    private static List<WeatherIndexInfo> getIndexList(String data, Gson gson){
        // The caller passes the section re-serialized as a JSON string; every entry needs name,
        // value and desc, or the exception reaches the caller and the whole index list is lost.
        List<Map> indexDatas = gson.fromJson(data, new TypeToken<List<Map>>() {}.getType());
        List<WeatherIndexInfo> indexList = new ArrayList<WeatherIndexInfo>();
        for(Map indexData:indexDatas){
            WeatherIndexInfo info = new WeatherIndexInfo();
            info.name = indexData.get("name").toString();
            info.value = indexData.get("value").toString();
            info.desc = indexData.get("desc").toString();
            indexList.add(info);
        }
        return indexList;
    }

    /**
     * 获取警戒列表
     */
    @SuppressWarnings("rawtypes")
    private static List<WeatherAlarmInfo> getAlarmList(String data, Gson gson){
        // The server's location, desc and details become city, description and title; an entry
        // missing any of the five keys aborts the list, and the caller leaves alarmList unset.
        List<Map> alarmsDatas = gson.fromJson(data, new TypeToken<List<Map>>(){}.getType());
        List<WeatherAlarmInfo> alarmList = new ArrayList<WeatherAlarmInfo>();
        for(Map alarmsData:alarmsDatas){
            WeatherAlarmInfo info = new WeatherAlarmInfo();
            info.city = alarmsData.get("location").toString();
            info.description = alarmsData.get("desc").toString();
            info.title = alarmsData.get("details").toString();
            info.degree = alarmsData.get("degree").toString();
            info.type = alarmsData.get("type").toString();
            alarmList.add(info);
        }
        return alarmList;
    }

    /**
     * 获取月相列表
     */
    @SuppressWarnings("rawtypes")
    private static List<WeatherMoonInfo> getMoonList(String data, Gson gson){
        // The type value is numeric in the response and is truncated to an int; the date and the
        // rise and fall times are kept as returned strings.
        List<Map> mDatas = gson.fromJson(data, new TypeToken<List<Map>>(){}.getType());
        List<WeatherMoonInfo> moonList = new ArrayList<WeatherMoonInfo>();
        for(Map mData:mDatas){
            WeatherMoonInfo info = new WeatherMoonInfo();
            info.date = mData.get("date").toString();
            info.moon_rise_time = mData.get("rise_time").toString();
            info.moon_down_time = mData.get("fall_time").toString();
            info.notice = mData.get("notice").toString();
            info.type = (int)Double.parseDouble(mData.get("type").toString());
            moonList.add(info);
        }
        return moonList;
    }

    /**
     * 获取异常气象信息
     */
    @SuppressWarnings("rawtypes")
    private static WeatherAnomalyInfo getAnomalyInfo(Map m, Gson gson){
        WeatherAnomalyInfo info = new WeatherAnomalyInfo();
        // These three keys are read outside the inner try, so a missing one propagates to the
        // caller and info.anomaly stays unset.
        info.desc = m.get("desc").toString();
        info.detail = m.get("detail").toString();
        info.title = m.get("short_desc").toString();
        // The weekly and defenses lists are optional: a failure here is logged and the object is
        // still returned with its top-level fields.
        try {
            List<WeatherAnomalyInfo> weeklyAnomaly = new ArrayList<WeatherAnomalyInfo>();
            List<Map> weeklyData = gson.fromJson(gson.toJson(m.get("weekly_anomaly")), new TypeToken<List<Map>>(){}.getType());
            for(Map mData:weeklyData){
                WeatherAnomalyInfo anomalyInfo = new WeatherAnomalyInfo();
                weeklyAnomaly.add(anomalyInfo);
            }
            info.weeklyAnomaly = weeklyAnomaly;

            // Each defense entry becomes its own WeatherAnomalyInfo carrying an icon URL, a title
            // and a suggestion; weeklyAnomaly is assigned before this, so it survives a failure in
            // the defenses list.
            List<WeatherAnomalyInfo> tips = new ArrayList<WeatherAnomalyInfo>();
            List<Map> tipsData = gson.fromJson(gson.toJson(m.get("defenses")), new TypeToken<List<Map>>(){}.getType());
            for(Map tipData:tipsData){
                WeatherAnomalyInfo anomalyInfo = new WeatherAnomalyInfo();
                anomalyInfo.iconUrl = tipData.get("icon").toString();
                anomalyInfo.title = tipData.get("title").toString();
                anomalyInfo.suggest = tipData.get("suggest").toString();
                tips.add(anomalyInfo);
            }
            info.tips = tips;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 时间转换成字符串
     */
    private static String convJsonDateTimeToString(String value,String jsonFormat){
        // Passes the caller's target pattern to TimeUtils; the only caller uses it for the publish
        // time with yyyy-MM-dd HH:mm:ss.
        return TimeUtils.convJsonDateToString(value, jsonFormat);
    }

    /**
     * 日期格式转换 yyyyMMdd -> yyyy-MM-dd
     */
    private static String convJsonDateToString(String value){
        // Used for the date of every daily entry in both the 15-day and 40-day lists.
        return TimeUtils.convJsonDateToString(value, "yyyyMMdd", "yyyy-MM-dd");
    }
}
