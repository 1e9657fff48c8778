/*
 * Fetches one page of jokes and returns them as JokeInfo objects. getJokeListCallBack unwraps two
 * levels of the reply, showapi_res_body and then its contentlist array. It has no retCode check,
 * and any parse failure is reported as onError(-1, "").
 */
package com.lormelia.core.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.JokeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 笑话
 */
public class ApiJoke extends BaseApi {

    public static void getJokeList(final int page, final int count, final ApiDataCallback<List<JokeInfo>> back) {
        // 代码中没有笑话接口地址：用占位主机 api.example（由本地测试服务应答）
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("https://api.example/joke/list");
        // page and count are sent as the page and maxResult query parameters without validation,
        // so zero or negative values reach the server as given.
        params.addQueryStringParameter("page", page);
        params.addQueryStringParameter("maxResult", count);
        // A raw ApiCallback is used; only the body string given to onComplete matters.
        com.dravovo.mdroid.tools.RequestUtil.requestGet(params, new com.dravovo.mdroid.tools.ApiCallback() {
            @Override
            public void onComplete(String json) {
                getJokeListCallBack(json, back);
            }
        });
    }

    private static void getJokeListCallBack(String str, final ApiDataCallback<List<JokeInfo>> back) {
        List<JokeInfo> mResponseInfos = new ArrayList<>();
        try {
            Map responseMap = CoreAppData.getGson().fromJson(str, Map.class);
            // If showapi_res_body is absent, bodyMap becomes null and the next get throws, ending
            // in onError.
            String s = CoreAppData.getGson().toJson(responseMap.get("showapi_res_body"));
            Map bodyMap = CoreAppData.getGson().fromJson(s, Map.class);
            String listStr = CoreAppData.getGson().toJson(bodyMap.get("contentlist"));
            mResponseInfos = CoreAppData.getGson().fromJson(listStr, new TypeToken<List<JokeInfo>>() {
            }.getType());
            back.onSuccess(mResponseInfos);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }
}
