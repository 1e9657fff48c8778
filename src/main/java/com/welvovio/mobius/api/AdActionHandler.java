/*
 * Singleton that turns an ad click into a click report on the ad's session, found by request id
 * and ad id. A null response or an unknown session makes the call do nothing.
 */
package com.welvovio.mobius.api;

import android.content.Context;

import com.welvovio.mobius.api.ad.MobiusAdResponse;

/**
 * 广告点击后的动作。本构建的广告响应不带落地页或下载地址，所以只把点击记到会话上。
 */
public class AdActionHandler {
    /**
     * Created once when the class loads, so getInstance needs no locking.
     */
    private static final AdActionHandler INSTANCE = new AdActionHandler();

    public static AdActionHandler getInstance() {
        return INSTANCE;
    }

    public void handleClick(Context context, MobiusAdResponse adResponse) {
        if (adResponse == null) return;
        AdSession session = SessionManager.getInstance().getSession(adResponse.getReqId(), adResponse.getId());
        if (session != null) {
            session.reportClick();
        }
    }
}
