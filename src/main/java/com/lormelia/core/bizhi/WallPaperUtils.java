package com.lormelia.core.bizhi;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.ui.WallPaperDetailActivity;
import com.lormelia.core.bizhi.ui.WallpaperSearchActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WallPaperUtils {

    public static void openDetail(Context context, ImageInfo info) {
        List<ImageInfo> list = new ArrayList<>();
        list.add(info);
        openDetail(context, list);
    }

    /**
     * The detail pager gets an empty end page after the images: it shows no picture and the
     * detail screen gives the last page no buttons.
     */
    public static void openDetail(Context context, List<ImageInfo> list) {
        List<ImageInfo> pages = new ArrayList<>(list);
        pages.add(new ImageInfo());
        Bundle bundle = new Bundle();
        bundle.putString("json", MBaseAppData.getGson().toJson(pages));
        Tools.openActivity(context, WallPaperDetailActivity.class, bundle);
    }

    public static void openSearch(Context context, String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        Tools.openActivity(context, WallpaperSearchActivity.class, bundle);
    }

    /**
     * Sets the image file as wallpaper. type is the WallpaperManager target (1 home screen, 2 lock
     * screen); before Android 7 there is only the home screen. Returns false on failure.
     */
    public static boolean saveWallpaper(String filePath, int type) {
        WallpaperManager manager = WallpaperManager.getInstance(MBaseAppData.globalContext);
        try (InputStream in = new FileInputStream(filePath)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.setStream(in, null, true, type);
            } else {
                manager.setStream(in);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
