/*
 * Forwards render-layer events to the session registered under a request id and ad id, looking the
 * session up in SessionManager on every call. Each report method returns quietly when no session
 * is found, so events for unknown ads are dropped without error.
 */
package com.welvovio.mobius.api;

/**
 * 把渲染层的事件转给对应的广告会话（每种事件每个会话只上报一次）
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * Because the lookup runs fresh each time, a session registered after an earlier miss is found
     * on the next event.
     */
    private AdSession session(String reqId, String adId) {
        return SessionManager.getInstance().getSession(reqId, adId);
    }

    public void reportExposure(String reqId, String adId) {
        AdSession s = session(reqId, adId);
        if (s != null) s.reportShow();
    }

    public void reportClick(String reqId, String adId) {
        AdSession s = session(reqId, adId);
        if (s != null) s.reportClick();
    }

    public void reportVideoLoaded(String reqId, String adId) {
        AdSession s = session(reqId, adId);
        if (s != null) s.reportVideoLoaded();
    }

    public void reportVideoPlay(String reqId, String adId) {
        AdSession s = session(reqId, adId);
        if (s != null) s.reportVideoPlay();
    }

    /**
     * A finished video is reported as video completion on the session.
     */
    public void reportVideoCompleted(String reqId, String adId) {
        AdSession s = session(reqId, adId);
        if (s != null) s.reportVideoCompletion();
    }

    /**
     * A video error is recorded on the session as a load failure.
     */
    public void reportVideoError(String reqId, String adId) {
        AdSession s = session(reqId, adId);
        if (s != null) s.reportVideoLoadFailed();
    }
}
