/*
 * Static helpers for a weather app. They keep the user's city list, locate and name the current
 * city, start and stop the weather service, format dates and times, and turn condition and index
 * names into drawables and effect codes. The city methods share one state: a JSON string in
 * preferences. getCityList parses and sorts it. addLbsCity, addCity, deleteCity and updateCity
 * each read that list, change it, and write the whole list back. Cities are matched only by
 * cityCode, and the located city is the entry whose isLbs flag is set.
 */
package com.lormelia.core.weather.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.location.Address;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.weather.R;
import com.lormelia.core.weather.db.DbCity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherIndexInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.service.WeatherService;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static and keep no fields, so the only shared state is the preference value
 * under "sp_key_city", which every city method reads and most rewrite in full.
 */
public class WeatherUtils {

    /**
     * 判断当前时间段是否是晚上，00:00-06:00和20:00-24:00之间视为夜晚。
     *
     * @return 当前时间段是否是晚上
     */
    public static boolean isNight() {
        // "HH" gives a two-digit hour from 00 to 23 in the device's default time zone, so parseInt
        // always succeeds; for example 05:59 gives 5 (night), 06:00 gives 6 (day) and 20:00 gives
        // 20 (night).
        String hour = new SimpleDateFormat("HH").format(new Date());
        int v = Integer.parseInt(hour);
        return (v >= 0 && v < 6) || (v >= 20 && v < 24);
    }

    public static void startWeatherService(Context context) {
        //开启服务
        Intent intent = new Intent(context, WeatherService.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // From API 26 on, startForegroundService is used; Android then requires WeatherService to
        // call startForeground shortly after it starts, or the system raises an error for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopWeatherService(Context context) {
        // An intent naming the same service class stops the instance started by
        // startWeatherService; if none is running the call does nothing.
        context.stopService(new Intent(context, WeatherService.class));
    }

    public static CityInfo getDefaultCityInfo() {
        // Returns a new object on each call with only city and cityCode set; getLbsCity falls back
        // to this same name and code when the lookup fails.
        CityInfo info = new CityInfo();
        info.city = "北京";
        info.cityCode = 101010100;
        return info;
    }

    public static CityInfo getLbsCity(Context mContext, Address address) {
        CityInfo info = new CityInfo();
        info.country = address.country;
        info.countryCode = address.countryCode;
        info.province = address.province;
        info.city = address.city;
        // parseInt throws NumberFormatException for a null or non-numeric code; it is outside any
        // try, so it reaches the caller, although the value is replaced later by the database
        // lookup.
        info.cityCode = Integer.parseInt(address.cityCode);
        // Every "区" character is removed, so "海淀区" becomes "海淀"; a null district throws here.
        info.district = address.district.replace("区", "");
        info.address = address.address;
        info.town = address.town;
        info.street = address.street;
        // The overload below normalizes the city name, replaces cityCode with the database value
        // and sets isLbs, returning this same instance or null.
        return getLbsCity(mContext, info);
    }

    public static CityInfo getLbsCity(Context mContext, CityInfo mCityInfo) {
        try {
            // "市辖区" must go before "市": removing "市" first would leave "辖区" behind, which no later
            // step removes. For example "武汉市" becomes "武汉". A null city throws, which the catch
            // turns into a null return.
            mCityInfo.city = mCityInfo.city.replace("市辖区", "").replace("市", "");
            // A result of 0 is treated as no match, which triggers the fallback city below.
            int cityCode = DbCity.getCityCode(mContext, mCityInfo.city);
            // 查不到城市时默认使用北京
            if (cityCode == 0) {
                cityCode = 101010100;
                mCityInfo.city = "北京";
            }
            mCityInfo.cityCode = cityCode;
            // The argument is changed in place and returned, so the caller's object and the result
            // are the same instance.
            mCityInfo.isLbs = true;
            return mCityInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static CityInfo getLbsCity() {
        // The list comes back sorted, so "first" means first in CityInfo's ordering. The result is
        // null when nothing is stored or when no entry is flagged.
        List<CityInfo> cityList = getCityList();
        if (cityList != null) {
            for (CityInfo cityInfo : cityList) {
                if (cityInfo.isLbs) {
                    return cityInfo;
                }
            }
        }
        return null;
    }

    public static List<CityInfo> getCityList() {
        String cityJson = PrefsUtil.getString("sp_key_city");
        List<CityInfo> list = null;
        // A missing or empty value returns null, not an empty list, so every caller checks for
        // null.
        if (cityJson != null && !cityJson.equals("")) {
            try {
                Type type = new TypeToken<List<CityInfo>>() {
                }.getType();
                List<CityInfo> cities = MBaseAppData.getGson().fromJson(cityJson, type);
                // The sort uses CityInfo's own comparison, and every reader sees this order. A
                // parse or sort exception is printed, and the method returns null.
                Collections.sort(cities);
                list = cities;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static void addLbsCity(CityInfo cityInfo) {
        List<CityInfo> list = getCityList();
        if (list == null) {
            list = new ArrayList<>();
        }
        // Every stored entry flagged isLbs is removed, not just the first. The new entry takes the
        // weather info of the last one removed, so earlier data carries over. If none is found,
        // the argument keeps its own weather info.
        if (list.size() > 0) {
            Iterator<CityInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                CityInfo city = iterator.next();
                if (city.isLbs) {
                    cityInfo.setWeatherInfo(city.getWeatherInfo());
                    // The iterator's remove is needed because removing through the list during
                    // iteration would throw ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
        cityInfo.isLbs = true;
        // Stored at index 0 in the saved JSON, but getCityList sorts on every read, so later
        // readers see it wherever CityInfo's ordering places it.
        list.add(0, cityInfo);
        PrefsUtil.setString("sp_key_city", MBaseAppData.getGson().toJson(list));
    }

    public static void addCity(CityInfo cityInfo) {
        List<CityInfo> list = getCityList();
        boolean isAdd = true;
        // A duplicate is detected by cityCode alone; if one exists, the argument is dropped and
        // the stored entry keeps its own data.
        if (list != null && list.size() > 0) {
            for (CityInfo city : list) {
                int cityCode = city.cityCode;
                if (cityCode == cityInfo.cityCode) {
                    isAdd = false;
                    break;
                }
            }
        } else {
            list = new ArrayList<>();
        }
        if (isAdd) {
            list.add(cityInfo);
        }
        // The list is written back even when nothing was added, which saves it in its sorted
        // order.
        PrefsUtil.setString("sp_key_city", MBaseAppData.getGson().toJson(list));
    }

    public static void deleteCity(CityInfo cityInfo) {
        List<CityInfo> list = getCityList();
        if (list == null) {
            return;
        }
        // The break is required: calling list.remove inside a for-each loop and continuing would
        // throw ConcurrentModificationException. Only the first entry with a matching cityCode is
        // removed; with no match, the unchanged list is written back.
        for (CityInfo city : list) {
            int cityCode = city.cityCode;
            if (cityCode == cityInfo.cityCode) {
                list.remove(city);
                break;
            }
        }
        PrefsUtil.setString("sp_key_city", MBaseAppData.getGson().toJson(list));
    }

    public static void updateCity(CityInfo cityInfo) {
        List<CityInfo> list = getCityList();
        if (list == null) {
            return;
        }
        for (CityInfo city : list) {
            int cityCode = city.cityCode;
            if (cityCode == cityInfo.cityCode) {
                // Only the weather info is copied from the argument; its other fields are ignored,
                // and an unknown cityCode leaves the list unchanged.
                city.setWeatherInfo(cityInfo.getWeatherInfo());
                break;
            }
        }
        PrefsUtil.setString("sp_key_city", MBaseAppData.getGson().toJson(list));
    }

    public static void updateCityList(List<CityInfo> infoList) {
        // Replaces the stored list in full, in the given order, although readers sort it again
        // when they load it.
        PrefsUtil.setString("sp_key_city", MBaseAppData.getGson().toJson(infoList));
    }

    public static List<CityInfo> getHotCityList() {
        // Builds a new list of 32 fixed entries on each call, so changes made by a caller never
        // affect later calls.
        List<CityInfo> list = new ArrayList<>();
        list.add(new CityInfo(101010100, "北京"));
        list.add(new CityInfo(101020100, "上海"));
        list.add(new CityInfo(101280101, "广州"));
        list.add(new CityInfo(101280601, "深圳"));
        list.add(new CityInfo(101200101, "武汉"));
        list.add(new CityInfo(101190101, "南京"));
        list.add(new CityInfo(101210101, "杭州"));
        list.add(new CityInfo(101110101, "西安"));
        list.add(new CityInfo(101270101, "成都"));
        list.add(new CityInfo(101281601, "东莞"));
        list.add(new CityInfo(101070101, "沈阳"));
        list.add(new CityInfo(101030100, "天津"));
        list.add(new CityInfo(101050101, "哈尔滨"));
        list.add(new CityInfo(101250101, "长沙"));
        list.add(new CityInfo(101230101, "福州"));
        list.add(new CityInfo(101090101, "石家庄"));
        list.add(new CityInfo(101190401, "苏州"));
        list.add(new CityInfo(101040100, "重庆"));
        list.add(new CityInfo(101190201, "无锡"));
        list.add(new CityInfo(101120101, "济南"));
        list.add(new CityInfo(101070201, "大连"));
        list.add(new CityInfo(101280800, "佛山"));
        list.add(new CityInfo(101230201, "厦门"));
        list.add(new CityInfo(101240101, "南昌"));
        list.add(new CityInfo(101290101, "昆明"));
        list.add(new CityInfo(101100101, "太原"));
        list.add(new CityInfo(101060101, "长春"));
        list.add(new CityInfo(101220101, "合肥"));
        list.add(new CityInfo(101300101, "南宁"));
        list.add(new CityInfo(101320101, "香港"));
        list.add(new CityInfo(101330101, "澳门"));
        list.add(new CityInfo(101340101, "台北"));
        return list;
    }

    /**
     * 判断当前日期是否为今天。
     *
     * @param date 日期字符串
     * @return 是否是今天.
     */
    public static boolean isToday(String date) {
        // The check compares the first 10 characters with today's date in zero-padded yyyy-MM-dd
        // form. A longer string whose date is followed by a time still matches, while shorter or
        // non-padded strings return false.
        if (TextUtils.isEmpty(date) || date.length() < 10) return false;
        try {
            String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            return TextUtils.equals(now, date.substring(0, 10));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否需要更新，主要是根据publishtime来计算时间差，如果当前时间与上次更新时间相差不到1小时15分钟则不需要更新。
     *
     * @param info 天气情况
     * @return 是否需要更新
     */
    public static boolean isNeedUpdate(WeatherInfo info) {
        // Returns false only when publishTime parses and is from 0 up to, but not including, 75
        // minutes old (1000 * 60 * 75 = 4,500,000 ms). A null info, a null realTime, an unparsable
        // or null publishTime, or a publish time in the future (negative diff) all return true.
        if (info != null) {
            if (info.realTime != null) {
                String publishTime = info.publishTime;
                try {
                    Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(publishTime);
                    long diff = new Date().getTime() - parse.getTime();
                    if (diff >= 0 && diff < 1000 * 60 * 75) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 格式化显示时间为00:00格式。
     *
     * @param hour   小时
     * @param minute 分钟
     * @return 时间字符串
     */
    public static String formatTime(int hour, int minute) {
        // For single digits, 0 + sh is int-plus-String concatenation, which adds a leading "0".
        // For example (7, 5) gives "07:05" and (12, 30) gives "12:30"; there is no range check.
        String sh = String.valueOf(hour);
        String sm = String.valueOf(minute);
        if (hour < 10) {
            sh = 0 + sh;
        }
        if (minute < 10) {
            sm = 0 + sm;
        }
        return sh + ":" + sm;
    }

    public static String prettyDate2(String dateStr) {
        try {
            // If TimeUtils.formatDate throws, the input string is returned unchanged.
            return TimeUtils.formatDate(dateStr, "MM/dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 格式化日期，如:周五，今天，昨天，明天，等
     *
     * @param date 时间字符串
     * @return 格式化后显示的日期字符串
     */
    public static String prettyDate(String date) {
        try {
            // The parts are split on "-" and each must be a plain integer. A date followed by a
            // time, such as "yyyy-MM-dd HH:mm", fails at the day part and falls through to
            // returning the input.
            String[] strs = date.split("-");
            int y = Integer.valueOf(strs[0]);
            int m = Integer.valueOf(strs[1]);
            int d = Integer.valueOf(strs[2]);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Relative labels apply only when the year and month match today's. The day numbers
            // are compared directly, so the first day of next month is never "明天" and gets a
            // weekday name instead.
            if (year == y && month == m) {
                if (day == d) {
                    return "今天";
                } else if (day + 1 == d) {
                    return "明天";
                } else if (day - 1 == d) {
                    return "昨天";
                }
            }
            // Calendar months are zero-based, hence m - 1. Because the calendar is lenient by
            // default, an out-of-range day rolls into the next month instead of throwing.
            calendar.set(y, m - 1, d);
            // DAY_OF_WEEK always gives Sunday = 1 through Saturday = 7, whichever day the locale's
            // week starts on. The shift maps Monday to 1 and Sunday (1 - 1 = 0) to 7, matching the
            // switch below.
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            weekDay = weekDay - 1;
            if (weekDay == 0) {
                weekDay = 7;
            }
            // weekDay is always 1 to 7 here, so the final return of the input is reached only
            // through the catch.
            switch (weekDay) {
                case 1:
                    return "周一";
                case 2:
                    return "周二";
                case 3:
                    return "周三";
                case 4:
                    return "周四";
                case 5:
                    return "周五";
                case 6:
                    return "周六";
                case 7:
                    return "周日";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Typeface getTypeface(Context context) {
        // A new Typeface is created on each call; a missing asset makes createFromAsset throw a
        // RuntimeException, which is not caught here.
        return Typeface.createFromAsset(context.getAssets(), "font/mxx_font2.ttf");
    }

    /**
     * 获取通用的天气图标。
     *
     * @param cloud 天气
     * @return 天气图标
     */
    public static int getCommonIconDrawableId(String cloud) {
        // Only the text before the first "-" is kept, so "小雨-中雨" is looked up as "小雨"; a null
        // cloud throws NullPointerException.
        if (cloud.contains("-")) {
            cloud = cloud.substring(0, cloud.indexOf("-"));
        }
        // Any name without a case keeps this fallback icon, and several names share one drawable,
        // such as "雨" and "小雨".
        int resId = R.drawable.weather_no;
        switch (cloud) {
            case "晴":
                resId = R.drawable.forecast_icon_sunnny;
                break;
            case "多云":
                resId = R.drawable.forecast_icon_partlyclound;
                break;
            case "阴":
                resId = R.drawable.forecast_icon_overcast;
                break;
            case "雨":
                resId = R.drawable.forecast_icon_rain;
                break;
            case "小雨":
                resId = R.drawable.forecast_icon_rain;
                break;
            case "雪":
                resId = R.drawable.forecast_icon_snow;
                break;
            case "小雪":
                resId = R.drawable.forecast_icon_snow;
                break;
            case "雾":
                resId = R.drawable.forecast_icon_fog;
                break;
            case "大雨":
                resId = R.drawable.forecast_icon_heavyrain;
                break;
            case "大雪":
                resId = R.drawable.forecast_icon_heavysnow;
                break;
            case "少云":
                resId = R.drawable.forecast_icon_partlyclound;
                break;
            case "局部多云":
                resId = R.drawable.forecast_icon_partlyclound;
                break;
            case "中雨":
                resId = R.drawable.forecast_icon_moderaterain;
                break;
            case "中雪":
                resId = R.drawable.forecast_icon_morderatesnow;
                break;
            case "扬沙":
                resId = R.drawable.forecast_icon_sandstorm;
                break;
            case "暴雨":
                resId = R.drawable.forecast_icon_heavyrain;
                break;
            case "尘":
                resId = R.drawable.forecast_icon_dust;
                break;
            case "浮尘":
                resId = R.drawable.forecast_icon_sandstorm;
                break;
            case "暴雪":
                resId = R.drawable.forecast_icon_snowstorm;
                break;
            case "零散阵雨":
            case "阵雨":
                resId = R.drawable.forecast_icon_shower;
                break;
            case "阵雪":
                resId = R.drawable.forecast_icon_heavysnow;
                break;
            case "风暴":
            case "沙尘暴":
                resId = R.drawable.forecast_icon_sandstorm;
                break;
            case "大暴雨":
                resId = R.drawable.forecast_icon_heavyrain;
                break;
            case "雷阵雨":
                resId = R.drawable.forecast_icon_thundershower;
                break;
            case "冰雹":
                resId = R.drawable.forecast_icon_hail;
                break;
            case "冻雨":
                resId = R.drawable.forecast_icon_freezing_rain;
                break;
            case "雨夹雪":
                resId = R.drawable.forecast_icon_sleet;
                break;
            case "暴风雪":
                resId = R.drawable.forecast_icon_snowstorm;
                break;
            case "霾":
                resId = R.drawable.forecast_icon_haze;
                break;
        }
        return resId;
    }

    /**
     * 自定义View需要的效果代码。
     * 0.正常 1.晴 2.多云/阴 3.尘/雾/霾 4.雨 5.中雨/阵雨 6.大雨/暴雨 8.雪
     *
     * @param cloud 天气字符串
     * @return 对应的效果代码，无法识别时为0。
     */
    public static int getEffectCode(String cloud) {
        // Uses the same "-" stripping as getCommonIconDrawableId. Unknown names give 0, including
        // "冰雹", which has an icon above but no case here, and no case produces code 7.
        if (cloud.contains("-")) {
            cloud = cloud.substring(0, cloud.indexOf("-"));
        }
        int effectCode = 0;
        switch (cloud) {
            case "晴":
                effectCode = 1;
                break;
            case "多云":
                effectCode = 2;
                break;
            case "阴":
                effectCode = 2;
                break;
            case "雨":
                effectCode = 4;
                break;
            case "小雨":
                effectCode = 4;
                break;
            case "雪":
                effectCode = 8;
                break;
            case "小雪":
                effectCode = 8;
                break;
            case "雾":
                effectCode = 3;
                break;
            case "大雨":
                effectCode = 6;
                break;
            case "大雪":
                effectCode = 8;
                break;
            case "少云":
                effectCode = 2;
                break;
            case "局部多云":
                effectCode = 2;
                break;
            case "中雨":
                effectCode = 5;
                break;
            case "中雪":
                effectCode = 8;
                break;
            case "扬沙":
                effectCode = 3;
                break;
            case "暴雨":
                effectCode = 6;
                break;
            case "尘":
                effectCode = 3;
                break;
            case "浮尘":
                effectCode = 3;
                break;
            case "暴雪":
                effectCode = 8;
                break;
            case "零散阵雨":
            case "阵雨":
                effectCode = 5;
                break;
            case "阵雪":
                effectCode = 8;
                break;
            case "风暴":
                effectCode = 3;
                break;
            case "沙尘暴":
                effectCode = 3;
                break;
            case "大暴雨":
                effectCode = 6;
                break;
            case "雷阵雨":
                effectCode = 5;
                break;
            case "冻雨":
                effectCode = 4;
                break;
            case "雨夹雪":
                effectCode = 8;
                break;
            case "暴风雪":
                effectCode = 8;
                break;
            case "霾":
                effectCode = 3;
                break;
        }
        return effectCode;
    }

    /**
     * 依然保存的有颜色的天气图标。
     *
     * @param cloud 天气
     * @return 天气图标
     */
    public static int getColorCondIconDrawableId(String cloud) {
        // Unlike the two methods above, this one does no "-" stripping, so a compound string such
        // as "小雨-中雨" gets weather_no. "暴雪", "暴风雪" and "冰雹" have no case here either.
        int resId = R.drawable.weather_no;
        switch (cloud) {
            case "晴":
                resId = R.drawable.weather_sunny;
                break;
            case "多云":
                resId = R.drawable.weather_mostlycloudy;
                break;
            case "少云":
                resId = R.drawable.weather_mostlycloudy;
                break;
            case "局部多云":
                resId = R.drawable.weather_mostlycloudy;
                break;
            case "阴":
                resId = R.drawable.weather_cloudy;
                break;
            case "雨":
                resId = R.drawable.weather_lightrain;
                break;
            case "小雨":
                resId = R.drawable.weather_lightrain;
                break;
            case "雪":
                resId = R.drawable.weather_snow;
                break;
            case "大雪":
                resId = R.drawable.weather_snow;
                break;
            case "小雪":
                resId = R.drawable.weather_snow;
                break;
            case "雾":
                resId = R.drawable.weather_fog;
                break;
            case "中雨":
                resId = R.drawable.weather_rain;
                break;
            case "大雨":
                resId = R.drawable.weather_rain;
                break;
            case "中雪":
                resId = R.drawable.weather_snow;
                break;
            case "扬沙":
                resId = R.drawable.weather_storm;
                break;
            case "暴雨":
                resId = R.drawable.weather_rain;
                break;
            case "尘":
                resId = R.drawable.weather_dust;
                break;
            case "浮尘":
                resId = R.drawable.weather_dust;
                break;
            case "霾":
                resId = R.drawable.weather_dust;
                break;
            case "雷阵雨":
                resId = R.drawable.weather_chancestorm;
                break;
            case "雨夹雪":
                resId = R.drawable.weather_snow;
                break;
            case "阵雨":
                resId = R.drawable.weather_chancerain;
                break;
            case "零散阵雨":
                resId = R.drawable.weather_rain;
                break;
            case "阵雪":
                resId = R.drawable.weather_snow;
                break;
            case "风暴":
                resId = R.drawable.weather_storm;
                break;
            case "沙尘暴":
                resId = R.drawable.weather_storm;
                break;
            case "大暴雨":
                resId = R.drawable.weather_rain;
                break;
            case "冻雨":
                resId = R.drawable.weather_icyrain;
                break;
        }
        return resId;
    }

    public static List<WeatherIndexInfo> getWeatherIndexList(List<WeatherIndexInfo> list) {
        // A null list gives an empty list. Entries are kept only if getWeatherIndexInfo recognizes
        // their name, and the kept entries are the same objects as the input, changed in place.
        List<WeatherIndexInfo> indexInfoList = new ArrayList<>();
        if (list == null) return indexInfoList;
        for (WeatherIndexInfo weatherIndexInfo : list) {
            WeatherIndexInfo info = getWeatherIndexInfo(weatherIndexInfo);
            if (info != null) {
                indexInfoList.add(info);
            }
        }
        return indexInfoList;
    }

    /**
     * 天气指数
     *
     * @param info 天气指数数据
     * @return 要显示的天气指数实体，不需要显示时为null
     */
    private static WeatherIndexInfo getWeatherIndexInfo(WeatherIndexInfo info) {
        // Matching needs the exact full index name, and a null name throws. On a match the name is
        // replaced by the short label, so running an already processed object through again finds
        // no case and drops it; each object must be processed only once.
        String name = info.name;
        String simpleName = "";
        int resId = 0;
        switch (name) {
            case "紫外线强度指数":
                resId = R.drawable.zs_ic_ziwaixian;
                simpleName = "紫外线";
                break;
            case "户外指数":
                resId = R.drawable.zs_ic_yundong;
                simpleName = "运动";
                break;
            case "晾晒指数":
                resId = R.drawable.zs_ic_liangshai;
                simpleName = "晾晒";
                break;
            case "洗车指数":
                resId = R.drawable.zs_ic_xiche;
                simpleName = "洗车";
                break;
            case "感冒指数":
                resId = R.drawable.zs_ic_ganmao;
                simpleName = "感冒";
                break;
            case "穿衣指数":
                resId = R.drawable.zs_ic_chuanyi;
                simpleName = "穿衣";
                break;
            case "钓鱼指数":
                resId = R.drawable.zs_ic_diaoyu;
                simpleName = "钓鱼";
                break;
            case "护肤指数":
                resId = R.drawable.zs_ic_huazhuang;
                simpleName = "护肤";
                break;
            case "污染指数":
                resId = R.drawable.zs_ic_wuran;
                simpleName = "污染";
                break;
        }
        // Every case sets a drawable id, which is never 0, so resId of 0 means the name had no
        // case and the entry is dropped by returning null.
        if (resId != 0) {
            info.name = simpleName;
            info.resId = resId;
        } else {
            info = null;
        }
        return info;
    }
}
