/*
 * Requests one page of short videos, ten per page, by sending a fixed set of app, device and
 * location fields as body parameters through RequestUtil.request. The response is parsed with Gson
 * into a generic map, and its data object is read.
 */
package com.lormelia.core.api;

import com.google.gson.Gson;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.RequestUtil;

import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiVideo {
    public static void getVideoList(int page,final ApiDataCallback<String> back) {
        String videoUrl = "https://v0-client-lz.rili.cn/lizhi/api/zhwnl/v2/small_videos";
        RequestParams params = new RequestParams(videoUrl);
        // page is the only value taken from the caller, and pageSize and every other field are
        // constants.
        params.addBodyParameter("page",""+page);
        params.addBodyParameter("pageSize","10");
        params.addBodyParameter("app_key","YOUR_APP_KEY");
        params.addBodyParameter("app_sign","YOUR_APP_SIGN");
        params.addBodyParameter("auth_token","YOUR_AUTH_TOKEN");
        params.addBodyParameter("device","vivoX7017410514243268");
        params.addBodyParameter("device_id","YOUR_DEVICE_ID");
        params.addBodyParameter("devid","YOUR_DEVID");
        params.addBodyParameter("channel","vivo");
        params.addBodyParameter("up","ANDROID");
        params.addBodyParameter("platform","android");
        params.addBodyParameter("lon","113.867753");
        params.addBodyParameter("lat","22.572356");
        params.addBodyParameter("city_key","101280601");
        params.addBodyParameter("carrier","0");
        params.addBodyParameter("acctk","");
        params.addBodyParameter("dev_debug","1");
        params.addBodyParameter("oaid","Thread%5BThread-2078%2C5%2Cmain%5D");
        params.addBodyParameter("local_svc_version","807");
        params.addBodyParameter("sim_count","0");
        params.addBodyParameter("root","0");
        params.addBodyParameter("app_ts","1590293158420");
        params.addBodyParameter("aaid","java.lang.reflect.ArtMethod%40139ebedf");
        params.addBodyParameter("ver_code","807");
        params.addBodyParameter("network","2");
        params.addBodyParameter("location","headline");
        params.addBodyParameter("ver_name","7.9.1");
        params.addBodyParameter("uid","");
        params.addBodyParameter("os_version","51");
        params.addBodyParameter("grey_ver_code","805");
        params.addBodyParameter("df_id","YOUR_DF_ID");
        // RequestUtil.request is used here instead of requestGet, which the other API classes
        // call.
        RequestUtil.request(params, new ApiCallback() {
            @Override
            public void onComplete(String json) {
                getVideoListCallBack(json,back);
            }
        });
    }

    /**
     * Uses the shared Gson from MBaseAppData, not the CoreAppData instance that ApiNews and
     * ApiTodayEvent use.
     */
    private static void getVideoListCallBack(String json, final ApiDataCallback<String> back) {
        Gson gson = MBaseAppData.getGson();
        try {
            // A body that is not a JSON object makes fromJson throw, and a data field that is not
            // an object makes the cast throw. Both are caught and only logged.
            Map map = gson.fromJson(json,Map.class);
            // Nested JSON objects parsed into a raw Map come back as maps, so data can be cast to
            // Map.
            Map pages = (Map) map.get("data");
            L.v("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
