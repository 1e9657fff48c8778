/*
 * Converts an amount typed in the first currency row into every other basic currency. Rates are
 * requested for every ordered pair of basic currencies, and the last callback to return triggers
 * getComplate. getComplate caches the results and fills each row's sell price through getPrice.
 * The adapter then shows price × value for the other rows, and a TextWatcher on the base row
 * updates value and redraws them. A separate ExchangeInfo list is loaded from preferences,
 * refetched, and saved back under PrefExchangeKey.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.RecycleViewDivider;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiExchange;
import com.lormelia.core.model.ExchangeInfo;
import com.lormelia.core.model.ExchangeRateInfo;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 汇率查询
 */
public class ExchangeActivity extends BaseActivity {

    private TextView tv_update_time;
    private RecyclerView rv_list;

    private List<ExchangeInfo> mList;
    private List<ExchangeRateInfo> mCurrencyList;
    private List<ExchangeRateInfo> eList;
    private List<ExchangeRateInfo> tempList;

    /**
     * Base currency code that the other rows convert from; set to the first basic currency in
     * initView.
     */
    private String selectCode = "";
    /**
     * Amount typed in the base row; starts at 0, so every row first shows 0.
     */
    private double value = 0;

    private final String PrefExchangeKey = "PrefExchangeKey";
    private InputMethodManager mInputMethodManager;

    private ExchangeAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_exchange;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("汇率查询");
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        tv_update_time = (TextView) getViewById(R.id.tv_update_time);
        rv_list = (RecyclerView) getViewById(R.id.rv_list);
        rv_list.setLayoutManager(new MyLinearLayoutManager(mContext));
        rv_list.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.divider_color)));
        mAdapter = new ExchangeAdapter();
        rv_list.setAdapter(mAdapter);
        mCurrencyList = ApiExchange.getBasicCurrency();
        // Assumes getBasicCurrency returns at least one currency.
        selectCode = mCurrencyList.get(0).getCode();
        mAdapter.setNewData(mCurrencyList);

        String pref = PrefsUtil.getString(PrefExchangeKey);
        // The saved list is restored only when the preference holds some text; the network results
        // from getData then replace it.
        if (!pref.equals("")) {
            Type type = new TypeToken<List<ExchangeInfo>>() {
            }.getType();
            this.mList = CoreAppData.getGson().fromJson(pref, type);
        }
        getData();
        getData2();
    }

    private void getData() {
        ApiExchange.getExchange(new ApiDataCallback<List<ExchangeInfo>>() {
            @Override
            public void onSuccess(List<ExchangeInfo> t) {
                mList = t;
                PrefsUtil.setString(PrefExchangeKey, CoreAppData.getGson().toJson(mList));
            }

            @Override
            public void onError(int stateCode, String error) {

            }
        });
    }

    /**
     * Completion counter for getData2: count is the number of requests sent and index the number
     * of callbacks received so far.
     */
    int count = 0;
    int index = 0;

    private void getData2() {
        tempList = new ArrayList<>();
        // Includes same-currency pairs, so 3 currencies give 9 requests. Success and error both
        // advance index, so getComplate runs once, on the 9th callback.
        count = mCurrencyList.size() * mCurrencyList.size();
        index = 0;
        for (ExchangeRateInfo fInfo : mCurrencyList) {
            for (ExchangeRateInfo sInfo : mCurrencyList) {
                ApiExchange.getExchangeByCode(fInfo.getCode(), sInfo.getCode(), new ApiDataCallback<ExchangeRateInfo>() {
                    @Override
                    public void onSuccess(ExchangeRateInfo info) {
                        tempList.add(info);
                        index++;
                        if (index == count) {
                            getComplate();
                        }
                    }

                    @Override
                    public void onError(int stateCode, String error) {
                        index++;
                        if (index == count) {
                            getComplate();
                        }
                    }
                });
            }
        }

    }

    private void getComplate() {
        closeLoadingDialog();
        // When at least one rate arrived, the rates are saved as JSON under "exchange" and copied
        // into eList, and the first rate's date is shown as the update time. changeData runs even
        // when none arrived.
        if (tempList.size() > 0) {
            String json = CoreAppData.getGson().toJson(tempList);
            PrefsUtil.setString("exchange", json);
            if (eList != null) {
                eList.clear();
            } else {
                eList = new ArrayList<>();
            }
            eList.addAll(tempList);
            if (eList != null && eList.size() > 0) {
                tv_update_time.setText("数据更新于:" + eList.get(0).getDate());
            }
        }
        changeData();
    }

    private String getPrice(String onCode) {
        // Rates are keyed by the two codes joined, base first: base "CNY" and row "USD" match the
        // entry coded "CNYUSD". Returns "" when no entry matches.
        for (ExchangeRateInfo e : eList) {
            if (e.getCode().equals(selectCode + onCode)) {
                return e.getSellPic();
            }
        }
        return "";
    }

    private void changeData() {
        // With no rates loaded it shows a network error toast and calls getData again, then stops.
        if (eList == null || eList.size() == 0) {
            MToast.showShort(mContext, "网络连接出错");
            getData();
            return;
        }
        // Writes each row's price into the adapter's own items, then resets the same list to
        // redraw every row.
        List<ExchangeRateInfo> data = mAdapter.getData();
        for (ExchangeRateInfo info : data) {
            String price = getPrice(info.getCode());
            info.setSellPic(price);
        }
        mAdapter.setNewData(data);
    }

    private String formatString(double d) {
        // Up to three decimals with trailing zeros dropped, e.g. 14.0 shows as "14" and 2.34567 as
        // "2.346".
        DecimalFormat df = new DecimalFormat("#.###");
        return df.format(d);
    }

    /**
     * Layout manager that turns off vertical scrolling, so the list never scrolls by itself.
     */
    class MyLinearLayoutManager extends LinearLayoutManager {

        public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    class ExchangeAdapter extends BaseQuickAdapter<ExchangeRateInfo, BaseViewHolder> {

        public ExchangeAdapter() {
            super(R.layout.common_exchange_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ExchangeRateInfo item) {
            // Holders are not recycled, so a TextWatcher added to the base row's EditText is never
            // carried onto another currency's row.
            helper.setIsRecyclable(false);
            EditText et_number = (EditText) helper.getView(R.id.et_number);
            // Other rows are display-only; only the base row is made focusable below.
            et_number.setClickable(false);
            et_number.setFocusableInTouchMode(false);
            RelativeLayout relativeLayout = (RelativeLayout) helper.getView(R.id.root_item_view);
            helper.setImageResource(R.id.iv_icon, item.getResId());
            helper.setText(R.id.tv_name, item.getCurrencyName());
            helper.setText(R.id.tv_code, item.getCode());
            // Other rows show rate × value, e.g. a rate of 0.14 and value 100 gives "14". If the
            // sell price is empty or not a number, the exception is caught and the text is left
            // unset.
            if (selectCode != item.getCode()) {
                double price = 0;
                try {
                    price = Double.parseDouble(item.getSellPic()) * value;
                    et_number.setText(formatString(price));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                et_number.setText(formatString(value));
            }
            // Keeps the cursor at the end of the shown number.
            et_number.setSelection(et_number.getText().length());
            if (item.getCurrencyCode().equals(selectCode)) {
                et_number.setFocusable(true);
                et_number.setFocusableInTouchMode(true);
                et_number.requestFocus();
                // The amount typed in the base row becomes value, and the other rows are redrawn.
                et_number.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // Empty or unparsable text counts as 0, so the other rows drop to 0.
                            value = Double.parseDouble(s.toString());
                        } catch (NumberFormatException e) {
                            value = 0;
                        }
                        // Skips the base row so its EditText is not rebound while the user is
                        // typing in it.
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i) != item)
                                notifyItemChanged(i);
                        }
                    }
                });
            }
        }
    }
}
