/*
 * Fetches horoscope and sign-pair data with GET requests through RequestUtil and decodes the body
 * with the shared Gson. Both callbacks pass the raw reply through getData, which checks the code
 * and extracts the data part; ApiCarLimit uses the same check. Any failure in that path, whether a
 * bad code, empty data or a parse error, ends in onError(-1, "") rather than an exception reaching
 * the caller.
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.astro.AstroInfo;
import com.lormelia.core.module.astro.AstroPairInfo;

import org.xutils.http.RequestParams;

/**
 * 星座运势与星座配对。返回 {"code":200,"data":{...}}
 */
public class ApiAstro extends BaseApi {

    /**
     * @param type 0今日，1明日，2本周，3本月，4今年
     */
    public static void getAstroInfo(final int type, String astroName, final ApiDataCallback<AstroInfo> back) {
        RequestParams params = new RequestParams("https://api.example/astro/fortune");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("astro", astroName);
        RequestUtil.requestGet(params, new ApiCallback<AstroInfo>() {
            @Override
            public void onComplete(String json) {
                try {
                    AstroInfo info = CoreAppData.getGson().fromJson(getData(json), AstroInfo.class);
                    // The order matches the type codes, so type 2 picks info.getWeek().
                    AstroInfo[] periods = {info.getDay(), info.getTomorrow(), info.getWeek(), info.getMonth(), info.getYear()};
                    // A type outside 0–4, or a missing period, falls back to the whole decoded
                    // object, so onSuccess gets a non-null value whenever parsing worked.
                    AstroInfo item = type >= 0 && type < periods.length ? periods[type] : null;
                    back.onSuccess(item != null ? item : info);
                } catch (Exception e) {
                    e.printStackTrace();
                    back.onError(-1, "");
                }
            }
        });
    }

    public static void getAstroPair(String nameA, String astroA, String nameB, String astroB, final ApiDataCallback<AstroPairInfo> back) {
        RequestParams params = new RequestParams("https://api.example/astro/pair");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("name_a", nameA);
        params.addQueryStringParameter("astro_a", astroA);
        params.addQueryStringParameter("name_b", nameB);
        params.addQueryStringParameter("astro_b", astroB);
        RequestUtil.requestGet(params, new ApiCallback<AstroPairInfo>() {
            @Override
            public void onComplete(String json) {
                try {
                    back.onSuccess(CoreAppData.getGson().fromJson(getData(json), AstroPairInfo.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    back.onError(-1, "");
                }
            }
        });
    }

    /**
     * code 不是 200 或没有 data 时抛出异常
     */
    static String getData(String json) {
        // Throwing here lets both callers' catch blocks turn a non-200 reply into onError.
        if (!"200".equals(RequestUtil.getJsonString(json, "code"))) {
            throw new IllegalStateException(json);
        }
        String data = RequestUtil.getJsonString(json, "data");
        if (data.equals("")) {
            throw new IllegalStateException(json);
        }
        return data;
    }
}
