/*
 * Shows exchange rates of four currencies against CNY. At construction it either sends four
 * ApiExchange requests, one per target code, when the network is available, or reads a cached JSON
 * list under the preference key "exchange". Each network callback stores its result in its own
 * field and calls complate, which counts replies and fills the four text views only at the fourth
 * success. The cached path matches entries by concatenated code, e.g. "CNY" + "HKD" = "CNYHKD",
 * then fills the views directly. Tapping the card opens ExchangeActivity.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiExchange;
import com.lormelia.core.model.ExchangeRateInfo;
import com.lormelia.core.ui.ExchangeActivity;

import java.util.List;

public class CardExchange extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private TextView tv_exchange_hk, tv_exchange_usd, tv_exchange_jpy, tv_exchange_krw;
    /**
     * selectCode is the base currency; each target code is appended to it to form the cached entry
     * codes.
     */
    private String selectCode = "CNY", HKD = "HKD", USD = "USD", JPY = "JPY", KRW = "KRW";
    private List<ExchangeRateInfo> exList;
    private ExchangeRateInfo infoHk, infoUsd, infoJpy, infoKrw;
    /**
     * Number of successful network replies; nothing resets it.
     */
    private int count = 0;

    public CardExchange(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardExchange(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }


    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_exchange, null);
        addView(mRootView);
        tv_exchange_hk = Tools.getViewById(mRootView, R.id.tv_exchange_hk);
        tv_exchange_usd = Tools.getViewById(mRootView, R.id.tv_exchange_usd);
        tv_exchange_jpy = Tools.getViewById(mRootView, R.id.tv_exchange_jpy);
        tv_exchange_krw = Tools.getViewById(mRootView, R.id.tv_exchange_krw);
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.openActivity(mContext, ExchangeActivity.class);
            }
        });
        // The data source is chosen once here; a failed network request does not fall back to the
        // cache.
        if (NetUtils.isNetworkAvailable(mContext)) {
            getNetData();
        } else {
            getLocalData();
        }
    }

    public void getNetData() {
        // The four requests complete in any order, so each callback writes only its own field.
        ApiExchange.getExchangeByCode(selectCode, HKD, new ApiDataCallback<ExchangeRateInfo>() {
            @Override
            public void onSuccess(ExchangeRateInfo info) {
                infoHk = info;
                complate();
            }

            // Errors do not count, so if any request fails, count stays below 4 and the rows are
            // never filled from the network.
            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
        ApiExchange.getExchangeByCode(selectCode, USD, new ApiDataCallback<ExchangeRateInfo>() {
            @Override
            public void onSuccess(ExchangeRateInfo info) {
                infoUsd = info;
                complate();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
        ApiExchange.getExchangeByCode(selectCode, JPY, new ApiDataCallback<ExchangeRateInfo>() {
            @Override
            public void onSuccess(ExchangeRateInfo info) {
                infoJpy = info;
                complate();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
        ApiExchange.getExchangeByCode(selectCode, KRW, new ApiDataCallback<ExchangeRateInfo>() {
            @Override
            public void onSuccess(ExchangeRateInfo info) {
                infoKrw = info;
                complate();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    public void getLocalData() {
        String jsonList = PrefsUtil.getString("exchange");
        if (jsonList != null && !jsonList.equals("")) {
            exList = CoreAppData.getGson().fromJson(jsonList, new TypeToken<List<ExchangeRateInfo>>() {
            }.getType());
            if (exList != null) {
                for (ExchangeRateInfo item : exList) {
                    // continue skips the remaining comparisons once a code matches; a later entry
                    // with the same code overwrites an earlier one.
                    if (item.getCode().equals(selectCode + HKD)) {
                        infoHk = item;
                        continue;
                    }
                    if (item.getCode().equals(selectCode + USD)) {
                        infoUsd = item;
                        continue;
                    }
                    if (item.getCode().equals(selectCode + JPY)) {
                        infoJpy = item;
                        continue;
                    }
                    if (item.getCode().equals(selectCode + KRW)) {
                        infoKrw = item;
                    }
                }
                // Called even when some codes were absent from the cache; see setExchangeData for
                // how a missing one is handled.
                setExchangeData();
            }
        }
    }

    private void complate() {
        count++;
        // The test is for exactly 4, so the views are filled once, when the last of the four
        // replies arrives.
        if (count == 4) {
            setExchangeData();
        }
    }

    /**
     * Fills the rows in order; a null field throws and is caught, so rows before it are set and
     * the rest are not. For example, a missing USD entry sets HKD, stops at USD and leaves the
     * card hidden.
     */
    private void setExchangeData() {
        try {
            tv_exchange_hk.setText(infoHk.getSellPic());
            tv_exchange_usd.setText(infoUsd.getSellPic());
            tv_exchange_jpy.setText(infoJpy.getSellPic());
            tv_exchange_krw.setText(infoKrw.getSellPic());
            // Visibility is set last, so the card is shown only when all four rows were filled.
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
