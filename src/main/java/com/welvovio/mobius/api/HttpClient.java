/*
 * request and get ignore every argument except the URL and callback. Both route to fail, which
 * logs the URL on the EventExecutor thread and reports an ERROR response whose body becomes an
 * empty array.
 */
package com.welvovio.mobius.api;

/**
 * 广告 SDK 的网络请求。本构建不连接任何广告服务器：每个请求在后台线程上以 ERROR 结果回调。
 */
public class HttpClient {

    public static void request(String url, RequestParams params, ResponseCallback cb) {
        fail(url, cb);
    }

    public static void get(String url, String query, ResponseCallback cb) {
        fail(url, cb);
    }

    /**
     * The callback runs on the executor thread, not the main thread, so UI work inside it has to
     * be posted back, for example through MainThreadExecutor.
     */
    private static void fail(final String url, final ResponseCallback cb) {
        EventExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Logger.log("MobiusAd", "广告服务不可用", url);
                // A null callback is allowed; the failure is then only logged.
                if (cb != null) {
                    cb.onResponse(new HttpResponse(HttpResponse.ResponseStatus.ERROR, null));
                }
            }
        });
    }
}
