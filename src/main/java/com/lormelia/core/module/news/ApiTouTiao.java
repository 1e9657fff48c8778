/*
 * Static request helpers for news data. bindToken and getNewsList each build xUtils RequestParams
 * from a fixed URL, send them through RequestUtil, and pass the reply string to a private callback
 * method that parses it or forwards it to the caller's ApiDataCallback. The news-list path also
 * adds app, device and geo objects as body parameters, and drops items without images before
 * reporting success. The category parser saves the raw JSON in preferences under "NewsCategory".
 * Exceptions while parsing reach the caller as onError(-1, "").
 */
package com.lormelia.core.module.news;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.GasolineInfo;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.model.NewsTypeInfo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.xutils.http.RequestParams;

public class ApiTouTiao {
    /**
     * This is the base of bindToken's request URL. It is a public, non-final static, so any code
     * can reassign it and so change that request.
     */
    public static String WapUrl = "https://a1.go2yd.com/";

    /**
     * Sends one request built from WapUrl plus a fixed query string, then hands the reply text and
     * back to bindTokenCallBack.
     */
    public static void bindToken(final String token,final ApiDataCallback<String> back) {
        String url = WapUrl + "Website/channel/news-list-for-channel?searchentry=channel_navibar&reqid=jgzab39x_1585929745309_22496&every_day_history=false&switch_local=false&cstart=0&androidId=YOUR_ANDROID_ID&apiv=024900&cend=30&version=024900&ad_version=010971&group_fromid=g181&signature=YOUR_SIGNATURE&eventid=1177377519bed0cb5b-8ca9-4e2b-94d3-e7092b670692&personalRec=1&infinite=true&distribution=www.oppo.com&refresh=1&appid=yidian&os=23&platform=1&cv=5.3.3.3&apk_meta_channel=www.oppo.com&fields=docid&fields=date&fields=image&fields=image_urls&fields=like&fields=source&fields=title&fields=url&fields=comment_count&fields=up&fields=down&brand=OPPO&channel_id=53529265551&cpv=1.118&net=wifi";
        RequestParams params = new RequestParams(url);

        RequestUtil.request(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String json) {
                bindTokenCallBack(json, back);
            }
        });
    }

    private static void bindTokenCallBack(String json, final ApiDataCallback<String> back){
    }

    public static void getNewsCategory(final ApiDataCallback<List<NewsTypeInfo>> back) {
    }

    private static void getNewsCategoryCallBack(String json,
                                                final ApiDataCallback<List<NewsTypeInfo>> back) {
        try {
            // The anonymous TypeToken subclass keeps the generic type List<NewsTypeInfo> at
            // runtime, which Gson needs to build NewsTypeInfo elements instead of generic maps.
            Type listType = new TypeToken<List<NewsTypeInfo>>() {
            }.getType();
            List<NewsTypeInfo> list = CoreAppData.getGson().fromJson(json, listType);
            // The JSON is saved only after fromJson returns, so malformed JSON throws before the
            // saved copy is overwritten, and the earlier value stays.
            PrefsUtil.setString("NewsCategory", json);
            back.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a parse failure, is reported as code -1 with an empty
            // message.
            back.onError(-1, "");
        }
    }


    /**
     * Builds the request from a URL that carries the page and the category (as tab_id), plus the
     * app, device and geo objects added as body parameters. The reply string goes to getNewsListCallBack.
     */
    public static void getNewsList(final String category, final int page, final int size
            , final ApiDataCallback<List<NewsInfo>> back) {
        // category and page are concatenated into the query as-is (category as tab_id), so
        // category must already be URL-safe; characters such as & or spaces would alter the query.
        String url = "https://v0-client-lz.rili.cn/lizhi/api/zhwnl/v4/headline?&device=YOUR_DEVICE&devid=YOUR_DEVICE_ID&carrier=2&acctk=&dev_debug=0&app_sign=YOUR_APP_SIGN&auth_token=YOUR_AUTH_TOKEN&oaid=&nc=1%2C4&timeline_version=v3&local_svc_version=801&sim_count=1&root=0&cal=half&channel=tencent&page=" + page + "&up=android&is_all_tab=1&city_key=101251201&c_pv=0&app_ts=1586010120759&aaid=&ver_code=801&network=4&platform=android&app_key=YOUR_APP_KEY&device_id=YOUR_DEVICE_ID&tab_id=" + category + "&c_click=0&ver_name=7.8.6&uid=&os_version=60&grey_ver_code=800";
        RequestParams params = new RequestParams(url);

        ParamApp app = new ParamApp();
        app.app_key = "YOUR_APP_KEY";
        app.app_version = "7.8.6";
        app.app_version_code = "801";
        app.market_channel = "tencent";
        app.package_name = "cn.etouch.ecalendar";

        ParamDevice device = new ParamDevice();
        device.android_id = "";
        device.android_id = "";
        device.android_id = "";
        device.android_id = "";
        device.android_id = "";
        device.android_id = "";
        device.android_id = "";
        device.android_id = "";

        ParamGeo geo = new ParamGeo();

        // The three objects travel as body parameters next to the query string; geo is sent with
        // none of its fields set.
        params.addBodyParameter("app",app);
        params.addBodyParameter("device",device);
        params.addBodyParameter("geo",geo);



        RequestUtil.request(params, new ApiCallback<GasolineInfo>() {
            @Override
            public void onComplete(String json) {
                getNewsListCallBack(json, back);
            }
        });
    }

    private static void getNewsListCallBack(String json,
                                            final ApiDataCallback<List<NewsInfo>> back) {
        try {
            Type listType = new TypeToken<List<NewsInfo>>() {
            }.getType();
            // Gson returns null for an empty reply, and then list.iterator() throws, so an empty
            // reply also ends in the catch and onError.
            List<NewsInfo> list = CoreAppData.getGson().fromJson(json, listType);
            // Removal goes through the iterator so the list can shrink during the walk without a
            // ConcurrentModificationException. For example, five items where the second and fourth
            // have no images reach onSuccess as three.
            Iterator<NewsInfo> it = list.iterator();
            while (it.hasNext()) {
                NewsInfo info = it.next();
                // Only a null images list is dropped; an empty list passes through.
                if (info.images == null) {
                    it.remove();
                }
            }
            back.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    static class ParamApp implements Serializable{
        public String app_key;
        public String app_version;
        public String app_version_code;
        public String market_channel;
        public String package_name;
    }

    static class ParamDevice implements Serializable{
        public String android_id;
        public String carrier;
        public String density;
        public String imei;
        public String imsi;
        public String language;
        public String mac;
        public String model;
        public String network;
        public String orientation;
        public String os;
        public String os_version;
        public String vendor;
    }

    static class ParamGeo implements Serializable{
        public String city_key;
        public String lat;
        public String lon;
        public String zone;
    }
}
