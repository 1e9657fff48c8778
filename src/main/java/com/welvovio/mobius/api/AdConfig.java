/*
 * Plain holder for an ad's action type, click URL and download URL. setDownloadUrl is the only
 * setter, so a download link obtained later can be stored on an existing config.
 */
package com.welvovio.mobius.api;

/**
 * 广告的点击配置：动作类型、点击地址和下载地址
 */
public class AdConfig {
    /**
     * 6 = 先从点击地址换取下载链接
     */
    private int actionType;
    private String clickUrl;
    private String downloadUrl;

    public int getActionType() {
        return actionType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
