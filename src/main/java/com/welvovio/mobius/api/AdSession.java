/*
 * Holds the reporting state for one ad: a set of sent-flags, the EventTracker built in the
 * constructor, and the click handler, video listener and download-link result attached later. Each
 * report method takes the session's lock, sets its own flag and hands an AdEventTask to the
 * EventExecutor singleton, so each event is queued at most once per session, however many threads
 * call it. The task later forwards the event to the tracker. fetchDownloadUrl asks the click URL
 * for a download link, writes the link into the ad response and the config, then runs the caller's
 * callback; getClickId reads from the same stored result.
 */
package com.welvovio.mobius.api;

import android.content.Context;

import com.google.gson.Gson;
import com.welvovio.mobius.api.ad.MobiusAdResponse;

import java.lang.ref.WeakReference;

public class AdSession {
    /**
     * Only fetchDownloadUrl sets this, and only when the reply has code 0. It stays null until
     * then, which is the case getClickId checks for.
     */
    public DownloadLinkResult downloadLinkResult;//下载链接结果
    public ClickHandler clickHandler;
    public VideoListener videoListener;//视频事件监听者
    public AdConfig config;
    /**
     * The sent-flags are written only inside synchronized(this) blocks in the report methods. Each
     * starts false and is never cleared here, so a session reports each event at most once.
     */
    public boolean showSent;//展示
    public boolean clickSent;
    public boolean dlOpenSent;//唤启
    public boolean dlFailSent;//唤启失败
    public boolean downloadSent;//下载
    public boolean downloadedSent;//下载完成
    public boolean installSent;//安装
    public boolean installedSent;//安装完成

    //视频播放进度
    public boolean videoPlaySent;
    public boolean play25Sent;
    public boolean play50Sent;
    public boolean play75Sent;
    public boolean videoCompletionSent;

    //视频加载
    public boolean videoLoadedSent;
    public boolean videoLoadFailSent;

    /**
     * Created in the constructor with a back-reference to this session. AdEventTask reads it
     * through getTracker and skips events once it reports that it has been released.
     */
    public EventTracker tracker;//跟踪器

    public AdSession(Context context, String requestId, String from, AdConfig config) {
        new WeakReference<>(context);
        this.config = config;
        // The flags are already false by Java default; setting them here keeps every flag in a
        // known state before the tracker is built from this session.
        showSent = false;
        clickSent = false;
        dlOpenSent = false;
        dlFailSent = false;
        downloadSent = false;
        downloadedSent = false;
        installSent = false;
        installedSent = false;
        videoPlaySent = false;
        play25Sent = false;
        play50Sent = false;
        play75Sent = false;
        videoCompletionSent = false;
        videoLoadedSent = false;
        videoLoadFailSent = false;
        tracker = new EventTracker(this);
        // init is skipped when config is null, which leaves the tracker constructed but not
        // initialised; fetchDownloadUrl also does nothing without a config.
        if (this.config != null) {
            tracker.init();
        }
    }

    public AdConfig getConfig() {
        return config;
    }

    public EventTracker getTracker() {
        return tracker;
    }

    public VideoListener getVideoListener() {
        return videoListener;
    }

    // 以下上报方法各事件只上报一次
    public void reportClick() {
        // Locking on the session makes the check and the set happen as one step, so two threads
        // calling together queue only one CLICK task. The task is submitted while the lock is
        // held, but it runs later on the executor, outside the lock. Every report method below
        // follows the same pattern.
        synchronized (this) {
            if (!clickSent) {
                clickSent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.CLICK, this));
            }
        }
    }

    public void reportDeepLinkFail() {
        synchronized (this) {
            if (!dlFailSent) {
                dlFailSent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.DL_FAIL, this));
            }
        }
    }

    public void reportDeepLinkOpen() {
        synchronized (this) {
            if (!dlOpenSent) {
                dlOpenSent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.DL_OPEN, this));
            }
        }
    }

    public void reportDownloaded() {
        synchronized (this) {
            if (!downloadedSent) {
                downloadedSent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.DOWNLOADED, this));
            }
        }
    }

    public void reportInstalled() {
        synchronized (this) {
            if (!installedSent) {
                installedSent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.INSTALLED, this));
            }
        }
    }

    public void reportShow() {
        synchronized (this) {
            if (!showSent) {
                showSent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.SHOW, this));
            }
        }
    }

    public void reportDownloadStart() {
        synchronized (this) {
            if (!downloadSent) {
                downloadSent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.DOWNLOAD, this));
            }
        }
    }

    public void reportInstallStart() {
        synchronized (this) {
            if (!installSent) {
                installSent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.INSTALL, this));
            }
        }
    }

    public void reportVideoCompletion() {
        synchronized (this) {
            if (!videoCompletionSent) {
                videoCompletionSent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.VIDEO_COMPLETION, this));
            }
        }
    }

    public void reportVideoLoadFailed() {
        synchronized (this) {
            if (!videoLoadFailSent) {
                videoLoadFailSent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.VIDEO_LOADED_FAIL, this));
            }
        }
    }

    public void reportVideoLoaded() {
        synchronized (this) {
            if (!videoLoadedSent) {
                videoLoadedSent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.VIDEO_LOADED_SUCCESS, this));
            }
        }
    }

    /**
     * The progress milestones have separate flags, so reporting 75% does not mark 25% or 50% as
     * sent; callers must report each milestone on its own.
     */
    public void reportVideoPlay25() {
        synchronized (this) {
            if (!play25Sent) {
                play25Sent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.VIDEO_PLAY_25_PERCENT, this));
            }
        }
    }

    public void reportVideoPlay50() {
        synchronized (this) {
            if (!play50Sent) {
                play50Sent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.VIDEO_PLAY_50_PERCENT, this));
            }
        }
    }

    public void reportVideoPlay75() {
        synchronized (this) {
            if (!play75Sent) {
                play75Sent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.VIDEO_PLAY_75_PERCENT, this));
            }
        }
    }

    public void reportVideoPlay() {
        synchronized (this) {
            if (!videoPlaySent) {
                videoPlaySent = true;
                EventExecutor.getInstance().execute(new AdEventTask(AdEventTask.EventType.VIDEO_PLAY, this));
            }
        }
    }

    public ClickHandler getClickHandler() {
        return clickHandler;
    }

    /**
     * 获取下载链接，成功后回调
     */
    public void fetchDownloadUrl(final MobiusAdResponse adResponse, final Runnable callback) {
        AdConfig adConfig = this.config;
        if (adConfig == null) {
            return;
        }
        // Only action type 6 sends a request. For any other type the method returns without ever
        // running callback.
        if (adConfig.getActionType() == 6) {
            // callback runs from inside onResponse, and only after both the ad response and the
            // config have received the URL.
            HttpClient.request(this.config.getClickUrl(), RequestParams.build((String) null), new ResponseCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        // A non-OK status does nothing: no URL is set and callback is never run.
                        if (response.getStatus() == HttpResponse.ResponseStatus.OK) {
                            DownloadLinkResult result = new Gson().fromJson(response.getText(), DownloadLinkResult.class);
                            // A reply whose code is missing or non-zero is not stored. The URL
                            // below is then read from whatever downloadLinkResult already held.
                            if (result != null && result.getCode() != null && result.getCode().intValue() == 0) {
                                downloadLinkResult = result;
                            }
                            adResponse.setDownloadUrl(downloadLinkResult.getData().getDownloadUrl());
                            config.setDownloadUrl(downloadLinkResult.getData().getDownloadUrl());
                            callback.run();
                        }
                    } catch (Throwable e) {
                        Logger.error("MobiusAd", "获取下载链接失败", e);
                    }
                }
            });
        }
    }

    public String getClickId() {
        // Checks each level for null and returns null when no successful reply has been stored yet
        // or when the stored reply has no click id.
        DownloadLinkResult result = this.downloadLinkResult;
        if (result != null && result.getData() != null && this.downloadLinkResult.getData().getClickId() != null) {
            return this.downloadLinkResult.getData().getClickId();
        }
        return null;
    }

    public void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }
}
