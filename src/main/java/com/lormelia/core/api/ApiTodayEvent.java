/*
 * Looks up historical events for a calendar day from a keyed web API and returns at most count of
 * them. The response is first read as a generic map and checked for a success code. Its result
 * field is then serialized again and parsed into typed HistoryEventInfo objects.
 */
package com.lormelia.core.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.HistoryEventInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiTodayEvent extends BaseApi {
    public static void getHistoryEvent(final int count, Date date, final ApiDataCallback<List<HistoryEventInfo>> back){
        // Only month and day are sent, so the year of date is ignored: March 5 becomes "0305".
        String day = TimeUtils.formatDate(date,"MMdd");
        String url = "http://apicloud.mob.com/appstore/history/query";
        RequestParams requestParams = new RequestParams(url);
        requestParams.setCharset("UTF-8");
        requestParams.addQueryStringParameter("key",MobAPPKEY);
        requestParams.addQueryStringParameter("day",day);
        RequestUtil.requestGet(requestParams, new ApiCallback<List<HistoryEventInfo>>() {
            @Override
            public void onComplete(String json) {
                getHistoryEventCallBack(count,json,back);
            }
        });
    }

    private static void getHistoryEventCallBack(int count,String json, final ApiDataCallback<List<HistoryEventInfo>> back){
        List<HistoryEventInfo> infos = new ArrayList<>();
        try {
            Map maps = CoreAppData.getGson().fromJson(json,Map.class);
            // retCode must be the string "200". A missing retCode gives null and a
            // NullPointerException, which the catch reports as onError.
            if (maps.get("retCode").equals("200")){
                // Converting result back to JSON lets Gson build typed objects instead of the
                // generic maps that a raw Map parse produces.
                String jsonResult = CoreAppData.getGson().toJson(maps.get("result"));
                infos = CoreAppData.getGson().fromJson(jsonResult,new TypeToken<List<HistoryEventInfo>>(){}.getType());
                if (count>0){
                    int n = 0;
                    List<HistoryEventInfo> newList = new ArrayList<>();
                    for (HistoryEventInfo info:infos) {
                        if (n>=count)
                            break;
                        newList.add(info);
                        n++;
                    }
                    // newList is copied first, so clearing and refilling infos leaves exactly the
                    // first count items.
                    infos.clear();
                    infos.addAll(newList);
                }
                back.onSuccess(infos);
            }else
                back.onError(-1,"");
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1,"");
        }
    }

}
