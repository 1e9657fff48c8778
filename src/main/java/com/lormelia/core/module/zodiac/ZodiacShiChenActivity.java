/*
 * Shows one day's hours as list rows. Each row has its suitable and unsuitable activities, a 吉 or
 * other label, clash and deity texts from a gan-zhi lookup, and its time span. initView reads the
 * day's ZodiacInfo from the intent and loads the rows from DbZodiac by its id. It stamps each row
 * with one character of the day's jiShi string, then hands the rows and the current hour index to
 * TimeAdapter, which tints that row while the activity scrolls to it.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenShot;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.MButton;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.Lauar;

import java.util.List;

/***
 * @Description: 时辰宜己
 */
public class ZodiacShiChenActivity extends BaseActivity {
    private TimeAdapter adapter;
    private ZodiacInfo info;
    private ListView mListView;
    private PopupMenuShare mShareDialog;
    /**
     * Hour index from Lauar.getLunarHourIndex, treated as 1-based: n marks row n-1 and 0 marks no
     * row.
     */
    private int scCode =0;

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_activity_shichen;
    }

    @Override
    protected void initView() {
        setActionBarTitle("时辰宜忌");
        showLeftIcon();
        initShare();
        info = (ZodiacInfo) getIntent().getSerializableExtra("info");
        scCode = Lauar.getLunarHourIndex();

        mListView = (ListView) getViewById(R.id.mListView);
        adapter = new TimeAdapter(mContext, info.getDayGz(), scCode);
        // ss needs at least as many non-empty comma-separated entries as there are rows, since row
        // i takes the first character of ss[i]. Inside the loop, info is each row, not the field.
        String[] ss = info.getJiShi().split(",");
        List<ZodiacInfo> zodiacShiChenYJList = DbZodiac.getZodiacShiChenYJList(mContext, info.getId());
        int i = 0;
        for (ZodiacInfo info : zodiacShiChenYJList) {
            info.setJiShi(ss[i].substring(0, 1));
            i++;
        }
        adapter.setList(zodiacShiChenYJList);
        mListView.setAdapter(adapter);
        // For example, scCode 3 scrolls to position 2, the same row TimeAdapter tints; 0 skips the
        // scroll.
        if (scCode>0){
            mListView.setSelection(scCode-1);
        }
    }

    private void initShare() {
        // When the package name equals the weather source type, the icon is left as the layout has
        // it and gets no click handler.
        if (AppUtils.getAppPackageName(mContext).equals(MBaseConstants.AppSource.weather.getType())) {
            return;
        }
        ImageView shareIcon = getViewById(R.id.title_imgv_right_icon);
        shareIcon.setImageResource(R.drawable.ic_fun_share);
        shareIcon.setVisibility(View.VISIBLE);
        shareIcon.setOnClickListener(view -> share(view));
    }

    private String createImage() {
        // Captures mListView as a bitmap, saves it to the cache and returns the path; it runs at
        // click time, so the image shows the list as then bound.
        return BitmapUtils.saveAsBitmapToCache(this, ScreenShot.getListViewBitmap(this, mListView));
    }

    private void share(View v) {
        // A new popup is made on each tap, replacing the one in mShareDialog; its listener ignores
        // obj and always shares the list image.
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                mShareDialog.shareImagePath(createImage());
            }
        });
        mShareDialog.show();
    }

    class TimeAdapter extends CommonListAdapter<ZodiacInfo> {
        private String dayGZ = "";
        public int currentCode = 0;


        public TimeAdapter(Context context, String dayGZ, int currentCode) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_zodiac_list_item_shichenyiji;
            this.dayGZ = dayGZ;
            this.currentCode = currentCode;
        }

        @Override
        public void getCommonView(ViewHolder holder, ZodiacInfo item, int position) {
            // The hour gan-zhi comes from the day's gan-zhi and the row position, and keys a
            // DbZodiac lookup on every bind.
            String ganZhi = Lauar.getLunarHourGanZhi(dayGZ, position);
            holder.setText(R.id.tv_ganzhi_shichen, ganZhi + "时");
            ZodiacInfo info = DbZodiac.getGanZhi(mContext, ganZhi);
            if (item.getYi() != null && !item.getYi().equals("")) {
                holder.setText(R.id.tv_huangli_yi, item.getYi());
            } else {
                holder.setText(R.id.tv_huangli_yi, "无");
            }
            if (item.getJi() != null && !item.getJi().equals("")) {
                holder.setText(R.id.tv_huangli_ji, item.getJi());
            } else {
                holder.setText(R.id.tv_huangli_ji, "无");
            }
            // With no match, the clash and deity texts keep whatever the recycled view last held.
            if (info != null) {
                holder.setText(R.id.tv_chongsha, info.getChongSha());
                String shenSha = "";
                shenSha += "财神-" + info.getCaiShen() + " ";
                shenSha += "福神-" + info.getFuShen() + " ";
                shenSha += "喜神-" + info.getXiShen() + " ";
                holder.setText(R.id.tv_shen_wz, shenSha);
            }
            holder.setText(R.id.tv_time, Lauar.getLunarHourString(position));
            MButton jiximg = holder.getView(R.id.tv_jx);
            jiximg.setText(item.getJiShi());
            // Only the exact string 吉 gets the first fill; any other value gets the second.
            // getJiShi must be non-null here.
            if (item.getJiShi().equals("吉")) {
                jiximg.setNormalBackgroundColor(Color.parseColor("#fc7146"));
            } else {
                jiximg.setNormalBackgroundColor(Color.parseColor("#121212"));
            }

            // currentCode is 1-based against the 0-based position: with currentCode 5, position 4
            // is tinted and every other row is reset, which recycled rows need.
            if (currentCode == position + 1) {
                holder.setBackgroundColor(R.id.layout_root, Color.parseColor("#fefaef"));
            } else {
                holder.setBackgroundColor(R.id.layout_root, Color.parseColor("#ffffff"));
            }
        }
    }

}
