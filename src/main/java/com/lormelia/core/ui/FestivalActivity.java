/*
 * Shows one festival's details read from a JSON file bundled in the app's assets. initView reads a
 * festival ID and name from the launching intent and binds the views, then initAllFestival parses
 * every festival with Gson, picks the matching entry and fills the name, date and a list of detail
 * cards. The share button appears unless the running package name equals one fixed value. Choosing
 * any share item draws the whole scroll view into a bitmap, saves it to cache and passes the file
 * path to the share menu.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.BlurView;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.views.MyScrollView;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.model.FestivalDetailInfo;
import com.lormelia.core.model.FestivalInfo;

import java.util.List;

/**
 * 节日详细介绍界面
 */
public class FestivalActivity extends BaseActivity {
    /**
     * Every festival parsed from the asset; it is only walked once, during the lookup.
     */
    private List<FestivalInfo> festList;
    private FestivalInfo mFestivalInfo; // 节日
    private MyListView mListView;
    private MyScrollView mScrollView;
    private FestivalDetailAdapter adapter;
    /**
     * Fallback lookup key, matched as a substring of each festival's name when no positive ID was
     * passed.
     */
    private String name = ""; // 节日名字
    private TextView tv_name, tv_date;
    private ImageView iv_bg; // 背景大图
    private PopupMenuShare mShareDialog;
    private BlurView mBlurView;
    private int festivalId = 0; // 节日ID

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_festival;
    }

    @Override
    protected void initView() {
        setActionBarTitle("");
        setStatusBar(getResources().getColor(android.R.color.transparent));
        showLeftIcon();
        // The comparison is an exact string match on the package name, so any other package gets
        // the share button.
        if (!AppUtils.getAppPackageName(this).equals("com.lormelia.weaher")) { // 天气应用不显示标题右侧分享按钮
            showRightButton(R.drawable.ic_fun_share, v -> showShareMenu(v));
        }

        // The default of 0 means no ID was given, which switches the lookup below to name
        // matching.
        festivalId = getIntent().getIntExtra("festivalId", 0);
        name = getIntent().getStringExtra("name");

        iv_bg = (ImageView) getViewById(R.id.iv_bg);
        tv_name = (TextView) getViewById(R.id.tv_name);
        tv_date = (TextView) getViewById(R.id.tv_date);
        mListView = (MyListView) getViewById(R.id.mListView);
        mScrollView = (MyScrollView) getViewById(R.id.mScrollView);
        // The views must be bound first because the lookup writes into tv_name, tv_date and
        // mListView.
        initAllFestival(this);
    }

    /**
     * 从assets中读取节日数据
     */
    private void initAllFestival(Context context) {
        try {
            String result = FileUtil.getFileStringFromAssets(mContext,
                    "festivaldetail.json");
            Gson gson = new Gson();
            festList = gson.fromJson(result,
                    new TypeToken<List<FestivalInfo>>() {
                    }.getType());
            // 查询数据 根据节日ID或名字取得对应的实例
            for (FestivalInfo info : festList) {
                // A positive ID takes priority. For example, festivalId 3 picks only the entry
                // whose ID is exactly 3. With festivalId 0 and name "Day", the first entry whose
                // name contains "Day" is taken, so the order in the asset decides ties.
                if (festivalId > 0) {

                    if (info.getFestivalId() == festivalId) {
                        mFestivalInfo = info;
                        break;
                    }
                } else if (info.getName().contains(name)) {
                    mFestivalInfo = info;
                    break;
                }
            }
            // If nothing matches, the views keep their layout defaults and no adapter is attached.
            if (mFestivalInfo != null) {
                adapter = new FestivalDetailAdapter(mContext,
                        mFestivalInfo.getDisplayCard());
                mListView.setAdapter(adapter);
                tv_name.setText(mFestivalInfo.getName());
                tv_date.setText(mFestivalInfo.getShowDate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按scrollview实际长度生成bitmap(生成原理：将scrollview实际长度显示效果绘制到bitmap上)
     */
    private String createImage() {
        LinearLayout layout = (LinearLayout) getViewById(R.id.layout_scroll);
        layout.setBackgroundResource(R.drawable.bg_festival);
        // The height is the sum of the children's laid-out heights, not the visible viewport, so
        // the image includes content scrolled out of view. For example, one 2400px child inside a
        // 1200px scroll view gives a 2400px-tall bitmap.
        int h = 0;
        for (int i = 0; i < mScrollView.getChildCount(); i++) {
            h += mScrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(mScrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        mScrollView.draw(canvas);
        layout.setBackgroundResource(0);
        // 保存图片到本地
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    private void showShareMenu(final View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog
                .setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
                    @Override
                    public void onPopupWindowItemClick(Object item) {
                        // The image is rebuilt on every item click, whichever item was chosen.
                        String path = createImage();
                        mShareDialog.shareImagePath(path);
                    }
                });
        mShareDialog.show();
    }

    /**
     * 节日详情适配器
     */
    class FestivalDetailAdapter extends CommonListAdapter<FestivalDetailInfo> {
        /**
         * The fields inherited from CommonListAdapter are assigned directly; the list is the
         * chosen festival's display cards.
         */
        public FestivalDetailAdapter(Context context,
                                     List<FestivalDetailInfo> list) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_list_item_festival_detail;
            mList = list;
        }

        @Override
        public void getCommonView(final ViewHolder holder, FestivalDetailInfo item, int position) {
            holder.setText(R.id.tv_title, item.getTitle());
            TextView tv_detail = (TextView) holder.getView(R.id.tv_detail);
            // The detail text is treated as HTML and converted into styled spans.
            tv_detail.setText(Html.fromHtml(item.getDetail()));
        }
    }
}
