/*
 * A card that shows a sign's archive: a title, a text block, and two lists of name/value pairs
 * parsed from JSON in an AstroDbInfo. Both constructors inflate the layout and attach empty
 * LabelAdapter and KeyAdapter instances; setData later fills the text and swaps in each adapter's
 * list. Tapping any pair in either list opens AstroDetailActivity with that pair.
 */
package com.lormelia.core.module.astro;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

import java.lang.reflect.Type;
import java.util.List;

public class AstroArchivesView extends LinearLayout {

    private View mRootView;
    private MyGridView mGridView;
    private MyListView mListView;
    private LabelAdapter adapter;
    private KeyAdapter mKeyAdapter;
    private Context mContext;
    private String mAstroName = "";
    private TextView tv_archives_name, tv_info;

    public AstroArchivesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public AstroArchivesView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_astro_layout_archives, null);
        addView(mRootView);
        mGridView = (MyGridView) Tools.getViewById(mRootView, R.id.mGridView);
        adapter = new LabelAdapter(mContext);
        mGridView.setAdapter(adapter);

        mListView = (MyListView) Tools.getViewById(mRootView, R.id.mArchListView);
        mKeyAdapter = new KeyAdapter(mContext);
        mListView.setAdapter(mKeyAdapter);

        tv_archives_name = (TextView) Tools.getViewById(mRootView, R.id.tv_archives_name);
        tv_info = (TextView) Tools.getViewById(mRootView, R.id.tv_info);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setData(AstroTypeInfo mAstroTypeInfo, AstroDbInfo mAstroDbInfo) {
        // Holds the sign name with every 座 character removed.
        mAstroName = mAstroTypeInfo.getName().replace("座", "");
        tv_archives_name.setText("· " + mAstroTypeInfo.getName() + "档案 ·");
        tv_info.setText(mAstroDbInfo.info);
        // label must be a JSON array of objects with name and value fields. Each parse has its own
        // try, so a bad label string does not stop the keyword list from loading, and if fromJson
        // throws, that adapter keeps its previous list.
        try {
            Type type = new TypeToken<List<AstroArchivesInfo>>() {
            }.getType();
            List<AstroArchivesInfo> labelList = CoreAppData.getGson().fromJson(mAstroDbInfo.label, type);
            adapter.setList(labelList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Type type2 = new TypeToken<List<AstroArchivesInfo>>() {
            }.getType();
            List<AstroArchivesInfo> keywordList = CoreAppData.getGson().fromJson(mAstroDbInfo.keyword, type2);
            mKeyAdapter.setList(keywordList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class LabelAdapter extends CommonListAdapter<AstroArchivesInfo> {

        /**
         * Rows use common_list_item_astro_archives and show the name with a trailing colon next to
         * the value; the whole row is the click target.
         */
        public LabelAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_list_item_astro_archives;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final AstroArchivesInfo item, final int position) {
            holder.setText(R.id.tv_name, item.name + ":");
            holder.setText(R.id.tv_value, item.value);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAty(item);
                }
            };
            holder.getConvertView().setOnClickListener(listener);
        }
    }

    class KeyAdapter extends CommonListAdapter<AstroArchivesInfo> {

        /**
         * Same binding and click handling as LabelAdapter, but with the keyword row layout.
         */
        public KeyAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.common_list_item_astro_archives_key;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final AstroArchivesInfo item, final int position) {
            holder.setText(R.id.tv_name, item.name + ":");
            holder.setText(R.id.tv_value, item.value);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAty(item);
                }
            };
            holder.getConvertView().setOnClickListener(listener);
        }
    }

    /**
     * The pair is put into the Bundle under "info" as a Serializable, which AstroArchivesInfo
     * implements.
     */
    private void openAty(AstroArchivesInfo item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", item);
        Tools.openActivity(mContext, AstroDetailActivity.class, bundle);
    }
}
