/*
 * Plain data for PictureShareUtil: imageList may be null, and bottom id 0 means no bottom image.
 */
package com.dravovo.mdroid.tools.imageshare;

import java.util.List;

/**
 * 分享图片的内容：标题、图片路径列表、底部图片（如二维码）的资源id
 */
public class PitureShareInfo {
    public String mTitle;
    public int mBootomImageResId;
    public List<String> imageList;

    public PitureShareInfo() {
    }
}
