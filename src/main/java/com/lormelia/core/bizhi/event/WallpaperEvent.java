/*
 * Holds two nested event classes for the wallpaper screens; neither class keeps any field.
 */
package com.lormelia.core.bizhi.event;

public class WallpaperEvent {

    /**
     * 选图模式下点选了一张图片（网络地址或本地路径）
     */
    public static class ImageClickEvent {
        public ImageClickEvent(String path) {
        }
    }

    /**
     * 详情页点击图片，切换按钮栏
     */
    public static class HiddeEvent {
    }
}
