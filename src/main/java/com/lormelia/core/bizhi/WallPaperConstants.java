/*
 * Holds shared wallpaper settings: a static flag for pick mode and a random placeholder colour.
 */
package com.lormelia.core.bizhi;

import java.util.Random;

public class WallPaperConstants {

    /**
     * 选图模式：为 true 时点击图片发送 WallpaperEvent.ImageClickEvent，而不是打开详情
     */
    public static boolean ImageClickEvent = false;

    private static final int[] BG_COLORS = {R.color.wallpaper_bg_1, R.color.wallpaper_bg_2,
            R.color.wallpaper_bg_3, R.color.wallpaper_bg_4};
    private static final Random RANDOM = new Random();

    /**
     * 图片加载前的随机底色
     */
    public static int bgRandom() {
        // Returns a colour resource id, not a colour value, so it must be resolved through
        // resources before use.
        return BG_COLORS[RANDOM.nextInt(BG_COLORS.length)];
    }
}
