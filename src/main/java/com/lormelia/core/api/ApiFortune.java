/*
 * Queries two fortune services for a user and returns the replies through ApiDataCallback.
 * getFortuneInfo sends the name, a compact birth date, the birth time and the gender, and
 * getAstroInfoCallBack unwraps data.user_fortune into a ZodiacFortuneInfo. getFortuneDayInfo sends
 * fields from a UserFortuneInfo plus fixed client parameters and passes the response body through
 * unparsed. Unlike the other API classes, errors here carry the exception message instead of an
 * empty string, and the class does not extend BaseApi.
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.module.zodiac.ZodiacFortuneInfo;

import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 运势运程
 */
public class ApiFortune {

    /**
     * 获取运势信息
     *
     * @param name      姓名
     * @param birthDate 生日
     * @param birthTime 具体时间，如：午时。
     * @param gender    性别
     */
    public static void getFortuneInfo(String name, String birthDate, String birthTime, int gender, final ApiDataCallback<ZodiacFortuneInfo> back) {
        // Every hyphen is stripped, so "1990-05-12" is sent as "19900512". A date that already has
        // no hyphens passes unchanged, and a null birthDate throws before any request is made.
        String date = birthDate.replace("-", "");
        String url = "http://zhwnlapi.etouch.cn/Ecalender/api/query/fortune";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("name", name);
        params.addQueryStringParameter("birthDate", date);
        params.addQueryStringParameter("birthTime", birthTime);
        params.addQueryStringParameter("gender", String.valueOf(gender));
        params.setCharset("UTF-8");
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String str) {
                getAstroInfoCallBack(str, back);
            }

        });
    }

    private static void getAstroInfoCallBack(String str, final ApiDataCallback<ZodiacFortuneInfo> back) {
        try {
            Map map = CoreAppData.getGson().fromJson(str, Map.class);
            // Two levels are unwrapped by converting to JSON text and back: data is parsed again
            // as a Map, then its user_fortune entry is decoded. If data is absent, fortuneMap is
            // null and the next line throws into the catch.
            Map fortuneMap = CoreAppData.getGson().fromJson(CoreAppData.getGson().toJson(map.get("data")), Map.class);
            String listStr = CoreAppData.getGson().toJson(fortuneMap.get("user_fortune"));
            ZodiacFortuneInfo fortuneInfos = CoreAppData.getGson().fromJson(listStr, ZodiacFortuneInfo.class);
            back.onSuccess(fortuneInfos);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, e.getMessage());
        }
    }

    public static void getFortuneDayInfo(UserFortuneInfo mUserFortuneInfo, ApiDataCallback<String> back) {
        String url = "https://coco70.51wnl-cq.com/numberologynew/fortune/GetFaXianDailyFortune";
        RequestParams params = new RequestParams(url);
        // Only a sex value of 1 maps to 男; every other value, including 0, is sent as 女.
        String sex = mUserFortuneInfo.sex == 1 ? "男" : "女";
        // The age field is the value sent as the birthday parameter.
        String birthDay = mUserFortuneInfo.age;
        params.addQueryStringParameter("name", mUserFortuneInfo.realName);
        params.addQueryStringParameter("birthday", birthDay);
        params.addQueryStringParameter("sex", sex);
        // This and the following parameters are constants sent unchanged on every call; none of
        // them is computed from the user.
        params.addQueryStringParameter("cc", "CN");
        params.addQueryStringParameter("av", "5.1.0");
        params.addQueryStringParameter("logintoken", "");
        params.addQueryStringParameter("calendarType", "basics");
        params.addQueryStringParameter("authtime", "1586357631");
        params.addQueryStringParameter("authsign", "YOUR_AUTH_SIGN");
        params.setCharset("UTF-8");
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String str) {
                getFortuneDayInfoCallBack(str, back);
            }
        });
    }

    /**
     * The body is forwarded as it is. The catch only runs if the caller's onSuccess itself throws.
     */
    private static void getFortuneDayInfoCallBack(String str, final ApiDataCallback<String> back) {
        try {
            back.onSuccess(str);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, e.getMessage());
        }
    }


}
