/*
 * Shows a browsable dream-interpretation catalogue backed by a local SQLite file. On first run the
 * database is unpacked from a bundled zip asset on a background task, and then initData builds a
 * list of category rows, each holding a grid of entries, with an extra leading row that lists the
 * categories themselves. Typing or submitting search text swaps the list for a result grid, and
 * tapping an entry opens either the category list screen or the detail screen. Once the data is on
 * screen an interstitial ad is requested, falling back to a second provider when the first fails
 * to load, until one has been displayed in this process.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvovio.adklein.ad.AdKleinError;
import com.welvovio.adklein.ad.AdKleinInterstitialAd;
import com.welvovio.adklein.ad.AdKleinInterstitialAdListener;
import com.kuaiyou.open.AdManager;
import com.kuaiyou.open.InstlManager;
import com.kuaiyou.open.interfaces.AdViewInstlListener;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.SDCardUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.tools.ZipUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.DreamInfo;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ZodiacDreamActivity extends BaseActivity {

    /**
     * Plain ListView of category rows; each row embeds a GridView of entries, built by
     * ItemAdapter.
     */
    private ListView mExpandableListView;

    private ItemAdapter adapter;

    private PopupMenuShare mShareDialog;

    private EditText et_search;
    private Button btn_search;

    /**
     * Result grid for text search, shown in place of mExpandableListView whenever a search returns
     * at least one entry.
     */
    private GridView mSearchGridView;
    private ItemSearchAdapter searchAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_activity_dream;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("周公解梦");
        et_search = (EditText) getViewById(R.id.et_search);
        btn_search = (Button) getViewById(R.id.btn_search);
        mExpandableListView = (ListView) getViewById(R.id.mExpandableListView);
        mSearchGridView = (GridView) getViewById(R.id.mSearchGridView);
        searchAdapter = new ItemSearchAdapter(mContext);
        mSearchGridView.setAdapter(searchAdapter);

        initEvent();
        initDb();
    }

    /**
     * Fallback interstitial, created only after the InstlManager ad reports a load failure; it is
     * kept in a field so its own listener can call show() on it.
     */
    AdKleinInterstitialAd kleinInterstitial;

    /**
     * Looks for dataDir/databases/dream.db, the location unZipDb extracts into, so the unpack work
     * runs only while that file is absent and later launches go straight to initData.
     */
    private void initDb() {
        String path = getApplicationInfo().dataDir + "/databases/dream.db";
        if (!FileUtil.isFileExist(path)) {
            initDbTask mTask = new initDbTask();
            mTask.execute();
        } else {
            initData();
        }
    }

    /**
     * Runs on initDbTask's background thread: copies db/dream.zip from assets to
     * dataDir/databases/dream.zip and extracts it in place, so the zip must hold dream.db for
     * initDb to skip this step next time. An extraction exception is only printed, and
     * onPostExecute still calls initData afterwards.
     */
    private void unZipDb() {
        String dest = getApplicationInfo().dataDir + "/databases";
        // Creates the databases directory first so the copy has a target even when the directory
        // does not exist yet.
        FileUtil.makeDir(dest);
        String path = dest + "/dream.zip";
        SDCardUtils.copyFromAssetsToSdcard(this, true, "db/dream.zip", path);
        try {
            ZipUtils.UnZipFolder(path, dest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the file copy and unzip off the UI thread; onPreExecute and onPostExecute run on the
     * UI thread, so the loading dialog and the adapter setup in initData happen there.
     */
    private class initDbTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPostExecute(Void result) {
            closeLoadingDialog();
            initData();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog("正在准备数据");
        }

        @Override
        protected Void doInBackground(Void... params) {
            unZipDb();
            return null;
        }
    }

    /**
     * 初始化适配器
     */
    private void initData() {
        // Rows come from the categories DbZodiac returns for parent id 0. The copy in
        // temp_parent_list is taken before the synthetic entry is inserted, so the leading row
        // lists the categories without listing itself; its elements are the same objects that
        // receive child lists in the loop below.
        List<DreamInfo> list = DbZodiac.getDreamCategory(mContext, 0);
        List<DreamInfo> temp_parent_list = new ArrayList<>();
        temp_parent_list.addAll(list);
        // Synthetic leading row with id 0, which getDreamResId and ItemAdapter treat as the
        // category overview (its own header icon and 4 columns).
        DreamInfo mDreamInfo = new DreamInfo();
        mDreamInfo.setId(0);
        mDreamInfo.setParentId(0);
        mDreamInfo.setName("解梦分类");
        mDreamInfo.setChildList(temp_parent_list);
        for (DreamInfo mInfo : list) {
            // Each category row holds at most 9 entries, or 6 for ids 11 and 12; with
            // ItemAdapter's column counts both fill three grid rows (9 / 3 = 3, 6 / 2 = 3).
            int limit = 9;
            if (mInfo.getId() == 11 || mInfo.getId() == 12) {
                limit = 6;
            }
            List<DreamInfo> child_list = DbZodiac.getDreamList(mContext, mInfo.getId(), limit);
            mInfo.setChildList(child_list);
        }
        // Inserted after the loop so no entries are queried for the synthetic row; for example,
        // with 12 categories the adapter receives 13 rows.
        list.add(0, mDreamInfo);
        adapter = new ItemAdapter(mContext);
        adapter.setList(list);
        mExpandableListView.setAdapter(adapter);
        // The ad is requested only once the list is built, which on first run means after the
        // database has been unpacked.
        showAd();
    }

    /**
     * Runs a text query through DbZodiac and shows the result grid if anything matched. With no
     * match the category list stays visible and the grid is hidden, though searchAdapter still
     * receives the empty list.
     */
    private void initSearchData(String str) {
        List<DreamInfo> list = DbZodiac.getDreamList(mContext, str);
        searchAdapter.setList(list);
        if (list.size() > 0) {
            mExpandableListView.setVisibility(View.GONE);
            mSearchGridView.setVisibility(View.VISIBLE);
        } else {
            mExpandableListView.setVisibility(View.VISIBLE);
            mSearchGridView.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        btn_search.setOnClickListener(v -> {
            initSearchData(et_search.getText().toString());
        });
        // Handles the keyboard search action with the same query as the button; returning false
        // lets the editor continue its default handling of the action.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                initSearchData(et_search.getText().toString());
            }
            return false;
        });
        // Queries on every text change, so results follow each typed character; clearing the field
        // restores the category list directly, without a database query.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (str.equals("")) {//如果字符串是空的
                    mExpandableListView.setVisibility(View.VISIBLE);
                    mSearchGridView.setVisibility(View.GONE);
                } else {
                    initSearchData(str);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Adds a share icon to the action bar whose click opens the share menu anchored to that icon.
     */
    private void initShare() {
        showRightButton(R.drawable.ic_fun_share, v -> {
            showShareMenu(v);
        });
    }

    /**
     * Renders R.id.mScrollView into an RGB_565 bitmap whose height is the sum of the scroll view's
     * direct children's heights, which leaves room for the full content height rather than only
     * the visible part. It returns the path from BitmapUtils.saveAsBitmapToCache and must run
     * after layout, because Bitmap.createBitmap rejects a zero width or height.
     */
    private String createImage() {
        ScrollView scrollView = (ScrollView) getViewById(R.id.mScrollView);
        int childCount = scrollView.getChildCount();
        int height = 0;
        for (int i = 0; i < childCount; i++) {
            View itemView = scrollView.getChildAt(i);
            height += itemView.getHeight();
        }
        int width = scrollView.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        //保存图片
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    /**
     * Builds a new share popup, anchored to v, on each call; any menu click, whatever its id,
     * captures the screen with createImage and shares that image path.
     */
    private void showShareMenu(final View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(id -> {
            mShareDialog.shareImagePath(createImage());
        });
        mShareDialog.show();
    }

    /**
     * 获取类型标题icon
     */
    private int getDreamResId(int id, int key) {
        // Maps an id to a drawable. Key 0 picks a row header icon (id 0 for the synthetic category
        // row, ids 1 to 12 for the categories), and any other key picks the smaller grid-cell
        // icon. Ids missing from the switch keep 0, so getDreamResId(13, 0) returns 0.
        int resId = 0;
        if (key == 0) {
            switch (id) {
                case 0:
                    resId = R.drawable.dream_icon_category;
                    break;
                case 1:
                    resId = R.drawable.dream_icon_people;
                    break;
                case 2:
                    resId = R.drawable.dream_icon_animal;
                    break;
                case 3:
                    resId = R.drawable.dream_icon_plant;
                    break;
                case 4:
                    resId = R.drawable.dream_icon_things;
                    break;
                case 5:
                    resId = R.drawable.dream_icon_activity;
                    break;
                case 6:
                    resId = R.drawable.dream_icon_life;
                    break;
                case 7:
                    resId = R.drawable.dream_icon_nature;
                    break;
                case 8:
                    resId = R.drawable.dream_icon_ghost;
                    break;
                case 9:
                    resId = R.drawable.dream_icon_building;
                    break;
                case 10:
                    resId = R.drawable.dream_icon_others;
                    break;
                case 11:
                    resId = R.drawable.dream_icon_pregnant;
                    break;
                case 12:
                    resId = R.drawable.dream_icon_information;
                    break;
            }
        } else {
            // Cell icons exist only for ids 1 to 12; id 0 and any larger id return 0 from this
            // branch.
            switch (id) {
                case 1:
                    resId = R.drawable.dream_icon_category_1;
                    break;
                case 2:
                    resId = R.drawable.dream_icon_category_4;
                    break;
                case 3:
                    resId = R.drawable.dream_icon_category_10;
                    break;
                case 4:
                    resId = R.drawable.dream_icon_category_16;
                    break;
                case 5:
                    resId = R.drawable.dream_icon_category_27;
                    break;
                case 6:
                    resId = R.drawable.dream_icon_category_56;
                    break;
                case 7:
                    resId = R.drawable.dream_icon_category_34;
                    break;
                case 8:
                    resId = R.drawable.dream_icon_category_37;
                    break;
                case 9:
                    resId = R.drawable.dream_icon_category_41;
                    break;
                case 10:
                    resId = R.drawable.dream_icon_category_44;
                    break;
                case 11:
                    resId = R.drawable.dream_icon_category_54;
                    break;
                case 12:
                    resId = R.drawable.dream_icon_category_63;
                    break;
            }
        }
        return resId;
    }

    /**
     * 父列表适应器
     */
    class ItemAdapter extends CommonListAdapter<DreamInfo> {

        public ItemAdapter(Context mContext) {
            super(mContext);
            mLayoutId = R.layout.common_list_luckday_type;
        }

        @Override
        public void getCommonView(ViewHolder holder, DreamInfo item, int position) {
            TextView tv_title = (TextView) holder.getView(R.id.tv_title);//父标题
            String name = item.getName();
            int resId = getDreamResId(item.getId(), 0);
            // Four columns for the synthetic category row (id 0), two for ids 11 and 12, and three
            // otherwise, matching the 6- and 9-entry limits set in initData.
            int numColumns = 3;
            switch (item.getId()) {
                case 0:
                    numColumns = 4;
                    break;
                case 11:
                case 12:
                    numColumns = 2;
                    break;
            }
            tv_title.setText(name);
            TextUtils.setDrawable(mContext, tv_title, resId, 0, 10);
            GridView gv_day = (GridView) holder.getView(R.id.gv_day);
            gv_day.setNumColumns(numColumns);
            // A fresh child adapter is made on every bind, so a recycled row view always shows the
            // child list of the item at this position.
            ItemChildAdapter adapter = new ItemChildAdapter(mContext);
            adapter.setList(item.getChildList());
            gv_day.setAdapter(adapter);
            //gv_day没有焦点
            gv_day.setFocusable(false);
            gv_day.setFocusableInTouchMode(false);
        }
    }

    /**
     * 子列表适应器
     *
     */
    class ItemChildAdapter extends CommonListAdapter<DreamInfo> {

        public ItemChildAdapter(Context mContext) {
            super(mContext);
            mLayoutId = R.layout.common_list_luckday_type_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, final DreamInfo item, int position) {
            TextView tv_txt = (TextView) holder.getView(R.id.tv_txt);
            tv_txt.setText(item.getName());
            tv_txt.setSingleLine(true);
            // Key 1 picks the cell icon by the entry's own id, so only entries with ids 1 to 12
            // get a non-zero resource.
            int resId = getDreamResId(item.getId(), 1);
            TextUtils.setDrawable(mContext, tv_txt, resId, 1, 10);
            // The click listener sits on the whole cell view and hands the item to openAty, which
            // chooses the target screen by parent id.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.equals("")) {
                        openAty(item);
                    }
                }
            });
        }
    }

    /**
     * 搜索返回列表适配器
     */
    class ItemSearchAdapter extends CommonListAdapter<DreamInfo> {

        public ItemSearchAdapter(Context mContext) {
            super(mContext);
            mLayoutId = R.layout.common_zodiac_dream_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, final DreamInfo item, int position) {
            holder.setText(R.id.tv_name, item.getName());
            // Search results always open the detail screen directly, unlike grid cells, which go
            // through openAty.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.equals("")) {
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("info", item);
                        Tools.openActivity(mContext, ZodiacDreamDetailActivity.class, mBundle);
                    }
                }
            });
        }
    }

    /**
     * Entries with parent id 0 open ZodiacDreamListActivity, and every other entry opens
     * ZodiacDreamDetailActivity. The item travels as the Serializable extra "info", the key the
     * detail screen reads.
     */
    private void openAty(DreamInfo item) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("info", item);
        if (item.getParentId() == 0) {
            Tools.openActivity(mContext, ZodiacDreamListActivity.class, mBundle);
        } else {
            Tools.openActivity(mContext, ZodiacDreamDetailActivity.class, mBundle);
        }
    }

    /**
     * Each flag is true while an interstitial from its provider is loaded or on screen; showAd
     * requests nothing while either one is set.
     */
    private boolean hasAdview = false;
    private boolean hasMobius = false;

    /**
     * Requests the InstlManager interstitial only when no dream ad has been displayed yet (the
     * static MBaseConstants.showedDream flag), the CoreAppData params check passes and neither
     * provider currently holds an ad.
     */
    public void showAd() {
        if (!MBaseConstants.showedDream && CoreAppData.getHuaWeiParams() && !hasMobius && !hasAdview) {//未曾显示广告 && 华为商店 && 没有插屏广告
            loadInsertAd_Adview();
        }
    }

    private InstlManager instlManager;

    /**
     * Creates the InstlManager on first use and reuses it afterwards, then loads the ad and
     * registers the listener. The ad is shown as soon as onAdReady fires, and a failed load hands
     * over to loadInsertAd_Mobius, so each failed load is followed by one fallback request.
     */
    private void loadInsertAd_Adview() {
        if (instlManager == null) {
            instlManager = AdManager.createInstlAd();
        }
        instlManager.loadInstlAd(this, MBaseConstants.AD_APPID_Adview, MBaseConstants.Ad_Insert_Adview, true);
        instlManager.setInstlListener(new AdViewInstlListener() {
            @Override
            public void onAdReady() {
                Log.i("instlManager", "onAdReady");
                instlManager.showInstl(ZodiacDreamActivity.this);

            }

            @Override
            public void onAdReceived() {
                Log.i("instlManager", "onAdRecieved");
            }

            @Override
            public void onAdFailedReceived(String s) {
                Log.i("instlManager", "onAdRecieveFailed：" + s);
                loadInsertAd_Mobius();
                hasAdview = false;
            }

            @Override
            public void onAdClicked() {
                Log.i("instlManager", "onAdClicked");
            }

            @Override
            public void onAdClosed() {
                Log.i("instlManager", "onAdClosedAd");
                hasAdview = false;
            }

            @Override
            public void onAdDisplayed() {
                Log.i("instlManager", "onDisplayed");
                // Recording the display in the static flag stops later showAd calls, from this or
                // any new instance of the screen, from requesting again.
                hasAdview = true;
                MBaseConstants.showedDream = true;
            }
        });
    }

    /**
     * Fallback interstitial sized to the full screen: onAdLoaded shows it at once and
     * onRenderSuccess records the dream ad as shown. Errors only clear hasMobius and trigger no
     * further request.
     */
    private void loadInsertAd_Mobius() {
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        kleinInterstitial = new AdKleinInterstitialAd(this, MBaseConstants.Ad_Insert_Mobius, new AdKleinInterstitialAdListener() {
            /**
             * 插屏广告加载成功，立即展示
             */
            @Override
            public void onAdLoaded() {
                Log.v("kleinInterstitial", "onAdLoaded");
                kleinInterstitial.show();
                hasMobius = true;
            }

            /**
             * 全屏广告加载失败
             */
            @Override
            public void onError(AdKleinError error) {
                hasMobius = false;
            }

            /**
             * 插屏显示失败
             *
             * @param adKleinError 错误码
             */
            @Override
            public void onRenderFail(AdKleinError adKleinError) {
                hasMobius = false;
            }

            /**
             * 插屏的关闭
             */
            @Override
            public void onAdClosed() {
                Log.v("kleinInterstitial", "onAdClosed");
            }

            @Override
            public void onAdShow() {
                Log.v("kleinInterstitial", "onAdShow");
            }

            /**
             * 插屏的点击
             */
            @Override
            public void onAdClicked() {
                Log.v("kleinInterstitial", "onAdClicked");
            }

            @Override
            public void onRenderSuccess() {
                Log.v("kleinInterstitial", "onRenderSuccess");
                hasMobius = true;
                MBaseConstants.showedDream = true;
            }
        }, screenWidth, screenHeight);
        kleinInterstitial.load();
    }
}
