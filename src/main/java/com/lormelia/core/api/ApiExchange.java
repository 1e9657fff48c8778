/*
 * Fetches currency data for the exchange screens: a rate list from one endpoint, a live renminbi
 * quote list and a single-pair conversion from another service, plus a fixed local list of eight
 * currencies. Each public request method builds RequestParams, issues an asynchronous GET through
 * RequestUtil, and hands the raw response body to a private callback method. That method parses
 * the body with the shared Gson from CoreAppData. The parsers decode the body into a generic Map,
 * turn one field back into JSON text and decode that into the model type. They report onSuccess
 * with the result, or onError(-1, "") on a non-200 retCode or any exception. The two keyed
 * requests send MobAPPKEY inherited from BaseApi, while getExchange sends no key.
 */
package com.lormelia.core.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.ExchangeInfo;
import com.lormelia.core.model.ExchangeRateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiExchange extends BaseApi {

    /**
     * 获取汇率信息
     */
    public static void getExchange(final ApiDataCallback<List<ExchangeInfo>> back) {
        String url = "https://api.kemengjizhang.com/v2.0/service/exchangerate";
        RequestParams params = new RequestParams(url);
        RequestUtil.requestGet(params, new ApiCallback<List<ExchangeInfo>>() {
            @Override
            public void onComplete(String str) {
                getExchangeCallBack(str, back);
            }

        });
    }

    /**
     * Only the "lists" field is read. A body without it makes Gson serialize null to "null" and
     * parse that back to null, so onSuccess receives null instead of onError being called.
     * Malformed JSON throws inside the try and is reported as onError(-1, "").
     */
    private static void getExchangeCallBack(String str, final ApiDataCallback<List<ExchangeInfo>> back) {
        try {
            Map map = CoreAppData.getGson().fromJson(str, Map.class);
            String listStr = CoreAppData.getGson().toJson(map.get("lists"));
            List<ExchangeInfo> exchangeInfos = CoreAppData.getGson().fromJson(listStr, new TypeToken<List<ExchangeInfo>>() {
            }.getType());
            back.onSuccess(exchangeInfos);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    /**
     * A new list is built on every call, so callers may change it without affecting later calls.
     * Entries keep the insertion order CNY, HKD, TWD, USD, JPY, KRW, EUR, GBP, and CNY is the only
     * one constructed with true.
     */
    public static List<ExchangeRateInfo> getBasicCurrency() {
        List<ExchangeRateInfo> basicCurrency = new ArrayList<>();
        basicCurrency.add(new ExchangeRateInfo(R.drawable.ic_exchange_cny, "CNY", "人民币", true));
        basicCurrency.add(new ExchangeRateInfo(R.drawable.ic_exchange_hkd, "HKD", "港币", false));
        basicCurrency.add(new ExchangeRateInfo(R.drawable.ic_exchange_twd, "TWD", "新台币", false));
        basicCurrency.add(new ExchangeRateInfo(R.drawable.ic_exchange_usd, "USD", "美元", false));

        basicCurrency.add(new ExchangeRateInfo(R.drawable.ic_exchange_jpy, "JPY", "日元", false));
        basicCurrency.add(new ExchangeRateInfo(R.drawable.ic_exchange_krw, "KRW", "韩元", false));
        basicCurrency.add(new ExchangeRateInfo(R.drawable.ic_exchange_eur, "EUR", "欧元", false));
        basicCurrency.add(new ExchangeRateInfo(R.drawable.ic_exchange_gbp, "GBP", "英镑", false));
        return basicCurrency;
    }

    /**
     * 获取实时人民币汇率
     */
    public static void getCNY(final ApiDataCallback<List<ExchangeRateInfo>> back) {
        String key = MobAPPKEY;
        String url = "http://apicloud.mob.com/exchange/rmbquot/query";
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        params.addQueryStringParameter("key", key);
        params.addQueryStringParameter("bank", "3");
        // The callback's type argument plays no part in parsing; only the raw body string given to
        // onComplete is used.
        RequestUtil.requestGet(params, new ApiCallback<ExchangeRateInfo>() {

            @Override
            public void onComplete(String str) {
                getCNYCallBack(str, back);
            }
        });
    }

    private static void getCNYCallBack(String str, final ApiDataCallback<List<ExchangeRateInfo>> back) {
        List<ExchangeRateInfo> mCNYInfos = new ArrayList<>();
        try {
            Map map = CoreAppData.getGson().fromJson(str, Map.class);
            // The retCode value must be the JSON string "200". A missing retCode makes this line
            // throw a NullPointerException, which the catch turns into onError(-1, "").
            if (map.get("retCode").equals("200")) {
                String listStr = CoreAppData.getGson().toJson(map.get("result"));
                // The result array is turned back into JSON text and decoded as ExchangeRateInfo
                // items. The empty list created above is only a default: it is replaced here and
                // is never delivered on failure.
                mCNYInfos = CoreAppData.getGson().fromJson(listStr, new TypeToken<List<ExchangeRateInfo>>() {
                }.getType());
                back.onSuccess(mCNYInfos);
            } else {
                back.onError(-1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    /**
     * 货币换算
     */
    public static void getExchangeByCode(String source, String target, final ApiDataCallback<ExchangeRateInfo> back) {
        String key = MobAPPKEY;
        String url = "http://apicloud.mob.com/exchange/code/query";
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        params.addQueryStringParameter("key", key);
        // The pair is sent as one concatenated code with no separator or case change. For example,
        // source "USD" and target "CNY" give code "USDCNY".
        String code = source + target;
        params.addQueryStringParameter("code", code);
        RequestUtil.requestGet(params, new ApiCallback<ExchangeRateInfo>() {

            @Override
            public void onComplete(String str) {
                getExchangeByCodeCallBack(str, back);
            }
        });
    }

    private static void getExchangeByCodeCallBack(String str, final ApiDataCallback<ExchangeRateInfo> back) {
        try {
            Map map = CoreAppData.getGson().fromJson(str, Map.class);
            if (map.get("retCode").equals("200")) {
                String listStr = CoreAppData.getGson().toJson(map.get("result"));
                // Here result is decoded as a single object, not as a list as in getCNYCallBack.
                ExchangeRateInfo exchangeInfo = CoreAppData.getGson().fromJson(listStr, ExchangeRateInfo.class);
                back.onSuccess(exchangeInfo);
            } else {
                back.onError(-1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }


}
