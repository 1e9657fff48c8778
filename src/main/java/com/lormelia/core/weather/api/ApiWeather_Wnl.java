/*
 * Fetches one city's weather over HTTP and turns the JSON reply into a WeatherInfo with current
 * conditions, hourly and daily forecasts, alerts and a raw pop list. The flow is getWeatherInfo,
 * then RequestUtil's callback, then getWeatherInfoCallBack, which walks the untyped Gson map
 * through the per-day, per-hour, index, AQI and alarm helpers. Any exception in that walk ends in
 * one onError call, and onSuccess fires only after the whole tree is read. Weather codes are
 * turned into names through a static menu list loaded lazily on first use.
 */
package com.lormelia.core.weather.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.weather.WeatherConstants;
import com.lormelia.core.weather.model.WeatherAlarmInfo;
import com.lormelia.core.weather.model.WeatherAqiInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherHourInfo;
import com.lormelia.core.weather.model.WeatherIndexInfo;
import com.lormelia.core.weather.model.WeatherInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiWeather_Wnl {

  /**
   * Only cityCode comes from the caller, and every other query value is fixed. The result reaches
   * back through RequestUtil's onComplete, so this method returns before any data arrives.
   */
  public static void getWeatherInfo(
      String cityId, final ApiDataCallback<WeatherInfo> back) {
    RequestParams params = new RequestParams("https://apic.51wnl-cq.com/CttApi/GetWeatherDetail");
    params.addQueryStringParameter("cityCode", cityId);
    params.addQueryStringParameter("city", "101010100");
    params.addQueryStringParameter("autoCityCode", "101010100");
    params.addQueryStringParameter("calendarType", "basics");
    params.addQueryStringParameter("authtime", "1587045240");
    params.addQueryStringParameter("authsign", "YOUR_AUTH_SIGN");
    params.addQueryStringParameter("product", "A57");
    params.addQueryStringParameter("vaid", "");
    params.addQueryStringParameter("nt", "0");
    params.addQueryStringParameter("t", "1587045240");
    params.addQueryStringParameter("v", "1.0");
    params.addQueryStringParameter("tkn", "YOUR_TOKEN");
    params.addQueryStringParameter("autoCityCode", "101251211");
    params.addQueryStringParameter("strategy", "1002");
    params.addQueryStringParameter("bsid", "YOUR_BSID");
    params.addQueryStringParameter("uid", "");
    params.addQueryStringParameter("utkn", "YOUR_USER_TOKEN");
    params.addQueryStringParameter("lng", "0");
    params.addQueryStringParameter("lon", "0");
    params.addQueryStringParameter("lat", "0");
    params.addQueryStringParameter("logintoken", "");
    params.addQueryStringParameter("cardId", "78");
    params.addQueryStringParameter("carrier", "1");
    params.addQueryStringParameter("sign", "");
    params.addQueryStringParameter("DoLngLat", "-1");
    params.addQueryStringParameter("cc", "CN");
    params.addQueryStringParameter("mac", "");
    params.addQueryStringParameter("did", "YOUR_DEVICE_ID");
    params.addQueryStringParameter("cid", "Youloft_Android");
    params.addQueryStringParameter("idfa", "YOUR_ADVERTISING_ID");
    params.addQueryStringParameter("bd", "com.youloft.calendar");
    params.addQueryStringParameter("chn", "10015-0");
    params.addQueryStringParameter("chn2", "10015");
    params.addQueryStringParameter("av", "5.1.0");
    params.addQueryStringParameter("imei", "YOUR_IMEI");
    params.addQueryStringParameter("brand", "OPPO");
    params.addQueryStringParameter("oudid", "YOUR_ADVERTISING_ID");
    params.addQueryStringParameter("lang", "zh");
    params.addQueryStringParameter("ov", "6.0.1");
    params.addQueryStringParameter("imsi", "YOUR_IMSI");
    params.addQueryStringParameter("model", "OPPO_A57");
    params.addQueryStringParameter("deviceid", "YOUR_DEVICE_ID");
    // The raw body goes straight to the parser, which decides between success and error.
    RequestUtil.requestGet(params, new ApiCallback() {
      @Override
      public void onComplete(String res) {
        getWeatherInfoCallBack(res, back);
      }
    });
  }

  /**
   * Gson parses JSON numbers in an untyped Map as Double, so the casts to Double and the
   * Double.parseDouble calls below rely on that.
   */
  private static void getWeatherInfoCallBack(String ret, final ApiDataCallback<WeatherInfo> back) {
    Gson mGson = MBaseAppData.getGson();
    WeatherInfo info = new WeatherInfo();
    try {
      // A null or non-object body, or a missing data key, throws here or on the next line and
      // takes the error path.
      Map resMap = mGson.fromJson(ret, Map.class);
      Map objMap = (Map) resMap.get("data");
      Object o = objMap.get("c");
      info.city = o.toString();//获取城市名
      // serverTime is in seconds, so with 1587045240.0 the result is 1587045240000 ms, which is
      // then formatted as yyyy-MM-dd HH:mm:ss.
      Double serverTime = (Double) objMap.get("serverTime");
      long publishTimeLong = new Double(serverTime).longValue() * 1000;
      Calendar instance = Calendar.getInstance();
      instance.setTimeInMillis(publishTimeLong);
      info.publishTime = TimeUtils.formatDate(publishTimeLong, "yyyy-MM-dd HH:mm:ss");

      // The current conditions use the same day parser as the forecast, with sunrise and sunset
      // taken from the separate sun object.
      WeatherDayInfo dayInfo = getDayInfo((Map) objMap.get("curr"), mGson);
      Map sunMap = (Map) objMap.get("sun");
      dayInfo.sunRise = sunMap.get("sr").toString();
      dayInfo.sunDown = sunMap.get("ss").toString();
      List<WeatherHourInfo> hourList = new ArrayList<>();
      // Serializing the untyped fch value and reading it back with a TypeToken is how the untyped
      // list becomes a List<Map>. A missing fch yields null and the loop then throws, so the whole
      // call fails.
      List<Map> hourInfoList =
          mGson.fromJson(
              mGson.toJson(objMap.get("fch")), new TypeToken<List<Map>>() {
              }.getType());
      for (Map hourInfoMap : hourInfoList) {
        WeatherHourInfo hourInfo = getHourInfo(hourInfoMap, mGson);
        hourList.add(hourInfo);
      }
      info.hourList = hourList;
      List<WeatherDayInfo> dayList = new ArrayList<>();
      // The daily forecast uses the same round trip, and each entry must carry every key that
      // getDayInfo and getAqiInfo read.
      List<Map> dayInfoList =
          mGson.fromJson(
              mGson.toJson(objMap.get("fcd")), new TypeToken<List<Map>>() {
              }.getType());
      for (Map map : dayInfoList) {
        dayList.add(getDayInfo(map, mGson));
      }
      info.dayList = dayList;
      // Alerts are optional. When the key is absent, alarmList keeps whatever WeatherInfo starts
      // with.
      if (objMap.get("alert") != null) {
        Map alarmInfoMap = mGson.fromJson(mGson.toJson(objMap.get("alert")), Map.class);
        info.alarmList = getAlarmList(alarmInfoMap, mGson);
      }
      // popList is optional and is stored as raw maps without any typed parsing.
      if (objMap.get("popList") != null) {
        info.popList =
            mGson.fromJson(
                mGson.toJson(objMap.get("popList")), new TypeToken<List<Map>>() {
                }.getType());
      }
      L.v("");
    } catch (Exception e) {
      e.printStackTrace();
      // An error body or a missing field is reported as a failure, not as a partly filled info.
      back.onError(-1, "");
      return;
    }
    // This is reached only when no step above threw, so callers never get a partly filled info.
    back.onSuccess(info);
  }

  /**
   * Every key read here is required, because a missing one gives null.toString() or a null aqi
   * map, and the error reaches the top-level catch. Temperatures go through Double.parseDouble
   * because a Gson Double prints as "23.0", which Integer.parseInt would reject. The int cast
   * truncates toward zero, so -3.7 becomes -3.
   */
  private static WeatherDayInfo getDayInfo(Map dayMap, Gson mGson) {
    WeatherDayInfo dayInfo = new WeatherDayInfo();
    dayInfo.date = dayMap.get("d").toString();//日期
    Object tl = dayMap.get("tl");
    dayInfo.tempMin = (int) Double.parseDouble(tl.toString());
    Object th = dayMap.get("th");
    dayInfo.tempMax = (int) Double.parseDouble(th.toString());
    dayInfo.windDircStart = dayMap.get("wd").toString();//风向
    dayInfo.windSpeedStart = dayMap.get("ws").toString();//风力
    Object weatCode = dayMap.get("wcode");
    dayInfo.weatherStart = getWeatherString(weatCode.toString());//天气
    //生活指数信息
    List<WeatherIndexInfo> indexList = getIndexList(dayMap, mGson);
    dayInfo.indexList = indexList;
    Map aqiMap = (Map) dayMap.get("aqi");
    WeatherAqiInfo aqi = getAqiInfo(aqiMap);
    dayInfo.aqi = aqi;
    return dayInfo;
  }

  /**
   * The hour code is kept as the raw string and also mapped to a name. tm is truncated like the
   * daily temperatures.
   */
  private static WeatherHourInfo getHourInfo(Map hourMap, Gson mGson) {
    WeatherHourInfo hourInfo = new WeatherHourInfo();
    hourInfo.hour = hourMap.get("h").toString();//时间段
    hourInfo.tmp = (int) Double.parseDouble(hourMap.get("tm").toString());
    hourInfo.weatherCode = hourMap.get("wt").toString();//天气code
    hourInfo.weather = getWeatherString(hourInfo.weatherCode);//天气名称
    return hourInfo;
  }

  private static List<WeatherIndexInfo> getIndexList(Map dayMap, Gson mGson) {
    // Gson turns a missing key into toJson "null" and then fromJson null, so setting name throws
    // for any of the first four indexes and fails the whole request. Order in the list:
    // ultraviolet, car washing, dressing, cold, then sport.
    List<WeatherIndexInfo> indexList = new ArrayList<>();
    //紫外线情况
    WeatherIndexInfo index1 =
        mGson.fromJson(mGson.toJson(dayMap.get("ultraviolet")), WeatherIndexInfo.class);
    index1.name = "紫外线";
    indexList.add(index1);
    WeatherIndexInfo index2 =
        mGson.fromJson(mGson.toJson(dayMap.get("carWashing")), WeatherIndexInfo.class);
    index2.name = "洗车";
    indexList.add(index2);
    //穿衣指数
    WeatherIndexInfo index3 =
        mGson.fromJson(mGson.toJson(dayMap.get("dressing")), WeatherIndexInfo.class);
    index3.name = "穿衣";
    indexList.add(index3);
    //感冒指数
    WeatherIndexInfo index4 =
        mGson.fromJson(mGson.toJson(dayMap.get("coldRisk")), WeatherIndexInfo.class);
    index4.name = "感冒";
    indexList.add(index4);
    // Sport alone is optional. If it is missing, the exception is swallowed and the list holds
    // four entries instead of five.
    try {
      //运动指数
      WeatherIndexInfo index5 =
          mGson.fromJson(mGson.toJson(dayMap.get("sport")), WeatherIndexInfo.class);
      index5.name = "运动";
      indexList.add(index5);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return indexList;
  }

  /**
   * A missing content key yields a null list rather than an empty one.
   */
  private static List<WeatherAlarmInfo> getAlarmList(Map alarmInfoMap, Gson mGson) {
    List<WeatherAlarmInfo> alarmList =
        mGson.fromJson(mGson.toJson(alarmInfoMap.get("content")),
            new TypeToken<List<WeatherAlarmInfo>>() {
            }.getType());
    return alarmList;
  }

  /**
   * pm25 and index are truncated to int the same way as the temperatures, while grade is kept as
   * text.
   */
  private static WeatherAqiInfo getAqiInfo(Map aqiMap) {
    WeatherAqiInfo aqiInfo = new WeatherAqiInfo();
    aqiInfo.pm25 = (int) Double.parseDouble(aqiMap.get("pm25").toString());
    aqiInfo.quality = aqiMap.get("grade").toString();
    aqiInfo.aqi = (int) Double.parseDouble(aqiMap.get("index").toString());//aqi
    return aqiInfo;
  }

  /**
   * The code is matched as a string against each entry's value.toString(), and the first match
   * wins.
   */
  private static String getWeatherString(String wCode) {
    // The menu list is loaded on the first lookup that finds it null and is then reused by every
    // later call.
    if (menuList == null) {
      menuList = WeatherConstants.getWeatherList();
    }
    for (MenuParamInfo info : menuList) {
      if (info.getValue().toString().equals(wCode)) {
        return info.getName();
      }
    }
    // Codes with no matching entry fall back to "晴" rather than an empty name.
    return "晴";
  }

  /**
   * Static cache shared by all parses, filled by getWeatherString.
   */
  private static List<MenuParamInfo> menuList;

  /**
   * Maps a numeric type to a name through a fixed switch, independently of the menu list that
   * parsing uses. Any unlisted value returns the empty string, so 53 gives "霾" while 32 gives "".
   */
  public static String getWeather(int weatherType) {
    String weatherName = "";
    switch (weatherType) {
      case 29:
        weatherName = "浮尘";
        break;
      case 30:
        weatherName = "扬沙";
        break;
      // Both 31 and 20 map to the same name "沙尘暴".
      case 31:
        weatherName = "沙尘暴";
        break;
      case 0:
        weatherName = "晴";
        break;
      case 1:
        weatherName = "多云";
        break;
      case 2:
        weatherName = "阴";
        break;
      case 3:
        weatherName = "阵雨";
        break;
      case 4:
        weatherName = "雷阵雨";
        break;
      case 5:
        weatherName = "雷阵雨伴有冰雹";
        break;
      case 6:
        weatherName = "雨夹雪";
        break;
      case 7:
        weatherName = "小雨";
        break;
      case 8:
        weatherName = "中雨";
        break;
      case 9:
        weatherName = "大雨";
        break;
      case 10:
        weatherName = "暴雨";
        break;
      case 11:
        weatherName = "大暴雨";
        break;
      case 12:
        weatherName = "特大暴雨";
        break;
      case 13:
        weatherName = "阵雪";
        break;
      case 14:
        weatherName = "小雪";
        break;
      case 15:
        weatherName = "中雪";
        break;
      case 16:
        weatherName = "大雪";
        break;
      case 17:
        weatherName = "暴雪";
        break;
      case 18:
        weatherName = "雾";
        break;
      case 19:
        weatherName = "冻雨";
        break;
      case 20:
        weatherName = "沙尘暴";
        break;
      case 21:
        weatherName = "小到中雨";
        break;
      case 22:
        weatherName = "中到大雨";
        break;
      case 23:
        weatherName = "大到暴雨";
        break;
      case 24:
        weatherName = "暴雨到大暴雨";
        break;
      case 25:
        weatherName = "大暴雨到特大暴雨";
        break;
      case 26:
        weatherName = "小到中雪";
        break;
      case 27:
        weatherName = "中到大雪";
        break;
      case 28:
        weatherName = "大到暴雪";
        break;
      case 53:
        weatherName = "霾";
        break;
    }
    // This is the empty string unless a case above matched.
    return weatherName;
  }

}
