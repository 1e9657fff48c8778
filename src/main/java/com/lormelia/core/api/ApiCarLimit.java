package com.lormelia.core.api;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.CarLimitInfo;

import org.xutils.http.RequestParams;

/**
 * 城市尾号限行。返回 {"code":200,"data":{"limits":[{date_desc,date,limit,click_url},…]}}
 */
public class ApiCarLimit extends BaseApi {

    /**
     * Asks the car-limit service about one city by sending the three keys from the given
     * CarLimitInfo. The callback gets a new CarLimitInfo decoded from the reply's data part, not
     * the object passed in.
     */
    public static void getCarLimit(CarLimitInfo city, final ApiDataCallback<CarLimitInfo> back) {
        RequestParams params = new RequestParams("https://api.example/carlimit/query");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("city_key", city.city_key);
        params.addQueryStringParameter("limit_city_key", city.limit_city_key);
        params.addQueryStringParameter("appSign", city.appSign);
        RequestUtil.requestGet(params, new ApiCallback<CarLimitInfo>() {
            @Override
            public void onComplete(String json) {
                try {
                    // The envelope check is ApiAstro.getData, so a non-200 code or empty data
                    // throws and ends in onError(-1, "").
                    back.onSuccess(CoreAppData.getGson().fromJson(ApiAstro.getData(json), CarLimitInfo.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    back.onError(-1, "");
                }
            }
        });
    }
}
