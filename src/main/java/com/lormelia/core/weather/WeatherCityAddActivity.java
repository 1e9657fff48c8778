/*
 * Lets the user pick a city to add by typing a search, tapping a hot city or using the located
 * city. Typing queries DbCity and swaps between the search results panel and the hot and location
 * panels. Every pick goes through select, which saves the city with WeatherUtils.addCity, returns
 * it under the "info" extra and closes. Location starts only once ACCESS_FINE_LOCATION is granted,
 * is stopped after the first callback or in onStop, and puts the found city and district on the
 * location button.
 */
package com.lormelia.core.weather;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.location.service.LocationService;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.weather.db.DbCity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加城市
 */
public class WeatherCityAddActivity extends MBaseActivity {

    private EditText et_search;
    private ListView xListView;
    private XButton btn_lbs;
    private CityAdapter adapter;
    /**
     * Stays null until permission is granted and startLbsService runs; stopLbsService relies on
     * that null check.
     */
    public LocationService locationService;
    /**
     * Null until a usable location arrives, so taps on the location button do nothing before then.
     */
    private CityInfo lbsCityInfo;
    private GridView gview;
    private HotAdapter mHotAdapter;

    private LinearLayout hot_layout;
    private CardView layout_lbs, layout_serach;

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_city_add;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("添加城市");
        setStatusBar(getResources().getColor(R.color.weather_actionbar));

        et_search = (EditText) getViewById(R.id.et_search);
        xListView = (ListView) getViewById(R.id.xListView);
        btn_lbs = (XButton) getViewById(R.id.btn_lbs);
        gview = (GridView) getViewById(R.id.gview);
        layout_lbs = (CardView) getViewById(R.id.layout_lbs);
        layout_serach = (CardView) getViewById(R.id.serach_layout);
        hot_layout = (LinearLayout) getViewById(R.id.hot_layout);

        // The adapters must exist before the text watcher can fire, and the permission request
        // comes last because its grant path starts location, whose callback writes to btn_lbs.
        initData();
        initEvent();
        requestPermissions();

    }

    private void initData() {
        adapter = new CityAdapter(mContext);
        // Starts empty so the search list shows nothing until the user types.
        adapter.setList(new ArrayList<CityInfo>());
        xListView.setAdapter(adapter);

        List<CityInfo> hotCityList = WeatherUtils.getHotCityList();
        mHotAdapter = new HotAdapter(mContext);
        mHotAdapter.setList(hotCityList);
        gview.setAdapter(mHotAdapter);
    }

    private void initEvent() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The key is trimmed, so input of only spaces counts as empty and brings back the
                // hot city and location panels.
                String key = et_search.getText().toString().trim();
                if (!key.equals(""))
                    initCitys(key);
                else {
                    adapter.setList(new ArrayList<CityInfo>());
                    layout_serach.setVisibility(View.GONE);
                    hot_layout.setVisibility(View.VISIBLE);
                    layout_lbs.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btn_lbs.setOnClickListener(view -> {
            if (lbsCityInfo != null)
                select(lbsCityInfo);
        });

    }

    private void initCitys(String key) {
        List<CityInfo> list = DbCity.getCityList(this, key);
        adapter.setList(list);
        // A search with no matches hides the results panel and shows the hot cities and location
        // again rather than an empty list.
        if (list.size() > 0) {
            layout_serach.setVisibility(View.VISIBLE);
            hot_layout.setVisibility(View.GONE);
            layout_lbs.setVisibility(View.GONE);
        } else {
            layout_serach.setVisibility(View.GONE);
            hot_layout.setVisibility(View.VISIBLE);
            layout_lbs.setVisibility(View.VISIBLE);
        }
    }

    class CityAdapter extends CommonListAdapter<CityInfo> {

        public CityAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.mdroid_popup_menu_select_item;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final CityInfo item, final int position) {
            TextView text = (TextView) holder.getView(R.id.item_name);
            text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            text.setText(item.getTitle());

            holder.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The city is looked up by position in the adapter's current list; select
                    // already closes the activity.
                    select(mList.get(position));
                    finish();
                }
            });

        }

    }

    class HotAdapter extends CommonListAdapter<CityInfo> {

        public HotAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.weather_city_hot_item;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final CityInfo item, final int position) {
            holder.setText(R.id.name, item.city);
            // Hot cities pass the bound item straight to select, with no list lookup.
            holder.setOnClickListener(R.id.name, view -> select(item));

        }
    }

    /**
     * Clears the search list, saves the city, then returns it in the "info" extra with result code
     * 0; the calling manager screen reacts to the presence of that extra, not to the code.
     */
    private void select(CityInfo info) {
        adapter.setList(new ArrayList<CityInfo>());
        WeatherUtils.addCity(info);
        Intent intent = new Intent();
        intent.putExtra("info", info);
        setResult(0, intent);
        finish();
    }

    @Override
    protected void onStop() {
        // Location is stopped before the activity stops, so the listener cannot update the view
        // while it is not visible.
        stopLbsService();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /***
     * Start location service
     */
    private void startLbsService() {
        // A new service is created on each call; only the two permission paths in
        // requestPermissions call this.
        locationService = new LocationService(this);
        locationService.registerListener(mListener);
        //注册监听
        LocationClientOption locationClientOption = locationService.getDefaultLocationClientOption();
        // Battery saving mode is set on the default option before it is applied and the service
        // started.
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        locationService.setLocationOption(locationClientOption);
        //启动定位服务
        locationService.start();
    }

    private void stopLbsService() {
        // the service is never created when location permission is denied
        if (locationService == null) {
            return;
        }
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
    }

    /***
     * Listener for receive location result callback
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The service is stopped on the first callback, so at most one location result is used
            // per start.
            stopLbsService();
            CityInfo cityInfo = null;
            if (location != null) {
                // Server errors and results without an address or city are dropped, leaving
                // lbsCityInfo and the button text as they were.
                if (location.getLocType() != BDLocation.TypeServerError &&
                        location.getAddress() != null && location.getAddress().city != null) {
                    cityInfo = WeatherUtils.getLbsCity(getApplicationContext(), location.getAddress());
                }
            }
            if (cityInfo != null) {
                lbsCityInfo = cityInfo;
                setLbsText();
            }
        }
    };

    private void setLbsText() {
        // With city "Hangzhou" and district "Xihu" the button reads "Hangzhou.Xihu"; a null or
        // empty district shows just "Hangzhou".
        if (lbsCityInfo.district != null && !lbsCityInfo.district.equals("")) {
            btn_lbs.setText(lbsCityInfo.city + "." + lbsCityInfo.district);
        } else
            btn_lbs.setText(lbsCityInfo.city);
    }

    private void requestPermissions() {
        // An already granted permission starts location at once; otherwise the system prompt is
        // shown and location starts only from onGranted.
        if (XXPermissions.isGranted(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLbsService();
        } else {
            XXPermissions.with(mContext)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION) //定位
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            startLbsService();
                        }

                        // On denial nothing starts, so locationService stays null and the location
                        // button keeps its layout text.
                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        }
                    });
        }
    }

}
