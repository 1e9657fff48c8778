/*
 * Per-session event reporter. Each track method passes a fixed event name to track, which writes
 * it to the debug log together with the session's click id.
 */
package com.welvovio.mobius.api;

/**
 * 一个广告会话的事件上报器。本构建没有上报服务器，事件只写入日志。
 */
public class EventTracker {
    private final AdSession mSession;
    /**
     * Starts as released; isReleased returns false only after init has been called.
     */
    private boolean mReleased = true;

    public EventTracker(AdSession session) {
        mSession = session;
    }

    public void init() {
        mReleased = false;
    }

    public boolean isReleased() {
        return mReleased;
    }

    private void track(String event) {
        // The click id is read from the session on each call rather than stored in the tracker.
        Logger.log("MobiusAd", "track", event, mSession.getClickId());
    }

    public void trackShow() { track("show"); }

    public void trackClick() { track("click"); }

    public void trackDeepLinkOpen() { track("dl_open"); }

    public void trackDeepLinkFail() { track("dl_fail"); }

    public void trackDownloadStart() { track("download"); }

    public void trackDownloaded() { track("downloaded"); }

    public void trackInstallStart() { track("install"); }

    public void trackInstalled() { track("installed"); }

    public void trackActivated() { track("activated"); }

    public void trackVideoPlay() { track("video_play"); }

    /**
     * The quartile events are separate methods, and the tracker does not check play position or
     * the order of calls.
     */
    public void trackVideoPlay25() { track("video_play_25"); }

    public void trackVideoPlay50() { track("video_play_50"); }

    public void trackVideoPlay75() { track("video_play_75"); }

    public void trackVideoCompletion() { track("video_completion"); }

    public void trackVideoLoaded() { track("video_loaded"); }

    public void trackVideoLoadFailed() { track("video_load_failed"); }
}
