// Stand-in for the Mobius ad SDK's MobiusAdResponse (com.welvovio.mobius.api.ad): one delivered ad. The ad
// service is not available in this build, so no response is ever delivered; this is the plain data holder.
package com.welvovio.mobius.api.ad;

import com.welvovio.mobius.api.VideoInfo;

import java.util.List;

public class MobiusAdResponse {
    private String reqId;
    private String id;
    private String title;
    private String desc;
    private int creativeType;
    private List<String> images;
    private List<VideoInfo> videos;
    private boolean autoPlayMuted;
    private String downloadUrl;

    public String getReqId() {
        return reqId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /** 4 = video. */
    public int getCreativeType() {
        return creativeType;
    }

    public List<String> getImages() {
        return images;
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    public boolean isAutoPlayMuted() {
        return autoPlayMuted;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
