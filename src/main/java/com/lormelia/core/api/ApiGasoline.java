/*
 * Fetches fuel prices per province and flattens them into a list of GasolineInfo. getGasolineData
 * sends the keyed GET, and getGasolineDataCallBack checks for retCode "200". It then treats result
 * as an object whose values are the province records, each decoded into one list item.
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.GasolineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.http.RequestParams;

public class ApiGasoline extends BaseApi {

    public static void getGasolineData(final ApiDataCallback<List<GasolineInfo>> back) {
        String key = MobAPPKEY;
        String url = "http://apicloud.mob.com/oil/price/province/query";
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        params.addQueryStringParameter("key", key);
        RequestUtil.requestGet(params, new ApiCallback<GasolineInfo>() {
            @Override
            public void onComplete(String str) {
                getGasolineDataCallBack(str, back);
            }
        });
    }

    private static void getGasolineDataCallBack(String str, final ApiDataCallback<List<GasolineInfo>> back) {
        List<GasolineInfo> mGasolineInfo = new ArrayList<>();
        try {
            Map responseMap = CoreAppData.getGson().fromJson(str, Map.class);
            if (responseMap.get("retCode").equals("200")) {
                // result is parsed again into a HashMap so its entries can be walked. The keys are
                // discarded, and because HashMap has no defined iteration order, the list order is
                // not tied to the order in the response.
                Map map = CoreAppData.getGson().fromJson(CoreAppData.getGson().toJson(responseMap.get("result")), HashMap.class);
                Set<Map.Entry> set = map.entrySet();
                for (Map.Entry entry : set) {
                    // Each value is turned back into JSON text and decoded on its own. One
                    // malformed entry aborts the whole parse, and the partial list is never
                    // delivered.
                    String s = CoreAppData.getGson().toJson(entry.getValue());
                    GasolineInfo gasolineInfo = CoreAppData.getGson().fromJson(s, GasolineInfo.class);
                    mGasolineInfo.add(gasolineInfo);
                }
                back.onSuccess(mGasolineInfo);
            } else {
                back.onError(-1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }
}
