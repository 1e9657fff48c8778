/*
 * Describes a city or located place, optionally with its loaded weather; instances order by sort,
 * and getTitle builds a display name from the address parts.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

/***
 * 这里包含城市名称和城市编号
 */
public class CityInfo implements Serializable, Comparable<CityInfo> {
    public int cityCode;  //城市代码
    public String country = "中国";  //国家
    public String province = "";  //省
    public String city = "";  //城市 例如:深圳市
    public String countryCode;
    public String district = "";  //区
    public String street = "";   //街道
    public String address = "";  //地址
    public String town = "";

    public WeatherInfo weatherInfo;

    public boolean isLbs = false;  //是否定位城市
    public int sort; //排序

    public CityInfo() {
    }

    public CityInfo(int cityCode, String city) {
        this.cityCode = cityCode;
        this.city = city;
    }

    public String getTitle() {
        // District replaces city when non-empty; then street is appended, or town when street is
        // empty. For example, city A, district B, no street and town C gives "B C".
        String title = city;
        if (district != null && !district.equals("")) {
            title = district;
        }
        if (street != null && !street.equals("")) {
            title += " " + street;
        } else {
            if (town != null && !town.equals(""))
                title += " " + town;
        }
        return title;
    }

    @Override
    public int compareTo(CityInfo o) {
        // Ascending by sort; Integer.compare avoids the overflow that subtracting two ints could
        // hit.
        return Integer.compare(sort, o.sort);
    }

    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }
}
