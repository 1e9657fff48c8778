/*
 * Process-wide registry of ad sessions, keyed by the request id and ad id joined with an
 * underscore. Lookups synchronize on the single instance.
 */
package com.welvovio.mobius.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 请求id + 广告id 保存的广告会话
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private final Map<String, AdSession> mSessions = new HashMap<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized AdSession getSession(String reqId, String adId) {
        // The key is built by string concatenation, so null ids appear as "null". For example,
        // reqId "r1" and adId "7" give the key "r1_7".
        return mSessions.get(reqId + "_" + adId);
    }
}
