/*
 * Fetches the current time from a remote time endpoint and converts the response body to a Date
 * with TimeUtils.getDateTime. Three endpoints are declared, but only one is requested.
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.model.GasolineInfo;

import java.util.Date;

import org.xutils.http.RequestParams;

public class ApiServerTime extends BaseApi {
    private static String apiSuning = "http://quan.suning.com/getSysTime.do";
    private static String apiTaoBao = "http://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp";
    private static String apiQQ = "http://cgi.im.qq.com/cgi-bin/cgi_svrtime";

    public static void getServerTime(final ApiDataCallback<Date> back) {
        // Switching endpoints requires a body that TimeUtils.getDateTime can still parse.
        RequestParams params = new RequestParams(apiQQ);
        RequestUtil.requestGet(params, new ApiCallback<GasolineInfo>() {
            @Override
            public void onComplete(String json) {
                try {
                    // Any parse error, including an unexpected body, is reported as onError(-1,
                    // "获取出错") instead of a Date.
                    Date serverTime = TimeUtils.getDateTime(json);
                    back.onSuccess(serverTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    back.onError(-1, "获取出错");
                }
            }
        });
    }

}
