/*
 * Builds wallpaper list URLs for two remote services, fetches them through RequestUtil and turns
 * the JSON reply into typed lists with the app's shared Gson. Most public methods only compose a
 * path plus a paging query and hand off to get(), which unwraps "res" and then the named list key.
 * getImageList_360 parses its own reply, reading the list straight from "data". In both parsers a
 * parse exception or a null result goes to onError(-1, ""), and onSuccess runs only with a
 * non-null value.
 */
package com.lormelia.core.bizhi.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.bizhi.info.AlbumInfo;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.info.ImageTypeInfo;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 壁纸接口。列表在 {"res":{"vertical"|"wallpaper"|"category"|"album":[...]}} 中，
 * 360 接口的列表在 {"data":[...]} 中。
 */
public class ApiImage {

    /**
     * Base for every request except getImageList_360, which uses HOST_360.
     */
    private static final String HOST = "http://service.picasso.adesk.com/v1";
    private static final String HOST_360 = "http://wallpaper.apc.360.cn/index.php";

    /**
     * 0 推荐（最热），1 最新
     */
    private static String order(int order) {
        // Any value other than 1 maps to "hot", so 0, 2 or -1 all ask for the hot order.
        return order == 1 ? "new" : "hot";
    }

    private static String page(int skip, int limit, int order) {
        // skip is an item offset, not a page number; for example page(27, 27, 1) gives
        // "?limit=27&skip=27&order=new", the second page of 27.
        return "?limit=" + limit + "&skip=" + skip + "&order=" + order(order);
    }

    /**
     * 竖屏壁纸，pid 为空时取全部
     */
    public static void getImageList_Android(String pid, int skip, int limit, int order, ApiDataCallback<List<ImageInfo>> back) {
        // A null or empty pid selects all vertical wallpapers; pid "abc" gives
        // "/vertical/category/abc/vertical".
        String path = (pid == null || pid.equals("")) ? "/vertical/vertical" : "/vertical/category/" + pid + "/vertical";
        get(HOST + path + page(skip, limit, order), "vertical", new TypeToken<List<ImageInfo>>() {
        }.getType(), back);
    }

    /**
     * 横屏壁纸
     */
    public static void getImageList_Android_Hori(String pid, int skip, int limit, int order, ApiDataCallback<List<ImageInfo>> back) {
        // Same shape as the vertical path, but the reply's list sits under "wallpaper" instead of
        // "vertical".
        String path = (pid == null || pid.equals("")) ? "/wallpaper/wallpaper" : "/wallpaper/category/" + pid + "/wallpaper";
        get(HOST + path + page(skip, limit, order), "wallpaper", new TypeToken<List<ImageInfo>>() {
        }.getType(), back);
    }

    /**
     * Album contents come back under the same "wallpaper" key as the horizontal lists.
     */
    public static void getImageList_Album_Android(String albumId, int skip, int limit, int order, ApiDataCallback<List<ImageInfo>> back) {
        get(HOST + "/wallpaper/album/" + albumId + "/wallpaper" + page(skip, limit, order), "wallpaper", new TypeToken<List<ImageInfo>>() {
        }.getType(), back);
    }

    /**
     * 专辑列表（精选）
     */
    public static void getAlbumList(int skip, int limit, ApiDataCallback<List<AlbumInfo>> back) {
        get(HOST + "/wallpaper/album" + page(skip, limit, 1), "album", new TypeToken<List<AlbumInfo>>() {
        }.getType(), back);
    }

    /**
     * Search always asks for order 0 (hot) and reads its list under "vertical".
     */
    public static void search(String keyword, int skip, int limit, ApiDataCallback<List<ImageInfo>> back) {
        String key;
        try {
            // Encoding keeps spaces and non-ASCII keywords valid in the path; if encode throws,
            // the raw keyword is used instead.
            key = URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e) {
            key = keyword;
        }
        get(HOST + "/search/vertical/resource/" + key + page(skip, limit, 0), "vertical", new TypeToken<List<ImageInfo>>() {
        }.getType(), back);
    }

    /**
     * Category lists take no paging and come back under "category".
     */
    public static void getType_Android(ApiDataCallback<List<ImageTypeInfo>> back) {
        get(HOST + "/vertical/category", "category", new TypeToken<List<ImageTypeInfo>>() {
        }.getType(), back);
    }

    public static void getType_Android_Hori(ApiDataCallback<List<ImageTypeInfo>> back) {
        get(HOST + "/wallpaper/category", "category", new TypeToken<List<ImageTypeInfo>>() {
        }.getType(), back);
    }

    /**
     * The 360 reply has no "res" wrapper, so this method parses it here instead of going through
     * get().
     */
    public static void getImageList_360(String pid, int start, int count, ApiDataCallback<List<ImageInfo>> back) {
        String url = HOST_360 + "?c=WallPaper&a=getAppsByCategory&cid=" + pid + "&start=" + start + "&count=" + count;
        RequestUtil.requestGet(new RequestParams(url), new ApiCallback<List<ImageInfo>>() {
            @Override
            public void onComplete(String str) {
                List<ImageInfo> list;
                try {
                    String listStr = RequestUtil.getJsonString(str, "data");
                    list = MBaseAppData.getGson().fromJson(listStr, new TypeToken<List<ImageInfo>>() {
                    }.getType());
                    // A JSON null under "data" is reported the same way as a parse failure.
                    if (list == null) throw new IllegalStateException("no data");
                } catch (Exception e) {
                    e.printStackTrace();
                    back.onError(-1, "");
                    return;
                }
                // onSuccess sits outside the try, so an exception thrown by the caller's callback
                // is not turned into onError.
                back.onSuccess(list);
            }
        });
    }

    /**
     * The caller must pass a type that matches T; Gson builds whatever type is given, so a
     * mismatch only fails later at the caller.
     */
    private static <T> void get(String url, final String key, final Type type, final ApiDataCallback<T> back) {
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        RequestUtil.requestGet(params, new ApiCallback<T>() {
            @Override
            public void onComplete(String str) {
                T data;
                try {
                    // Two-step unwrap: first the "res" object, then the list stored under key
                    // inside it.
                    String res = RequestUtil.getJsonString(str, "res");
                    data = MBaseAppData.getGson().fromJson(RequestUtil.getJsonString(res, key), type);
                    if (data == null) throw new IllegalStateException("no " + key);
                } catch (Exception e) {
                    e.printStackTrace();
                    back.onError(-1, "");
                    return;
                }
                // As in the 360 parser, the success callback runs outside the try block.
                back.onSuccess(data);
            }
        });
    }
}
