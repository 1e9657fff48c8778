/*
 * Shows the interpretation of one dream entry: the entry passed in the Serializable extra "info"
 * supplies the title, and its id is used to load the full description from DbZodiac. The lock
 * button at the bottom either plays a rewarded video or opens a share menu that captures the
 * content as an image. The reward video's state decides which: once a video has loaded,
 * hasRewardVideo makes the button offer unlocking, and after the reward callback isLock turns
 * false and the button switches to sharing.
 */
package com.lormelia.core.module.zodiac;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.welvovio.adklein.ad.AdKleinError;
import com.welvovio.adklein.ad.AdKleinRewardVideoAd;
import com.welvovio.adklein.ad.AdKleinRewardVideoAdListener;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;
import com.lormelia.core.model.DreamInfo;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.ui.BaseActivity;

public class ZodiacDreamDetailActivity extends BaseActivity {

    private DreamInfo info;

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_lock;

    private PopupMenuShare mShareDialog;

    /**
     * Cleared only by playComplate; while it is true and a video has loaded, the lock button plays
     * the video instead of sharing.
     */
    private boolean isLock = true;

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_activity_dream_detail;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("周公解梦");

        // initEvent looks up tv_lock by itself, so it does not depend on the fields assigned
        // below.
        initEvent();

        // The caller must pass the entry under "info", as ZodiacDreamActivity does; only its name
        // and id are used here, and the description comes from a fresh database lookup.
        info = (DreamInfo) getIntent().getSerializableExtra("info");
        tv_title = (TextView) getViewById(R.id.tv_title);
        tv_content = (TextView) getViewById(R.id.tv_content);
        tv_lock = (TextView) getViewById(R.id.tv_lock);
        tv_title.setText(info.getName());
        DreamInfo dreamInfo = DbZodiac.getDreamInfo(mContext, info.getId());
        tv_content.setText(dreamInfo.getDesc());
    }

    private void initEvent() {
        getViewById(R.id.tv_lock).setOnClickListener(v -> {
            // Until a reward video has loaded, or once the reward has unlocked the content, a tap
            // opens the share menu instead.
            if (hasRewardVideo && isLock) {
                videoPlay();
            } else {
                showShareMenu(v);
            }
        });
    }

    /**
     * Sizes the bitmap to layout_share_main, the content inside the scroll view, so the image
     * holds the full text and not only the visible part; it needs laid-out views, since
     * Bitmap.createBitmap rejects zero sizes.
     */
    private String createImage() {
        NestedScrollView scrollView = (NestedScrollView) getViewById(R.id.mScrollView);
        LinearLayout layout_share_main = (LinearLayout) getViewById(R.id.layout_share_main);
        int height = layout_share_main.getHeight();
        int width = scrollView.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        //保存图片
        return BitmapUtils.saveAsBitmapToCache(this, bitmap);
    }

    private void showShareMenu(final View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(id -> {
            mShareDialog.shareImagePath(createImage());
        });
        mShareDialog.show();
    }

    public AdKleinRewardVideoAd mAdKleinRewardVideoAd;
    //激励视频是否加载完成
    public boolean hasRewardVideo = false;
    /**
     * 激励视频是否播放完成，解锁观看
     */
    public boolean hasLookVideo = false;

    /**
     * 视频加载成功，显示提示
     */
    private void videoLoadComplate() {
        // Called from onAdLoaded: the bottom bar with the unlock prompt is shown when a video is
        // available; otherwise the bar is hidden and the button offers sharing.
        if (hasRewardVideo) {
            getViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
            tv_lock.setText("立即解锁查看");
        } else {
            getViewById(R.id.layout_bottom).setVisibility(View.GONE);
            tv_lock.setText("分享解梦");
        }
    }

    private void videoPlay() {
        // The click handler reaches this only after onAdLoaded has set hasRewardVideo, so
        // mAdKleinRewardVideoAd has been created and loaded by initRewardVideoAd.
        mAdKleinRewardVideoAd.show();
    }

    /**
     * Invoked from onAdReward: hides the bottom bar and clears isLock, so later taps on the lock
     * button share the content instead of playing the video again.
     */
    private void playComplate() {
        getViewById(R.id.layout_bottom).setVisibility(View.GONE);
        isLock = false;
        tv_lock.setText("分享解梦");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initRewardVideoAd() {
        // Creates and loads the rewarded video. Only onAdLoaded, onAdReward and onError change
        // state here; the remaining callbacks just log.
        mAdKleinRewardVideoAd = new AdKleinRewardVideoAd(this, MBaseConstants.Ad_Video_Mobius, 0, true, new AdKleinRewardVideoAdListener() {
            @Override
            public void onAdClose() {
                L.v("reward onAdClose");
            }

            @Override
            public void onVideoComplete() {
                L.v("reward onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                L.v("reward onSkippedVideo");
            }

            @Override
            public void onAdReward() {
                L.v("reward onAdReward");
                playComplate();
            }

            @Override
            public void onError(AdKleinError adKleinError) {
                L.v("reward adKleinError");
                hasRewardVideo = false;
                hasLookVideo = false;
            }

            @Override
            public void onAdLoaded() {
                L.v("reward onAdLoaded");
                hasRewardVideo = true;
                videoLoadComplate();
            }

            @Override
            public void onAdShow() {
                L.v("reward onAdShow");
            }

            @Override
            public void onAdClicked() {
                L.v("reward onAdClicked");
            }
        });
        mAdKleinRewardVideoAd.load();
    }

}
