/*
 * Shows the horoscope screen for one zodiac sign: a header with the sign's icon, name and date
 * range, plus archive, match and sign views, ad slots, and links that open web pages. initData
 * picks the sign from a Date passed in the intent, or from today, and getData fills every view
 * from that sign and its DbAstro record. Tapping the icon or the name opens a sign picker; the
 * chosen sign replaces mAstroTypeInfo and getData runs again. The share button renders the scroll
 * view into a bitmap, saves it to the cache and passes the path to the share popup.
 */
package com.lormelia.core.module.astro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.advert.adview.AdNativeImage;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiNews;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.module.news.NewsAdapter;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.ui.popupmenu.PopupMenuAstro;
import com.lormelia.core.utils.PageUtils;

import java.util.Date;
import java.util.List;

public class AstroActivity extends BaseActivity {

    private LinearLayout layout_share_main, root_layout;
    private NestedScrollView mScrollView;
    private TextView tv_astro_name, tv_astro_date;
    private ImageView iv_astro;
    private AstroView mAstroView;
    private AstroArchivesView mAstroArchivesView;
    private AstroMeetView mAstroMeetView;
    private MyListView mListView;
    private PopupMenuAstro mPopupMenuAstro;
    private AdNativeImage mAdNativeImage;
    private PopupMenuShare mShareDialog;
    private AstroTypeInfo mAstroTypeInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.common_astro_activity;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        showRightButton(R.drawable.ic_fun_share, (View v) -> showShareMenu(v));
        setStatusBar(getResources().getColor(R.color.astro_actionbar_color));
        setActionBarTitle("星座运势");
        root_layout = (LinearLayout) getViewById(R.id.root_layout);
        mScrollView = (NestedScrollView) getViewById(R.id.mScrollView);
        layout_share_main = (LinearLayout) getViewById(R.id.layout_share_main);
        tv_astro_name = (TextView) getViewById(R.id.tv_astro_name);
        tv_astro_date = (TextView) getViewById(R.id.tv_astro_date);
        iv_astro = (ImageView) getViewById(R.id.iv_astro);
        mAstroView = (AstroView) getViewById(R.id.mAstroView);
        mAstroArchivesView = (AstroArchivesView) getViewById(R.id.mAstroArchivesView);
        mAstroMeetView = (AstroMeetView) getViewById(R.id.mAstroMeetView);
        mListView = (MyListView) getViewById(R.id.mListView);
        mAdNativeImage = (AdNativeImage) getViewById(R.id.mAdImageView);
        // The ad container is only made visible when the native ad reports success; on false
        // nothing changes.
        mAdNativeImage.setOnLoadCompleteListener(aBoolean -> {
            if (aBoolean) {
                View ad_layout = getViewById(R.id.ad_Layout);
                ad_layout.setVisibility(View.VISIBLE);
            }
        });
        // initData must run after the lookups above, since getData writes into those views.
        initData();
        initEvent();
        // The three ad slots stay only when both app flags are true; if either is false, all three
        // are hidden.
        if (!CoreAppData.getHuaWeiParams() || !CoreAppData.showZodiaParams()) {
            getViewById(R.id.layout_ad1).setVisibility(View.GONE);
            getViewById(R.id.layout_ad2).setVisibility(View.GONE);
            getViewById(R.id.layout_ad3).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the native ad each time the screen comes back to the foreground; the null
        // check covers the field not being set yet.
        if (mAdNativeImage != null) {
            mAdNativeImage.onRefresh();
        }
    }

    private void initEvent() {
        iv_astro.setOnClickListener(view -> showPopupMenuAstro(root_layout));
        tv_astro_name.setOnClickListener(view -> showPopupMenuAstro(root_layout));
        // Each entry calls PageUtils.openWeb with a page title and a URL constant from
        // CeSuanConstants; no result comes back to this screen.
        getViewById(R.id.iv_pair).setOnClickListener(view -> PageUtils.openWeb(mContext, "星座配对", CeSuanConstants.cesuan_astro_xzpd));
        getViewById(R.id.iv_aqtlp).setOnClickListener(view -> PageUtils.openWeb(mContext, "星座占卜", CeSuanConstants.cs_astro_xzcs));
        getViewById(R.id.iv_wish).setOnClickListener(view -> PageUtils.openWeb(mContext, "爱情星座指南", CeSuanConstants.cs_astro_aqzn));
        getViewById(R.id.iv_zxlyb).setOnClickListener(view -> PageUtils.openWeb(mContext, "占星看另一半", CeSuanConstants.cs_astro_grzx));

        getViewById(R.id.tv_cs_shiye).setOnClickListener(view -> PageUtils.openWeb(mContext, "2022全年运势", CeSuanConstants.cs_app_yunshi));
        getViewById(R.id.tv_cs_taohua).setOnClickListener(view -> PageUtils.openWeb(mContext, "恋爱桃花", CeSuanConstants.cs_app_lath));
        getViewById(R.id.tv_cs_hehun).setOnClickListener(view -> PageUtils.openWeb(mContext, "八字合婚", CeSuanConstants.cs_app_Bzhh));
        getViewById(R.id.tv_cs_hunying).setOnClickListener(view -> PageUtils.openWeb(mContext, "婚姻运势", CeSuanConstants.cs_app_yshy));
        getViewById(R.id.tv_cs_bazi).setOnClickListener(view -> PageUtils.openWeb(mContext, "八字精批", CeSuanConstants.cs_app_Bzjp));
        getViewById(R.id.tv_cs_caifu).setOnClickListener(view -> PageUtils.openWeb(mContext, "财富运势", CeSuanConstants.cs_app_Bzcy));
    }

    private void initData() {
        Date date = null;
        // The extra must hold a serialized java.util.Date; without it, the sign is derived from
        // the current date.
        if (getIntent().hasExtra("date")) {
            date = (Date) getIntent().getSerializableExtra("date");
        } else {
            date = new Date();
        }
        mAstroTypeInfo = CoreConstants.getAstroTypeInfo(date);
        getData();
    }

    private void getData() {
        // The record is looked up by the sign's display name, so names from getAstroTypeInfo and
        // from the picker have to match the stored keys.
        AstroDbInfo info = DbAstro.getAstroArchivesInfo(mContext, mAstroTypeInfo.getName());
        mAstroArchivesView.setData(mAstroTypeInfo, info);
        mAstroMeetView.setData(mAstroTypeInfo, info);
        iv_astro.setImageResource(mAstroTypeInfo.getIcon2());
        tv_astro_name.setText(mAstroTypeInfo.getName());
        tv_astro_date.setText(mAstroTypeInfo.getDay());
        // The down arrow is tinted to the light text colour and attached to tv_astro_name through
        // TextUtils.setDrawable, next to the name that opens the picker.
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_arrow_circle_down);
        BitmapDrawable drawable = null;
        Bitmap bitmap = BitmapUtils.tintBitmap(mBitmap, getResources().getColor(R.color.astro_text_color_light));
        drawable = new BitmapDrawable(bitmap);
        TextUtils.setDrawable(this, tv_astro_name, drawable, 2, 2);
        mAstroView.setAstroType(mAstroTypeInfo);
    }

    private void getNews() {
        // Requests page 1 with 10 items for the keyword; a success goes to setNewsData, and
        // onError leaves the list unchanged.
        ApiNews.getNewsList("星座", 1, 10, new ApiDataCallback<List<NewsInfo>>() {

            @Override
            public void onSuccess(List<NewsInfo> data) {
                setNewsData(data);
            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }

    public void setNewsData(List<NewsInfo> list) {
        // A null or empty list leaves mListView as it was; a non-empty list gets a fresh
        // NewsAdapter in circle style.
        if (list != null && list.size() > 0) {
            NewsAdapter adapter = new NewsAdapter(mContext);
            adapter.setStyleToCircle();
            if (list != null && list.size() > 0) {
                adapter.setList(list);
                mListView.setAdapter(adapter);
            }
        }
    }

    private void showPopupMenuAstro(View v) {
        // A new picker is built on every tap and is dropped below the action bar root, not below
        // the tapped view v.
        mPopupMenuAstro = new PopupMenuAstro(mContext);
        mPopupMenuAstro.setOnPopupWindowClickListener((int position, Object o) -> {
            // The picker passes the chosen AstroTypeInfo as the item object; getData then redraws
            // every view that depends on the sign.
            mAstroTypeInfo = (AstroTypeInfo) o;
            getData();
        });
        View parent = findViewById(R.id.layout_actionbar_root);
        mPopupMenuAstro.showAsDropDown(parent);
    }

    private String createImage() {
        // Width comes from the scroll view and height from layout_share_main, not from the scroll
        // view's visible height. RGB_565 has no alpha channel, so the background colour is painted
        // before the view is drawn over it.
        int height = layout_share_main.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(mScrollView.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#cd83e6"));
        mScrollView.draw(canvas);
        String path = BitmapUtils.saveAsBitmapToCache(AstroActivity.this, bitmap);
        return path;
    }

    private void showShareMenu(final View v) {
        mShareDialog = new PopupMenuShare(v);
        // The image is built only when the user picks an entry in the share popup, so it captures
        // the layout as it is at that moment.
        mShareDialog.setOnPopupWindowClickListener((Object o) -> {
            mShareDialog.shareImagePath(createImage());
        });
        mShareDialog.show();
    }
}
