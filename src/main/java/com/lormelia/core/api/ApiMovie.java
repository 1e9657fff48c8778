/*
 * Looks up films showing now, films coming soon and a single film's details for the device's
 * located city. getLbsCityID takes the city from WeatherUtils.getLbsCity and maps it to a numeric
 * id by matching its name in the bundled timeapp_area.json asset. Both list queries stop with
 * onError before any network call when that id is 0. getMovieDetail instead takes the location id
 * from its caller; getMoveingCallBack sets such an id on the movies it returns. Each callback
 * parses the body with CoreAppData's Gson and reports failures as onError(-1, "").
 */
package com.lormelia.core.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.movie.MovieCommingInfo;
import com.lormelia.core.module.movie.MovieDetailInfo;
import com.lormelia.core.module.movie.MovieInfo;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiMovie {

    /**
     * Gson target for one entry of the area asset. Only n, which is compared with the located city
     * name, and id are read here; the other fields are just filled in by Gson.
     */
    private class TimeAppAreaInfo {


        //id  n  count  pinyinShort  pinyinFull
        private int id;
        private String n;
        private int count;
        private String pinyinShort;
        private String pinyinFull;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getPinyinShort() {
            return pinyinShort;
        }

        public void setPinyinShort(String pinyinShort) {
            this.pinyinShort = pinyinShort;
        }

        public String getPinyinFull() {
            return pinyinFull;
        }

        public void setPinyinFull(String pinyinFull) {
            this.pinyinFull = pinyinFull;
        }
    }

    /**
     * 根据定位城市获取城市ID，未找到时返回0
     */
    public static int getLbsCityID(Context context) {
        int cityID = 0;
        CityInfo cityInfo = WeatherUtils.getLbsCity();
        if (cityInfo != null) {
            // Every 市 character is removed before the comparison below, so a located name such as
            // 北京市 is compared as 北京.
            String city = cityInfo.city.replace("市", "");
            try (InputStream input = context.getAssets().open("timeapp_area.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The asset is copied one byte at a time, and toString then decodes the bytes with
                // the platform default charset.
                while (true) {
                    int r = input.read();
                    if (r == -1) {
                        break;
                    }
                    out.write(r);
                }
                String areaStr = out.toString();
                List<TimeAppAreaInfo> infos = new Gson().fromJson(areaStr, new TypeToken<List<TimeAppAreaInfo>>() {
                }.getType());
                // The first exact match wins. With no match, or after an IOException while reading
                // the asset, cityID stays 0, which both list queries treat as unknown.
                for (TimeAppAreaInfo info : infos) {
                    if (info.getN().equals(city)) {
                        cityID = info.getId();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cityID;
    }


    /**
     * 查询正在上映的电影
     */
    public static void getMoveing(Context context, final int size, final ApiDataCallback<List<MovieInfo>> back) {
        int cityID = getLbsCityID(context);
        if (cityID == 0) {
            back.onError(-1, "");
            return;
        }
        // The id is appended to the URL directly rather than added as a query parameter.
        String url = "https://api-m.mtime.cn/Showtime/LocationMovies.api?locationId=" + cityID;
        RequestParams requestParams = new RequestParams(url);
        requestParams.setCharset("UTF-8");
        RequestUtil.requestGet(requestParams, new ApiCallback<MovieInfo>() {

            @Override
            public void onComplete(String str) {
                // cityID is passed to the callback so it can be set on the returned movies.
                getMoveingCallBack(cityID, str, size, back);
            }
        });
    }

    private static void getMoveingCallBack(int cityID, String str, final int size, final ApiDataCallback<List<MovieInfo>> back) {
        try {
            Map hashMap = CoreAppData.getGson().fromJson(str, HashMap.class);
            String listStr = CoreAppData.getGson().toJson(hashMap.get("ms"));
            List<MovieInfo> movieInfos = CoreAppData.getGson().fromJson(listStr, new TypeToken<List<MovieInfo>>() {
            }.getType());

            // size limits the list only when it is positive. For example, size 3 with 10 movies
            // yields the first 3, while a size of 0 or less returns the full list. setLocationId
            // runs only inside this loop, so movies returned on the size <= 0 path do not get the
            // id set here.
            if (size > 0) {
                int i = 0;
                List<MovieInfo> newList = new ArrayList<>();
                for (MovieInfo movieInfo : movieInfos) {
                    movieInfo.setLocationId(cityID);
                    if (i >= size) {
                        break;
                    }
                    newList.add(movieInfo);
                    i++;
                }
                // The original list is cleared before it is replaced by the truncated copy.
                movieInfos.clear();
                movieInfos = newList;
            }
            back.onSuccess(movieInfos);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    /**
     * 查询最近即将上映的电影
     */
    public static void getMovieCommingNew(Context context, final ApiDataCallback<List<MovieCommingInfo>> back) {
        int locationId = getLbsCityID(context);
        if (locationId == 0) {
            back.onError(-1, "");
            return;
        }
        String url = "https://api-m.mtime.cn/Movie/MovieComingNew.api?locationId=" + locationId;
        RequestParams requestParams = new RequestParams(url);
        requestParams.setCharset("UTF-8");
        RequestUtil.requestGet(requestParams, new ApiCallback<MovieCommingInfo>() {
            @Override
            public void onComplete(String str) {
                getMovieCommingNewCallBack(str, back);
            }
        });
    }

    private static void getMovieCommingNewCallBack(String str, final ApiDataCallback<List<MovieCommingInfo>> back) {
        try {
            Map hashMap = CoreAppData.getGson().fromJson(str, HashMap.class);
            String listStr = CoreAppData.getGson().toJson(hashMap.get("moviecomings"));

            List<MovieCommingInfo> movieCommingInfos = CoreAppData.getGson().fromJson(listStr, new TypeToken<List<MovieCommingInfo>>() {
            }.getType());

            // An empty or null list is reported as an error, whereas getMoveingCallBack passes an
            // empty list to onSuccess.
            if(movieCommingInfos == null || movieCommingInfos.size() <= 0){
                back.onError(-1, "");
            }else{
                back.onSuccess(movieCommingInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    /**
     * 获取电影详情
     */
    public static void getMovieDetail(int movieId, int locationId, final ApiDataCallback<MovieDetailInfo> back) {
        // Both ids go straight into the query string; unlike the list methods, this method does
        // not reject a locationId of 0.
        String url = "https://ticket-api-m.mtime.cn/movie/detail.api?locationId=" + locationId + "&movieId=" + movieId;
        RequestParams requestParams = new RequestParams(url);
        RequestUtil.requestGet(requestParams, new ApiCallback<MovieDetailInfo>() {
            @Override
            public void onComplete(String str) {
                getMovieDetailCallBack(str, back);
            }
        });
    }

    private static void getMovieDetailCallBack(String str, final ApiDataCallback<MovieDetailInfo> back) {
        try {
            Map hashMap = CoreAppData.getGson().fromJson(str, HashMap.class);
            String listStr = CoreAppData.getGson().toJson(hashMap.get("data"));
            // The data object's JSON text and the key "basic" are passed to
            // RequestUtil.getJsonString, and the string it returns is what gets decoded as
            // MovieDetailInfo.
            listStr = RequestUtil.getJsonString(listStr, "basic");
            MovieDetailInfo movieDetailInfo = CoreAppData.getGson().fromJson(listStr, new TypeToken<MovieDetailInfo>() {
            }.getType());
            back.onSuccess(movieDetailInfo);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

}
