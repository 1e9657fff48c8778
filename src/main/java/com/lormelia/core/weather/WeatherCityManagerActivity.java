/*
 * Lists the saved cities in a draggable list where the user can reorder, delete, add and open
 * them. A finished drag saves the new order through WeatherUtils.updateCityList, a delete goes
 * through WeatherUtils.deleteCity, and a city added in WeatherCityAddActivity comes back through
 * onActivityResult and reloads the list; each sets one of the isDrag, isDelete and isAdd flags.
 * While any flag is set, a WeatherCityEvent is posted on the EventBus when a city is tapped or
 * when the activity is destroyed. Tapping a city also posts ChangeCurrentCityEvent for it and
 * closes the screen.
 */
package com.lormelia.core.weather;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 城市管理
 */
public class WeatherCityManagerActivity extends MBaseActivity {

    private XButton btn_add;
    private RecyclerView mRecyclerView;
    private ItemDragAdapter mAdapter;
    private List<CityInfo> list = new ArrayList<>();

    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;
    private TextView mRightTxtButton;

    /**
     * These flags record changes not yet announced on the EventBus; they decide whether a
     * WeatherCityEvent is posted.
     */
    private boolean isDrag = false;
    private boolean isDelete = false;
    private boolean isAdd = false;


    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_city_manager;
    }

    @Override
    protected void initView() {
        setStatusBar(getResources().getColor(R.color.weather_actionbar));
        showLeftIcon();
        setActionBarTitle("城市管理");

        btn_add = (XButton) findViewById(R.id.btn_add);
        mRightTxtButton = (TextView) findViewById(R.id.title_txv_right_text);
        btn_add.setOnClickListener(view -> {
            // The add screen is opened with request code 0; onActivityResult ignores both codes
            // and looks only at the returned extra.
            Tools.openActivityForResult(WeatherCityManagerActivity.this,
                    WeatherCityAddActivity.class, null, 0);
        });
        showRightButton("编辑", v->{
            // The bar button toggles edit mode, switching its label between the edit and done
            // texts to match the adapter state.
            if (mAdapter.getEdit()) {
                mAdapter.setEdit(false);
                mRightTxtButton.setText("编辑");
            } else {
                mAdapter.setEdit(true);
                mRightTxtButton.setText("完成");
            }

        });
        initData();
        initEvent();

    }

    @Override
    protected void onDestroy() {
        // The rebuild event is posted only if something changed during this visit.
        if (isDrag || isDelete || isAdd)
            changeCity();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the add screen with back returns no data, so the list is reloaded only after a
        // city was actually picked.
        if (null != data && data.hasExtra("info")) {
            getData();
        }
    }

    private void getData() {
        // The whole list is read again from WeatherUtils rather than the returned city being
        // appended, so the saved order is shown.
        list = WeatherUtils.getCityList();
        mAdapter.setNewData(list);
        isAdd = true;
    }

    private void initData() {
        list = WeatherUtils.getCityList();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemDragAdapter(list);
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // swipe directions
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        // enable drag
        mAdapter.enableDragItem(mItemTouchHelper);

        mRecyclerView.setAdapter(mAdapter);
        initEvent();
    }

    private void initEvent() {
        mAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // The full adapter order is saved after every drag, not just the moved item.
                WeatherUtils.updateCityList(mAdapter.getData());
                isDrag = true;
            }
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Changes made here rebuild the pages first, so closing the list does not undo the turn to
            // the tapped city's page.
            if (isDrag || isDelete || isAdd) changeCity();
            // Clearing the flags stops onDestroy, which follows finish, from posting the same
            // rebuild event a second time.
            isDrag = isDelete = isAdd = false;
            EventBus.getDefault().post(new WeatherEvent.ChangeCurrentCityEvent(mAdapter.getItem(position)));
            finish();
        });
    }

    class ItemDragAdapter extends BaseItemDraggableAdapter<CityInfo, BaseViewHolder> {
        /**
         * When true, rows show the delete icon in place of the normal icon.
         */
        private boolean isEdit = false;

        public ItemDragAdapter(List data) {
            super(R.layout.weather_city_item, data);
        }

        public void setEdit(boolean flag) {
            isEdit = flag;
            // All rows are rebound so every visible row switches its icons at once.
            notifyDataSetChanged();
        }

        public boolean getEdit() {
            return isEdit;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final CityInfo item) {

            ImageView iv = (ImageView) helper.getView(R.id.iv);
            ImageView iv_del = (ImageView) helper.getView(R.id.iv_del);
            if (isEdit) {
                iv_del.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
            } else {
                iv_del.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            }

            // A non-empty district is shown in preference to the city name.
            if (item.district != null && !item.district.equals(""))
                helper.setText(R.id.tv_city, item.district);
            else
                helper.setText(R.id.tv_city, item.city);

            WeatherInfo weatherInfo = item.getWeatherInfo();
            if (weatherInfo != null && weatherInfo.realTime != null) {
                // With weather "Sunny" and temperature 25 the row reads "Sunny  25°"; a city
                // without weather or real-time data shows "N/A".
                String show = weatherInfo.realTime.weather + "  " + weatherInfo.realTime.tempCurrent + "°";
                helper.setText(R.id.tv_weather, show);
            } else {
                helper.setText(R.id.tv_weather, "N/A");
            }

            iv_del.setOnClickListener(v -> {
                if (isEdit) {
                    // The last remaining city and the located city cannot be deleted; each case
                    // only shows a toast. For example, with one city in the list, tapping delete
                    // leaves it in place.
                    if (getItemCount() > 1) {
                        if (!item.isLbs) {
                            WeatherUtils.deleteCity(item);
                            // The position is read at click time because a drag may have moved the
                            // row since it was bound.
                            mAdapter.remove(helper.getAdapterPosition());
                            isDelete = true;
                        } else
                            MToast.showShort(mContext, "定位城市不能删除");
                    } else {
                        MToast.showShort(mContext, "至少保留一个默认城市");
                    }
                }
            });

        }

    }

    private void changeCity() {
        // The event carries no data; receivers are expected to reload the city list themselves.
        EventBus.getDefault().post(new WeatherEvent.WeatherCityEvent());
    }

}
