/*
 * Fetches news categories and news pages over HTTP GET and passes lists parsed by Gson to an
 * ApiDataCallback. Categories are served from a preferences cache first and then refreshed from
 * the network, so a caller can receive onSuccess twice. The raw response is written back to the
 * cache only after it parses. News pages are filtered so that only entries with images reach the
 * caller. Parse failures are caught and reported as onError(-1, "").
 */
package com.lormelia.core.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.GasolineInfo;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.model.NewsTypeInfo;

import java.util.Iterator;
import java.util.List;

import org.xutils.http.RequestParams;

public class ApiNews {
    public static String WapUrl = "http://m.dydyy.cn/bd?media=573&submedia=793";

    private static String ListUrl = "http://api.viaweb.cn/bd/news/list";
    private static String CategoryUrl = "http://api.viaweb.cn/bd/news/cat_list";

    public static void getNewsCategory(final ApiDataCallback<List<NewsTypeInfo>> back) {
        String json = PrefsUtil.getString("NewsCategory");
        // Cached JSON is delivered at once when present, but the network request below still runs
        // either way, so the callback fires again with fresh data.
        if (json != null && !json.equals("")) {
            List<NewsTypeInfo> newsTypeInfoList = CoreAppData.getGson().fromJson(json, new TypeToken<List<NewsTypeInfo>>() {
            }.getType());
            back.onSuccess(newsTypeInfoList);
        }
        RequestUtil.requestGet(new RequestParams(CategoryUrl), new ApiCallback<GasolineInfo>() {
            @Override
            public void onComplete(String json) {
                getNewsCategoryCallBack(json, back);
            }
        });
    }

    private static void getNewsCategoryCallBack(String json, final ApiDataCallback<List<NewsTypeInfo>> back) {
        try {
            List<NewsTypeInfo> newsTypeInfoList = CoreAppData.getGson().fromJson(json, new TypeToken<List<NewsTypeInfo>>() {
            }.getType());//解析结果
            // Stored after fromJson, so a body that fails to parse never replaces the cached copy.
            PrefsUtil.setString("NewsCategory", json);//缓存完整信息类别信息
            back.onSuccess(newsTypeInfoList);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    /**
     * 获取新闻列表，没有图片的新闻会被剔除
     *
     * @param category ： 栏目
     * @param page     ： 页码
     * @param size     ： 每页新闻记录数（不会发送给接口）
     * @param back
     */
    public static void getNewsList(String category, int page, int size, final ApiDataCallback<List<NewsInfo>> back) {
        RequestParams requestParams = new RequestParams(ListUrl);
        requestParams.addQueryStringParameter("page", String.valueOf(page));
        requestParams.addQueryStringParameter("category", category);
        requestParams.addQueryStringParameter("media", "573");
        requestParams.addQueryStringParameter("submedia","793");
        RequestUtil.requestGet(requestParams, new ApiCallback<GasolineInfo>() {
            @Override
            public void onComplete(String json) {
                getNewsListCallBack( json, back);
            }
        });
    }

    private static void getNewsListCallBack(String json, final ApiDataCallback<List<NewsInfo>> back) {

        try {
            List<NewsInfo> newsInfoList = CoreAppData.getGson().fromJson(json, new TypeToken<List<NewsInfo>>() {
            }.getType());
            // Removal goes through the iterator because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException. Example: three items where the
            // second has null images leaves two.
            Iterator<NewsInfo> it = newsInfoList.iterator();
            while (it.hasNext()) {
                NewsInfo info = it.next();
                if (info.images != null) {
                } else {
                    it.remove();
                }
            }
            // An empty array from the server reaches the caller as an empty list, not as an error.
            back.onSuccess(newsInfoList);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

}
