/*
 * Requests a news list from a URL the caller supplies, with page and size as query parameters. The
 * list parsed by Gson goes to the callback, and any parse failure is reported as onError(-1, "").
 * A helper also trims a parsed list to a maximum count before delivery.
 */
package com.lormelia.core.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.GasolineInfo;
import com.lormelia.core.model.NewsInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ApiNews_back {

    /**
     * 获取新闻列表
     *
     * @param url  接口地址
     * @param page 页码
     * @param size 每页新闻记录数
     * @param back
     */
    public static void getNewsList(String url,int page,int size,final ApiDataCallback<List<NewsInfo>> back) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("page",String.valueOf(page));
        // Unlike ApiNews, size is sent to the endpoint here.
        requestParams.addQueryStringParameter("size",String.valueOf(size));
        RequestUtil.requestGet(requestParams, new ApiCallback<GasolineInfo>() {
            @Override
            public void onComplete(String json) {
                getNewsInfoCallBack(json, back);
            }
        });
    }

    private static void getNewsInfoCallBack(String json, final ApiDataCallback<List<NewsInfo>> back) {
        try {
            List<NewsInfo> newsInfoList = CoreAppData.getGson().fromJson(json, new TypeToken<List<NewsInfo>>() {
            }.getType());//解析结果
            back.onSuccess(newsInfoList);
        } catch (Exception e) {
            e.printStackTrace();
            // An error code of -1 with an empty message covers every failure, including malformed
            // JSON.
            back.onError(-1, "");
        }
    }

    public static void getNewsList2(String url, int page, int size, final ApiDataCallback<List<NewsInfo>> back) {
        RequestParams requestParams = new RequestParams(url);
        RequestUtil.requestGet(requestParams, new ApiCallback<GasolineInfo>() {
            @Override
            public void onComplete(String json) {
            }
        });
    }

    private static void getNewsInfoCallBack2(int count, String json, final ApiDataCallback<List<NewsInfo>> back) {
        try {
            List<NewsInfo> newsInfoList = CoreAppData.getGson().fromJson(json, new TypeToken<List<NewsInfo>>() {
            }.getType());//解析结果
            // A count above 0 keeps the first count items in order: count 3 on a 10-item response
            // yields 3. A count of 0 or below passes the whole list. A response shorter than count
            // is kept whole.
            if (count > 0) {
                List<NewsInfo> newList = new ArrayList<>();
                int n = 0;
                for (NewsInfo info:newsInfoList) {
                    if (n>=count)
                        break;
                    newList.add(info);
                    n++;
                }
                // newList holds its own references, so clearing the parsed list does not empty
                // what the caller receives.
                newsInfoList.clear();
                back.onSuccess(newList);
            }else
                back.onSuccess(newsInfoList);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }
}
