/*
 * Maps an AQI value to a three-level quality label, advice text and color packed into an AiriInfo,
 * for example 150 gives the middle level.
 */
package com.lormelia.core.weather.util;

import android.graphics.Color;

import com.lormelia.core.weather.model.AiriInfo;

/**
 * 空气质量等级：优 aqi<100，良 100≤aqi<200，差 aqi≥200
 */
public class AqiUtils {

    public static AiriInfo getAqiInfo(int aqi) {
        AiriInfo info = new AiriInfo();
        info.aqi = aqi;
        if (aqi < 100) {
            info.quality = "优";
            info.desc = "空气质量良好，适合户外活动";
            info.color = Color.parseColor("#a5e55e");
        } else if (aqi < 200) {
            info.quality = "良";
            info.desc = "敏感人群应减少户外活动";
            info.color = Color.parseColor("#f7d24c");
        } else {
            info.quality = "差";
            info.desc = "空气污染，请减少外出";
            info.color = Color.parseColor("#fd2704");
        }
        return info;
    }
}
