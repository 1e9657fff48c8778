/*
 * Read-only holder for a video ad's cover image URLs, video URL and end-page image URLs. The
 * getters return the stored list references, not copies.
 */
package com.welvovio.mobius.api;

import java.util.List;

/**
 * 视频广告素材：封面、视频地址、结束页图片
 */
public class VideoInfo {
    private List<String> coverUrls;
    private String videoUrl;
    private List<String> endImageUrls;

    public List<String> getCoverUrls() {
        return coverUrls;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<String> getEndImageUrls() {
        return endImageUrls;
    }
}
