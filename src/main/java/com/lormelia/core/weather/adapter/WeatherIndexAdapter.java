/*
 * Fills a grid with life-index entries, each cell showing an icon, a name and a level. Tapping a
 * cell opens WeatherIndexActivity for that entry. The cell layout is fixed in the constructor.
 */
package com.lormelia.core.weather.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.weather.R;
import com.lormelia.core.weather.WeatherIndexActivity;
import com.lormelia.core.weather.model.WeatherIndexInfo;

/**
 * 生活指数宫格：图标、名称、等级；点击打开指数详情
 */
public class WeatherIndexAdapter extends CommonListAdapter<WeatherIndexInfo> {

    public WeatherIndexAdapter(Context context) {
        super(context);
        mLayoutId = R.layout.weather_index_grid_item;
    }

    @Override
    public void getCommonView(ViewHolder holder, final WeatherIndexInfo item, int position) {
        ImageView iv = holder.getView(R.id.w_index_icon);
        TextView tvName = holder.getView(R.id.w_index_name);
        TextView tvValue = holder.getView(R.id.w_index_value);
        // A resId of 0 means no icon, so no image is set for that cell.
        if (item.resId != 0) {
            iv.setImageResource(item.resId);
        }
        tvName.setText(item.name);
        tvValue.setText(item.value);
        // The listener is set again on every bind, so a reused cell opens the entry it now shows,
        // passed whole as the "index" extra.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WeatherIndexActivity.class);
                intent.putExtra("index", item);
                mContext.startActivity(intent);
            }
        });
    }
}
