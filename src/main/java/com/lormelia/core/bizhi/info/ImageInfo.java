/*
 * Holds one wallpaper with three image sizes. Alternate Gson names let the same class read both
 * naming styles, for example "url_thumb" as well as "thumb". The getters fall back from the larger
 * size to the smaller one when a field is missing.
 */
package com.lormelia.core.bizhi.info;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一张壁纸（列表接口的一项）
 */
public class ImageInfo implements Serializable {
    private String id;
    @SerializedName(value = "thumb", alternate = {"url_thumb"})
    private String thumb;       //小图
    @SerializedName(value = "preview", alternate = {"url_mid"})
    private String preview;     //中图
    @SerializedName(value = "img", alternate = {"url"})
    private String img;         //原图

    public String getThumbSmall() {
        return thumb;
    }

    public String getThumbMiddle() {
        // A null or empty preview falls back to thumb.
        return preview != null && !preview.equals("") ? preview : thumb;
    }

    public String getUrl(Context context) {
        // Falls back from img to preview to thumb; with img "" and preview null, the result is
        // thumb.
        return img != null && !img.equals("") ? img : getThumbMiddle();
    }
}
