/*
 * Screen helpers: dp-to-pixel conversion from display density, screen size, rendering a ScrollView
 * or a WebView's full content height into a bitmap that BitmapUtils then saves, and briefly waking
 * the screen. All methods are static and keep no state, and the two image methods return "" when
 * no bitmap can be made.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.ScrollView;

/**
 * 屏幕相关
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 将ScrollView的全部内容保存为图片，返回路径，失败返回""
     */
    public static String createImageByScrollView(Context context, ScrollView scrollView) {
        // A null bitmap short-circuits to "", so saveToAlbum is never reached without one; this
        // variant saves to the album, not the cache.
        Bitmap bitmap = ScreenShot.getSrollViewBitmap(null, scrollView);
        return bitmap == null ? "" : BitmapUtils.saveToAlbum(context, bitmap);
    }

    /**
     * 将WebView的全部内容保存为图片，返回路径，失败返回""
     */
    public static String createImageByWebView(Context context, WebView webView) {
        int width = webView.getWidth();
        // getContentHeight is in density-independent units, so it is scaled to pixels to match
        // getWidth, e.g. 1200 at density 3 gives 3600 px.
        int height = (int) (webView.getContentHeight() * webView.getResources().getDisplayMetrics().density);
        // A size is 0 when the view is not laid out or has no content, and createBitmap rejects a
        // zero dimension.
        if (width <= 0 || height <= 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // RGB_565 has no alpha channel, so the canvas is filled white first to give page areas
        // without a background a defined color.
        canvas.drawColor(Color.WHITE);
        webView.draw(canvas);
        return BitmapUtils.saveAsBitmapToCache(context, bitmap);
    }

    /**
     * 点亮屏幕（闹钟提醒）
     */
    @SuppressWarnings("deprecation")
    public static void WakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, rather than only
        // keeping an already lit screen on.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "mdroid:alarm");
        // The timeout releases the lock by itself after 10 seconds, so no reference is kept and no
        // release call is needed.
        wl.acquire(10 * 1000L);
    }
}
