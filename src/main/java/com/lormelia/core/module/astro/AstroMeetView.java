/*
 * Custom LinearLayout that inflates a list layout into itself and shows a sign's relationship
 * topics. setData takes the sign name and a JSON array from the database record, parses the array
 * with Gson into archive entries and hands them to the inner adapter. The adapter gives each of
 * the first six rows a fixed title built from the sign name, along with its own background and
 * icons. Tapping a row opens AstroDetailActivity with that entry.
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
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

import java.lang.reflect.Type;
import java.util.List;

public class AstroMeetView extends LinearLayout {
    private Context mContext;
    private View mRootView;
    private MyListView mArchMeetListView;
    private MeetAdapter mMeetAdapter;

    private String mAstroName = "";

    /**
     * Both constructors run initView, so the list and its adapter exist before setData can be
     * called.
     */
    public AstroMeetView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AstroMeetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        addView(mRootView = View.inflate(mContext, R.layout.common_astro_layout_meet, null));
        mArchMeetListView = Tools.getViewById(mRootView, R.id.mArchMeetListView);
        mMeetAdapter = new MeetAdapter(mContext);
        mArchMeetListView.setAdapter(mMeetAdapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setData(AstroTypeInfo typeInfo, AstroDbInfo astroInfo) {
        // The "座" character is removed so that the titles can add their own suffixes. This runs
        // before setList, so rows bound afterwards already see the new name.
        mAstroName = typeInfo.getName().replace("座", "");
        try {
            String meetJson = astroInfo.meet;
            Type type = new TypeToken<List<AstroArchivesInfo>>() {
            }.getType();
            // Malformed JSON throws and is caught below, which leaves the adapter's previous list
            // untouched; the name has already been updated by then.
            List<AstroArchivesInfo> archivesInfoList = CoreAppData.getGson().fromJson(meetJson, type);
            mMeetAdapter.setList(archivesInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class MeetAdapter extends CommonListAdapter<AstroArchivesInfo> {


        public MeetAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.common_list_item_astro_archives_meet;
        }

        @Override
        public void getCommonView(final ViewHolder helper, final AstroArchivesInfo item, int position) {
            TextView tvTitle = helper.getView(R.id.tv_astro_meet);
            String name = item.name;
            // Only positions 0 to 5 get a computed title and styling. Any later position keeps
            // item.name, and no background or icon is set for it here.
            switch (position) {
                case 0:
                    name = mAstroName + "的恋爱观";
                    tvTitle.setBackgroundResource(R.drawable.shape_astro_archives_01);
                    TextUtils.setDrawable(mContext, tvTitle, R.drawable.icon_astro_archives_meet1, 0, R.drawable.arror_right_white, 0, 0);
                    break;
                case 1:
                    name = mAstroName + "男的性欲望";
                    tvTitle.setBackgroundResource(R.drawable.shape_astro_archives_02);
                    TextUtils.setDrawable(mContext, tvTitle, R.drawable.icon_astro_archives_meet2, 0, R.drawable.arror_right_white, 0, 0);
                    break;
                case 2:
                    name = "谁最适合" + mAstroName + "男";
                    tvTitle.setBackgroundResource(R.drawable.shape_astro_archives_03);
                    TextUtils.setDrawable(mContext, tvTitle, R.drawable.icon_astro_archives_meet3, 0, R.drawable.arror_right_white, 0, 0);
                    break;
                case 3:
                    name = "如何拿下" + mAstroName + "女";
                    tvTitle.setBackgroundResource(R.drawable.shape_astro_archives_04);
                    TextUtils.setDrawable(mContext, tvTitle, R.drawable.icon_astro_archives_meet4, 0, R.drawable.arror_right_white, 0, 0);
                    break;
                case 4:
                    name = mAstroName + "女分手信号";
                    tvTitle.setBackgroundResource(R.drawable.shape_astro_archives_05);
                    TextUtils.setDrawable(mContext, tvTitle, R.drawable.icon_astro_archives_meet5, 0, R.drawable.arror_right_white, 0, 0);
                    break;
                case 5:
                    name = "约会" + mAstroName + "女指南";
                    tvTitle.setBackgroundResource(R.drawable.shape_astro_archives_06);
                    TextUtils.setDrawable(mContext, tvTitle, R.drawable.icon_astro_archives_meet6, 0, R.drawable.arror_right_white, 0, 0);
                    break;
            }
            // Writing the title back into the item means the detail screen receives the computed
            // title as its heading.
            item.name = name;
            tvTitle.setText(name);
            helper.getConvertView().setOnClickListener(v -> {
                openAty(item);
            });
        }
    }


    /**
     * The key "info" matches the one AstroDetailActivity reads.
     */
    private void openAty(AstroArchivesInfo archivesInfo) {
        Bundle extras = new Bundle();
        extras.putSerializable("info",archivesInfo);
        Tools.openActivity(mContext, AstroDetailActivity.class, extras);
    }
}
