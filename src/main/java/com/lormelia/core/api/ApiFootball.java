/*
 * Requests the football league parameter list from a keyed remote service and delivers it as
 * FootballInfo objects. getTeamList sends the GET with MobAPPKEY from BaseApi. getTeamListCallBack
 * then parses the body and requires retCode "200" before decoding the result array.
 */
package com.lormelia.core.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.subscribe.FootballInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiFootball extends BaseApi {
    /**
     * 获取球队相关信息
     */
    public static void getTeamList(final ApiDataCallback<List<FootballInfo>> back) {
        String key = MobAPPKEY;
        String url = "http://apicloud.mob.com/football/league/queryParam";
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        params.addQueryStringParameter("key", key);
        RequestUtil.requestGet(params, new ApiCallback<List<FootballInfo>>() {

            @Override
            public void onComplete(String str) {
                getTeamListCallBack(str, back);
            }
        });
    }

    private static void getTeamListCallBack(String str, final ApiDataCallback<List<FootballInfo>> back) {
        // The empty list is only an initial value; it is overwritten on success and never sent on
        // failure.
        List<FootballInfo> mCNYInfos = new ArrayList<>();
        try {
            Map map = CoreAppData.getGson().fromJson(str, Map.class);
            // A missing retCode makes this line throw, and the catch reports it as onError(-1, "")
            // like any other parse failure.
            if (map.get("retCode").equals("200")) {
                String listStr = CoreAppData.getGson().toJson(map.get("result"));
                mCNYInfos = CoreAppData.getGson().fromJson(listStr, new TypeToken<List<FootballInfo>>() {
                }.getType());
                back.onSuccess(mCNYInfos);
            } else {
                back.onError(-1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }
}
