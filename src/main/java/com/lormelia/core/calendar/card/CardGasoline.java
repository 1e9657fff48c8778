/*
 * Shows a fuel price card for the province of the user's located city. initView inflates the
 * layout and resolves the province from WeatherUtils, falling back to the default city, then shows
 * it in tv_more and starts getData. The async reply goes to setData, which keeps the whole list
 * and picks the first entry whose province equals cityName. setDataInfo then makes the card
 * visible and binds that one entry through a single-row GasoLineAdapter. Taps on the card or the
 * row call openDetail, which passes the full list and the chosen entry to GasolineActivity only
 * once both are set.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiGasoline;
import com.lormelia.core.model.GasolineInfo;
import com.lormelia.core.ui.GasolineActivity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardGasoline extends FrameLayout {

    private Context mContext;
    private View mRootView;
    private MyListView mListView;
    private TextView emptyText;
    private LinearLayout emptyView;
    private TextView tv_more;
    private RelativeLayout layout_title;
    /**
     * Replaced in initView by the resolved province before getData runs, so every lookup in
     * setData compares against that province rather than this initial value.
     */
    private String cityName = "北京";
    /**
     * Both stay null until a reply contains a matching province; openDetail needs both to be
     * non-null.
     */
    private List<GasolineInfo> listData = null;
    private GasolineInfo mGasolineInfo = null;

    public CardGasoline(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardGasoline(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_gasoline, null);
        addView(mRootView);
        mListView = Tools.getViewById(mRootView, R.id.mListView);
        emptyText = Tools.getViewById(mRootView, R.id.emptyText);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        layout_title = Tools.getViewById(mRootView,R.id.layout_title);
        // 读取天气城市信息
        CityInfo cityInfo = WeatherUtils.getLbsCity();
        // The fallback keeps cityInfo non-null, so reading province below does not throw when no
        // located city is stored.
        if (cityInfo == null) {
            cityInfo = WeatherUtils.getDefaultCityInfo();
        }
        cityName = cityInfo.province;
        // Removes that character from the province name, because setData matches it with an exact
        // equals against GasolineInfo.getProvince().
        cityName = cityName.replace("省", "");
        tv_more.setText(cityName);
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        });
        // Called last, after cityName is final, because the reply is matched against it.
        getData();
    }

    private void getData() {
        ApiGasoline.getGasolineData(new ApiDataCallback<List<GasolineInfo>>() {
            @Override
            public void onSuccess(List<GasolineInfo> data) {
                setData(data);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * The list is stored even when it is null, empty or has no match; in those cases nothing is
     * bound and mGasolineInfo keeps its earlier value. With duplicate provinces only the first
     * match is used.
     */
    public void setData(List<GasolineInfo> data) {
        listData = data;
        if (data != null && data.size() > 0) {
            for (GasolineInfo info : data) {
                if (info.getProvince().equals(cityName)) {
                    setDataInfo(info);
                    break;
                }
            }
        }
    }

    /**
     * Each call builds a new one-item list and a new adapter, replacing whatever the list view
     * showed before.
     */
    public void setDataInfo(GasolineInfo data) {
        mGasolineInfo = data;
        Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.VISIBLE);

        List<GasolineInfo> list = new ArrayList<>();
        list.add(data);
        GasoLineAdapter mAdapter = new GasoLineAdapter(mContext);
        mAdapter.setList(list);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Looks the title layout up again by id; a null listener is ignored and leaves any earlier
     * listener in place.
     */
    public void setTitleClick(OnClickListener click_call_back) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_title);
        if (click_call_back != null) {
            layout.setOnClickListener(click_call_back);
        }
    }

    /**
     * A null listener is ignored, so the empty-text view keeps its earlier listener.
     */
    public void setAddClick(OnClickListener click_call_back) {
        if (click_call_back != null) {
            emptyText.setOnClickListener(click_call_back);
        }
    }

    class GasoLineAdapter extends CommonListAdapter<GasolineInfo> {
        private Typeface mTypeface;

        public GasoLineAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_card_list_item_gasoline;
        }

        @Override
        public void getCommonView(ViewHolder holder, final GasolineInfo item, int position) {
            // Each price is shown as the yuan sign followed by the getter's value as it is; the
            // view gasoline0 shows the diesel price.
            holder.setText(R.id.gasoline0, "¥" + item.getDieselOil0());
            holder.setText(R.id.gasoline90, "¥" + item.getGasoline90());
            holder.setText(R.id.gasoline93, "¥" + item.getGasoline93());
            holder.setText(R.id.gasoline97, "¥" + item.getGasoline97());

            // Row taps lead to the same openDetail as taps on the card root, so both open the same
            // detail page.
            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail();
                }
            });
        }

    }

    private void openDetail() {
        // Until a matching entry has arrived, taps do nothing.
        if (listData != null && mGasolineInfo != null) {
            Bundle bundle = new Bundle();
            // The cast throws ClassCastException if the List the API returned does not implement
            // Serializable.
            bundle.putSerializable("list", (Serializable) listData);
            bundle.putSerializable("info", mGasolineInfo);
            Tools.openActivity(mContext, GasolineActivity.class, bundle);
        }
    }
}
