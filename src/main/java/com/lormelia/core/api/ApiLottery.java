/*
 * Queries lottery results by name through the keyed service and delivers one LotteryInfo. It sends
 * MobAPPKEY from BaseApi, so the key follows the shared base setting. The callback requires
 * retCode "200" and decodes the result object. A non-200 code, a missing retCode or bad JSON all
 * end in onError(-1, "").
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.HistoryEventInfo;
import com.lormelia.core.model.LotteryInfo;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 彩票
 */

public class ApiLottery extends BaseApi {

    /**
     * 获取彩票信息
     */
    public static void getLotterInfo(String name, final ApiDataCallback<LotteryInfo> back) {
        String url = "http://apicloud.mob.com/lottery/query";
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        params.addQueryStringParameter("key", MobAPPKEY);
        // name is sent as given, with no null or empty check before the request.
        params.addQueryStringParameter("name", name);
        RequestUtil.requestGet(params, new ApiCallback<List<HistoryEventInfo>>() {

            @Override
            public void onComplete(String str) {
                getLotterInfoCallBack(str, back);
            }
        });
    }

    private static void getLotterInfoCallBack(String str, final ApiDataCallback<LotteryInfo> back) {
        try {
            Map map = CoreAppData.getGson().fromJson(str, Map.class);
            if (map.get("retCode").equals("200")) {
                String listStr = CoreAppData.getGson().toJson(map.get("result"));
                LotteryInfo lotteryInfo = CoreAppData.getGson().fromJson(listStr, LotteryInfo.class);
                back.onSuccess(lotteryInfo);
            } else {
                back.onError(-1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }
}
