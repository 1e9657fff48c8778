/*
 * Shows a grid of festival categories taken from BlessConstants' fixed list, and tapping a cell
 * opens BlessListActivity with that cell's BlessInfo as the serializable "info" extra. initView
 * creates the adapter before getData fills it, because getData writes straight into that adapter.
 * A private static helper can also read a JSON asset into a list of BlessInfo with Gson.
 */
package com.lormelia.core.module.bless;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 祝福语主题
 */
public class BlessActivity extends BaseActivity {
    private GridView mGridView;
    private ItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_bless_activity;
    }

    @Override
    protected void initView() {
        setActionBarTitle("祝福语");
        showLeftIcon();

        mGridView = (GridView) getViewById(R.id.mGridView);

        adapter = new ItemAdapter(mContext);
        mGridView.setAdapter(adapter);

        // Must run after the adapter is created, since getData calls adapter.setList directly.
        getData();
    }

    private void getData() {
        final List<BlessInfo> listData = BlessConstants.getCommonBlessList();
        adapter.setList(listData);
    }

    /**
     * Each cell shows the category's icon resource and festival name.
     */
    public class ItemAdapter extends CommonListAdapter<BlessInfo> {
        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.common_bless_type_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, final BlessInfo bean, final int position) {
            holder.setImageResource(R.id.iv_icon, bean.resId);
            holder.setText(R.id.tv_type, bean.festival);
            holder.getConvertView().setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The "info" key must match the extra that BlessListActivity reads with
                // getSerializableExtra.
                bundle.putSerializable("info", bean);
                Tools.openActivity(mContext, BlessListActivity.class, bundle);
            });
        }
    }

    /**
     * Reads the whole asset into memory one byte at a time, then parses it as a JSON array of
     * BlessInfo. If opening or reading fails, the IOException is only printed and null is
     * returned. The try-with-resources block closes the stream in both cases.
     */
    private static List<BlessInfo> getBlessType(Context context) {
        List<BlessInfo> dataList = null;
        try (InputStream is = context.getAssets().open("bless_type.json")) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int i = -1;
            while ((i = is.read()) != -1) {
                baos.write(i);
            }
            // ByteArrayOutputStream.toString() decodes the bytes with the platform default
            // charset.
            String data = baos.toString();
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<BlessInfo> type, which
            // erasure would otherwise drop, so Gson builds BlessInfo elements.
            Type dataType = new TypeToken<List<BlessInfo>>() {
            }.getType();
            dataList = gson.fromJson(data, dataType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dataList;
    }
}
