/*
 * Shows nearby place names from the Baidu location SDK in a list. onStart creates, configures and
 * starts a LocationService with the listener registered. The first location received replaces the
 * list with its POI names, then unregisters the listener and stops the service, so each start
 * gives one result. onStop unregisters and stops the service again when the screen leaves the
 * foreground.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.baidu.location.service.LocationService;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity {
    private LocationClient mLocClient;
    public MyLocationListenner locListener = new MyLocationListenner();
    private double latitude;
    private double longitude;
    private ListView listView;
    // 百度地图
    private LocationService locationService;
    private boolean isFirstLoc = true;
    private LbsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_location;
    }

    @Override
    protected void initView() {
        listView = getViewById(R.id.mListView);
        adapter = new LbsAdapter(mContext);
        listView.setAdapter(adapter);
    }

    private void addMyLocation() {
    }

    /**
     * Fills the list with twenty rows named name0 through name19, each with value 0.
     */
    private void initData() {
        List list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            MenuParamInfo mi = new MenuParamInfo("name" + i, 0);
            list.add(mi);
        }
        adapter.setList(list);
    }

    @Override
    protected void onStop() {
        // This relies on onStart having set locationService, which the activity lifecycle ensures
        // before onStop.
        locationService.unregisterListener(locListener); // 注销掉监听
        locationService.stop(); // 停止定位服务
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new service is created on every start, so returning to the screen requests a fresh
        // location.
        locationService = new LocationService(getApplicationContext());
        locationService.registerListener(locListener); // 注册监听
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start(); // 定位SDK
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class LbsAdapter extends CommonListAdapter<MenuParamInfo> {

        public LbsAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_popup_menu_list_item;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final MenuParamInfo t, final int position) {
            TextView item_name = (TextView) holder.getView(R.id.item_name);
            item_name.setGravity(19);
            item_name.setText(t.getName());
        }
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            List<Poi> list = location.getPoiList();    // POI数据
            List<MenuParamInfo> menulist = new ArrayList<>();
            // A location without POI data produces an empty list, which clears the rows.
            if (list != null) {
                for (Poi p : list) {
                    MenuParamInfo info = new MenuParamInfo(p.getName(), 0);
                    menulist.add(info);
                }
            }
            adapter.setList(menulist);
            // The service is stopped after the first result so the list is not replaced while the
            // user reads it.
            locationService.unregisterListener(locListener); // 注销掉监听
            locationService.stop(); // 停止定位服务
        }
    }
}
