/*
 * Forwards one ad event to the session's tracker from an executor thread. A task holds an event
 * type and a session, and run calls the single EventTracker method that matches the type. Nothing
 * is reported when the session or its tracker is missing or the tracker has been released, so a
 * task still queued after release is dropped. This class does not remove duplicates; AdSession
 * decides whether a task is created at all.
 */
package com.welvovio.mobius.api;

public class AdEventTask implements Runnable {

    public EventType eventType;
    public AdSession session;

    public AdEventTask(EventType eventType, AdSession session) {
        this.eventType = eventType;
        this.session = session;
    }

    @Override
    public void run() {
        // This guard runs before the switch so that no track method is called on a null or
        // released tracker; in those cases the task returns without reporting anything.
        if (null == session || null == session.getTracker() || session.getTracker().isReleased()) {
            return;
        }
        EventTracker tracker = session.getTracker();
        // Each event type maps to exactly one tracker call. A null eventType would throw
        // NullPointerException here, because a Java switch on an enum reads its ordinal.
        switch (eventType) {
            case SHOW:
                //展示
                tracker.trackShow();
                break;
            case CLICK:
                //点击
                tracker.trackClick();
                break;
            case DL_OPEN:
                //唤启
                tracker.trackDeepLinkOpen();
                break;
            case DL_FAIL:
                //唤启失败
                tracker.trackDeepLinkFail();
                break;
            case DOWNLOAD:
                //下载
                tracker.trackDownloadStart();
                break;
            case DOWNLOADED:
                //下载完成
                tracker.trackDownloaded();
                break;
            case INSTALL:
                //安装
                tracker.trackInstallStart();
                break;
            case INSTALLED:
                //安装完成
                tracker.trackInstalled();
                break;
            case STARTED:
                //激活
                tracker.trackActivated();
                break;
            case VIDEO_PLAY:
                //播放视频
                tracker.trackVideoPlay();
                break;
            case VIDEO_PLAY_25_PERCENT:
                //视频播放25%
                tracker.trackVideoPlay25();
                break;
            case VIDEO_PLAY_50_PERCENT:
                //视频播放50%
                tracker.trackVideoPlay50();
                break;
            case VIDEO_PLAY_75_PERCENT:
                //视频播放75%
                tracker.trackVideoPlay75();
                break;
            case VIDEO_COMPLETION:
                //视频播放完成
                tracker.trackVideoCompletion();
                break;
            case VIDEO_LOADED_SUCCESS:
                //视频加载成功
                tracker.trackVideoLoaded();
                break;
            case VIDEO_LOADED_FAIL:
                //视频加载失败
                tracker.trackVideoLoadFailed();
                break;
            default:
                break;
        }
    }

    /**
     * These are the event kinds a task can carry. AdSession has a sent-flag and a report method
     * for every constant except STARTED.
     */
    public enum EventType {
        SHOW,//展示
        CLICK,//报点击
        DL_OPEN,//唤醒
        DL_FAIL,//唤醒失败
        DOWNLOAD,//报下载
        DOWNLOADED,//报下载完成
        INSTALL,//报安装
        INSTALLED,//报安装完成
        STARTED,//报被激活
        //视频
        VIDEO_PLAY,
        VIDEO_PLAY_25_PERCENT,
        VIDEO_PLAY_50_PERCENT,
        VIDEO_PLAY_75_PERCENT,
        VIDEO_COMPLETION,
        VIDEO_LOADED_SUCCESS,//视频加载成功
        VIDEO_LOADED_FAIL,//视频加载失败
    }
}
