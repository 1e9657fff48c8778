/*
 * Shows an interstitial ad in a dialog that cannot be cancelled, with a close button, a title, a
 * description, and either an image or a video that falls back to images. The constructor calls
 * initView, which wires up the close button, the click path through bindClickAction and, for video
 * ads, the VideoView listeners, a scroll listener and Activity lifecycle callbacks. These pause
 * playback, save playPosition and cover the view with the current frame, then resume from that
 * position. The dialog is shown either at once or after loadImage decodes a picture. A
 * global-layout listener and loadImage both call handleExposure, which reports exposure once, and
 * clicks before exposure are not reported. Video progress reaches the caller through mediaListener
 * and ReportManager.
 */
package com.welvovio.mobius.api;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvovio.mobius.api.ad.MobiusAdInterstitialListener;
import com.welvovio.mobius.api.ad.MobiusAdResponse;
import com.welvovio.mobius.api.ad.MobiusInterstitialAdMediaListener;
import com.welvovio.mobius.api.ad.R;
import com.welvovio.mobius.api.ad.views.express.MyVideoView;

import java.util.HashMap;

/**
 * 插屏广告
 */

public class InterstitialAdDialog extends Dialog {

    /**
     * This is cast to Activity when lifecycle callbacks are registered or unregistered, so video
     * ads need an Activity context.
     */
    public Context context;

    public MobiusAdResponse adResponse;

    public MobiusAdInterstitialListener listener;

    /**
     * Last paused position in milliseconds. It is written on pause and read to seek back on
     * resume; 0 means onActivityResumed has nothing to restore.
     */
    public int playPosition = 0;//视频播放位置

    public View contentView;

    /**
     * This also gates handleClick: a click before the first exposure is neither reported nor
     * passed to listener.onAdClicked.
     */
    public boolean exposed = false;//保证曝光事件一次

    /**
     * Set when the video completes. After that, onActivityResumed unregisters the lifecycle
     * callbacks instead of restarting playback.
     */
    public boolean videoFinished = false;//视频是否播放完成

    public MobiusInterstitialAdMediaListener mediaListener;

    /**
     * videoInitPending and videoViewMissing hold video events raised in initView. initView runs
     * from the constructor, before any media listener can be set, and setMediaListener replays the
     * held events.
     */
    private boolean videoInitPending;

    private boolean videoViewMissing;

    /**
     * Set by the error listener so that a later completion callback reports neither
     * onVideoCompleted nor completion.
     */
    private boolean videoFailed;

    /**
     * Kept so that the close button and completion can release it; it is null after release.
     */
    private MediaMetadataRetriever frameRetriever;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Rechecks exposure on every layout pass until handleExposure removes this listener.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            handleExposure();
        }
    };


    public InterstitialAdDialog(Context context, MobiusAdResponse adResponse, MobiusAdInterstitialListener listener) {
        super(context);

        this.context = context;
        this.adResponse = adResponse;
        this.listener = listener;

        initView();
    }

    public void setMediaListener(MobiusInterstitialAdMediaListener mediaListener) {
        this.mediaListener = mediaListener;
        // At most one of the two flags can be set, because initView returns before the init step
        // when the view is missing. Each flag is cleared when it is replayed, so a listener set
        // later is not notified twice.
        if (mediaListener != null && videoViewMissing) {
            videoViewMissing = false;
            mediaListener.onVideoError(1001, "广告视图不存在");
        }
        if (mediaListener != null && videoInitPending) {
            videoInitPending = false;
            mediaListener.onVideoInit();
        }
    }


    /**
     * A video ad without a cover is shown here; otherwise show() runs only after an image has been
     * decoded in loadImage.
     */
    public final void initView() {

        View popupWindow = LayoutInflater.from(context).inflate(R.layout.int_popup_window, null);
        this.contentView = popupWindow;
        // Back and outside touches do not dismiss the dialog, so closing goes through the close
        // button, which also releases the video resources.
        this.setCancelable(false);

        this.setContentView(popupWindow);

        ImageView ivClose = findViewById(R.id.mobius_iv_close);
        final ImageView ivContent = findViewById(R.id.mobius_iv_content);
        final MyVideoView myVideoView = findViewById(R.id.mobius_video_content);
        TextView tvTitle = findViewById(R.id.mobius_tv_title);
        TextView tvDesc = findViewById(R.id.mobius_tv_desc);

        tvTitle.setText(adResponse.getTitle());
        tvDesc.setText(adResponse.getDesc());

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: the listener is told first, then playback is suspended. The
                // lifecycle callbacks are unregistered so that a later Activity resume does not
                // restart the video, and the frame retriever is released before the dialog is
                // dismissed.
                listener.onAdClosed();
                myVideoView.suspend();
                myVideoView.destroyDrawingCache();
                if (lifecycleCallbacks != null) {
                    ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                }
                releaseFrameRetriever();
                dismiss();
            }
        });

        // 设置广告点击事件
        bindClickAction(popupWindow);

        // 视频广告
        if (adResponse.getCreativeType() == 4 && adResponse.getVideos() != null && adResponse.getVideos().size() > 0) {
            // When the video view is missing, the error goes to mediaListener or is held for
            // setMediaListener. initView then returns early, so the global layout listener at the
            // end is never added.
            if (myVideoView == null) {
                if (mediaListener != null) {
                    mediaListener.onVideoError(1001, "广告视图不存在");
                } else {
                    videoViewMissing = true;
                }
                return;
            }
            if (mediaListener != null) {
                mediaListener.onVideoInit();
            } else {
                videoInitPending = true;
            }
            myVideoView.setBackgroundColor(Color.TRANSPARENT);
            myVideoView.setVisibility(View.VISIBLE);

            // The retriever reads frames from the same URL, so showVideoFrame can cover a paused
            // video with its current picture.
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            frameRetriever = retriever;
            final VideoInfo video = adResponse.getVideos().get(0);
            // Only the first cover URL is used, and an empty string counts as no cover.
            if (video.getCoverUrls() != null && video.getCoverUrls().size() > 0 && !video.getCoverUrls().get(0).isEmpty()) {
                loadImage(ivContent, video.getCoverUrls().get(0));
            } else {
                show();
            }

            myVideoView.setVideoURI(Uri.parse(video.getVideoUrl()));
            retriever.setDataSource(video.getVideoUrl(), new HashMap<String, String>());

            registerLifecycleCallbacks(myVideoView, ivContent, retriever);

            myVideoView.requestFocus();
            myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The cover image stays visible until the first video frame renders, then it
                    // is hidden so it does not sit on top of playback.
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                ivContent.setVisibility(View.INVISIBLE);
                            }
                            return true;
                        }
                    });
                    boolean isMuted = adResponse.isAutoPlayMuted();
                    // Both channels get volume 0 when the ad asks for muted autoplay, and full
                    // volume otherwise.
                    mp.setVolume(isMuted ? 0 : 1, isMuted ? 0 : 1);

                    myVideoView.setOneVideo(false);
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    if (mediaListener != null) {
                        mediaListener.onVideoStart();
                    }

                    // Loaded and play are both reported from each onPrepared call, after
                    // mediaListener.onVideoStart.
                    ReportManager.getInstance().reportVideoLoaded(adResponse.getReqId(), adResponse.getId());
                    ReportManager.getInstance().reportVideoPlay(adResponse.getReqId(), adResponse.getId());
                }
            });

            final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {

                    // A duration of 0 or less is treated as not ready yet, so scroll events are
                    // ignored until the player reports a length.
                    if (myVideoView.getDuration() <= 0) {
                        return;
                    }

                    // 视图不可见时暂停播放并记录位置
                    if (ViewUtils.isHidden(contentView)) {

                        // Pausing only while playing past position 0 stops a hidden view that
                        // never started from resetting playPosition to 0.
                        if (myVideoView.isPlaying() && myVideoView.getCurrentPosition() > 0) {
                            myVideoView.pause();
                            playPosition = myVideoView.getCurrentPosition();
                            showVideoFrame(retriever, ivContent);
                        }

                    } else {
                        // 视频重新播放
                        if (myVideoView.isPlaying()) {
                            return;
                        }
                        // Seek only when the player is not at the saved position. For example,
                        // with 4200 ms saved and the player at 0, it seeks back to 4200 before
                        // starting.
                        if (playPosition != myVideoView.getCurrentPosition()) {
                            myVideoView.seekTo(playPosition);
                        }
                        myVideoView.start();
                    }
                }
            };

            myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 播放完成
                    videoFinished = true;
                    // The scroll listener is removed first so it cannot restart the finished video
                    // when the view becomes visible again.
                    popupWindow.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);

                    if (mediaListener != null && !videoFailed) {
                        mediaListener.onVideoCompleted();
                    }
                    if (!videoFailed) {
                        ReportManager.getInstance().reportVideoCompleted(adResponse.getReqId(), adResponse.getId());
                    }

                    // Stopping playback and clearing these listeners keeps a later prepare or
                    // completion from reporting again.
                    myVideoView.stopPlayback();
                    myVideoView.setOnCompletionListener(null);
                    myVideoView.setOnPreparedListener(null);


                    ivContent.setVisibility(View.VISIBLE);
                    // The end picture is chosen in this order: the first end image, then the first
                    // ad image, then the first cover. With none of these, the picture last shown
                    // in ivContent stays.
                    if (video.getEndImageUrls() != null && video.getEndImageUrls().size() > 0 && !video.getEndImageUrls().get(0).isEmpty()) {
                        loadImage(ivContent, video.getEndImageUrls().get(0));
                    } else if (adResponse.getImages() != null && adResponse.getImages().size() > 0 && !adResponse.getImages().get(0).isEmpty()) {
                        loadImage(ivContent, adResponse.getImages().get(0));
                    } else if (video.getCoverUrls() != null && video.getCoverUrls().size() > 0 && !video.getCoverUrls().get(0).isEmpty()) {
                        loadImage(ivContent, video.getCoverUrls().get(0));
                    }
                    myVideoView.suspend();
                    // showVideoFrame must not run after this. The scroll listener was removed
                    // above, and onActivityPaused acts only while the video is playing.
                    releaseFrameRetriever();
                }
            });

            myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.log("MobiusAd", new Object[]{"视频播放失败"});
                    videoFailed = true;
                    ReportManager.getInstance().reportVideoError(adResponse.getReqId(), adResponse.getId());
                    if (mediaListener != null) {
                        mediaListener.onVideoError(1007, "视频资源加载失败");
                    }
                    // Returning false leaves the error to VideoView's default handling.
                    // videoFailed keeps any completion that follows from being reported as a
                    // finished video.
                    return false;
                }
            });
            // Playback starts before the scroll listener is attached; the listener pauses it again
            // if the view turns out to be hidden.
            myVideoView.start();

            contentView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        } else if (adResponse.getImages() != null && adResponse.getImages().size() > 0) {
            loadImage(ivContent, adResponse.getImages().get(0));
        }

        // This is added for both image and video ads, so exposure is checked as soon as the dialog
        // lays out.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 绑定点击事件
     */
    public final void bindClickAction(View view) {
        // The ClickHandler becomes the touch listener and is stored on the session only when
        // SessionManager has a session for this request id and ad id. The click listener is set in
        // either case.
        final ClickHandler clickHandler = new ClickHandler();
        final AdSession session = SessionManager.getInstance().getSession(adResponse.getReqId(), adResponse.getId());
        if (session != null) {
            session.setClickHandler(clickHandler);
            view.setOnTouchListener(clickHandler);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handleClick reports only when the ad has already been exposed, but
                // AdActionHandler runs on every click.
                handleClick();

                AdActionHandler.getInstance().handleClick(context, adResponse);
            }
        });
    }


    /**
     * 注册生命周期处理回调
     */
    public final void registerLifecycleCallbacks(final VideoView videoView, final ImageView ivCover,
                                                 final MediaMetadataRetriever retriever) {

        // Without a context no callbacks are registered, so the video will not pause or resume
        // with the Activity.
        if (context == null) {
            return;
        }

        // These callbacks are registered on the Application, so they fire for every Activity in
        // the app, not just the one hosting this dialog.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // After completion, the callbacks remove themselves on the next resume instead of
                // restarting playback.
                if (videoFinished) {
                    ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(this);
                    return;
                }

                // playPosition 0 means nothing was saved. Otherwise it seeks only when the player
                // is somewhere else, for example 3000 ms saved and the player at 0.
                if (playPosition > 0 && playPosition != videoView.getCurrentPosition()) {
                    videoView.seekTo(playPosition);
                }
                // 继续拉起广告
                if(mediaListener != null) {
                    mediaListener.onVideoStart();
                }
                videoView.start();//继续开始视频
            }

            @Override
            public void onActivityPaused(Activity activity) {

                // It pauses only while playing, so a video that is already paused or finished
                // keeps its saved playPosition.
                if (videoView.isPlaying()) {
                    if (mediaListener != null) {
                        mediaListener.onVideoPause();
                    }
                    videoView.pause();
                    playPosition = videoView.getCurrentPosition();
                    showVideoFrame(retriever, ivCover);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        ((Activity) context).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }


    /**
     * 加载图片
     */
    public final void loadImage(final ImageView view, String url) {
        // The reply is decoded on the main thread through MainThreadExecutor, because the
        // ImageView and show() must be touched there.
        HttpClient.get(url, "", new ResponseCallback() {
            @Override
            public void onResponse(final HttpResponse response) {
                // A non-OK response is dropped without calling onRenderFail, and a decode that
                // yields a null bitmap calls neither render callback.
                if (HttpResponse.ResponseStatus.OK == response.getStatus()) {
                    MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                byte[] data = response.getBody();
                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                if (bitmap != null) {
                                    listener.onRenderSuccess();
                                    view.setVisibility(View.VISIBLE);
                                    view.setImageBitmap(bitmap);
                                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                                    // show() and handleExposure run after every successful decode,
                                    // including end images after completion; the exposed flag
                                    // keeps the exposure report to one.
                                    show();
                                    handleExposure();
                                }

                            } catch (Throwable e) {
                                listener.onRenderFail();
                                Logger.log("MobiusAd", new Object[]{"加载图片错误", e});
                            }

                        }
                    });
                }
            }
        });
    }


    /**
     * 显示视频当前帧
     */
    public final void showVideoFrame(MediaMetadataRetriever retriever, ImageView ivCover) {
        // playPosition is in milliseconds but getFrameAtTime takes microseconds, hence the factor:
        // 2500 ms becomes 2,500,000 µs. OPTION_CLOSEST picks the frame nearest that time rather
        // than the nearest key frame.
        Bitmap bitmap = retriever.getFrameAtTime(playPosition * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        ivCover.setImageBitmap(bitmap);
        ivCover.setVisibility(View.VISIBLE);
    }


    private void releaseFrameRetriever() {
        if (frameRetriever != null) {
            try {
                frameRetriever.release();
            } catch (Exception e) {
                Logger.log("MobiusAd", new Object[]{"释放视频帧读取器错误", e});
            }
            // The field is set to null after release, so a second call, such as closing after
            // completion, does nothing.
            frameRetriever = null;
        }
    }

    /**
     * 处理曝光
     */
    public final void handleExposure() {
        // exposed is set before the report is sent, so repeated layout passes or image loads
        // report exposure only once.
        if (ViewUtils.isVisible(contentView)&& !exposed){
            exposed = true;
            trackExposure();
            if(listener != null){
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdExposure();
                        // The layout listener is removed on the main thread after
                        // listener.onAdExposure, which ends further exposure checks from layout.
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    }
                });
            }
        }
    }

    /**
     * 处理广告点击事件
     */
    public final void handleClick(){
        if(!exposed){
            return;
        }
        trackClick();

        if (listener != null){
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onAdClicked();
                }
            });
        }
    }

    /**
     * 上报广告点击事件
     */
    public final void trackClick(){
        // The click is reported against the request id and ad id from the response; nothing is
        // reported when there is no response.
        if(adResponse != null){
            ReportManager.getInstance().reportClick(adResponse.getReqId(), adResponse.getId());
        }
    }

    /**
     * 上报广告曝光事件
     */
    public final void trackExposure(){
        if(adResponse != null){
            ReportManager.getInstance().reportExposure(adResponse.getReqId(), adResponse.getId());
        }
    }
}
