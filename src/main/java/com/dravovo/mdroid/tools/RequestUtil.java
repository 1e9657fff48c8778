/*
 * Sends xUtils GET or POST requests after an optional host rewrite and hands the body to an
 * ApiCallback as a string. getApiHost reads the override from the system property first, then from
 * PrefsUtil. redirect swaps the scheme and authority, keeps the path and query, and puts the old
 * authority in a header.
 */
package com.dravovo.mdroid.tools;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xUtils网络请求封装，回调在主线程，结果为原始字符串，出错时为""。
 * 设置"api.host"（系统属性或PrefsUtil，如 http://127.0.0.1:8080）后，所有请求的协议与主机
 * 换成该地址（路径和参数不变，原主机放在请求头X-Api-Host），默认不设置。
 */
public class RequestUtil {

    public static final String KEY_API_HOST = "api.host";

    public static void requestGet(RequestParams params, ApiCallback<?> callback) {
        redirect(params);
        x.http().get(params, new StringCallback(callback));
    }

    public static void request(RequestParams params, ApiCallback<?> callback) {
        redirect(params);
        x.http().post(params, new StringCallback(callback));
    }

    /**
     * 取json中key对应的json文本（字符串值直接返回）
     */
    @SuppressWarnings("deprecation")
    public static String getJsonString(String json, String key) {
        // Malformed text makes Gson throw instead of returning "". A root that is not an object
        // gives "".
        JsonElement root = new JsonParser().parse(json);
        JsonElement element = root.isJsonObject() ? root.getAsJsonObject().get(key) : null;
        if (element == null || element.isJsonNull()) {
            return "";
        }
        // Strings come back unquoted, other primitives as text, and objects or arrays as JSON. For
        // example, in {"a":"x","b":{"c":1}} key a gives x and key b gives {"c":1}.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /** The "api.host" setting, or null/"" when it is off. */
    public static String getApiHost() {
        String host = System.getProperty(KEY_API_HOST);
        // An empty system property falls through to the stored preference.
        if (host == null || host.isEmpty()) {
            host = PrefsUtil.getString(KEY_API_HOST);
        }
        return host;
    }

    private static void redirect(RequestParams params) {
        String host = getApiHost();
        String url = params.getUri();
        if (host == null || host.isEmpty() || url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        // A relative URL has no authority and is left unchanged.
        if (uri.getAuthority() == null) {
            return;
        }
        // Keeps everything after the first occurrence of the authority. For example, a path of
        // /v1/list?x=1 stays as it is, and if host ends in / the leading slash is dropped so only
        // one remains.
        String rest = url.substring(url.indexOf(uri.getAuthority()) + uri.getAuthority().length());
        if (host.endsWith("/") && rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        params.setUri(host + rest);
        params.setHeader("X-Api-Host", uri.getAuthority());
    }

    private static class StringCallback implements Callback.CommonCallback<String> {

        private final ApiCallback<?> mCallback;

        StringCallback(ApiCallback<?> callback) {
            mCallback = callback;
        }

        @Override
        public void onSuccess(String result) {
            // A null body is passed on as "", so onComplete never gets null from here.
            mCallback.onComplete(result == null ? "" : result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            L.e(ex.getMessage());
            // isOnCallback is true when the exception came from this callback's own onSuccess,
            // where onComplete already ran. Skipping it then gives one completion per request.
            if (!isOnCallback) {
                mCallback.onComplete("");
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
