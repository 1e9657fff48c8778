/*
 * Image helpers built on Android's Bitmap APIs: sampled decoding, saving to the cache or picture
 * folders, tinting, scaling and PNG encoding. Both save methods build a file name from
 * StringUtils.createFileName and pass it to the private save. save picks PNG or JPEG from the file
 * extension and reports failure as an empty string.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class BitmapUtils {

    /**
     * 按所需宽高采样解码资源图片，reqWidth/reqHeight为0时原尺寸
     */
    public static Bitmap bitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (reqWidth > 0 && reqHeight > 0) {
            // The first pass reads only the image size into options and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            int sample = 1;
            // Doubles the sample while the next halving still meets both requested sizes. For
            // example, 1000x800 with a request of 200x200 goes 1, 2, 4, then stops because
            // 1000/8=125 is under 200, so it decodes at 250x200.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            // Must be reset, or the second decode would again return only the bounds and no
            // bitmap.
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 保存到缓存目录，返回路径，失败返回""
     */
    public static String saveAsBitmapToCache(Context context, Bitmap bitmap) {
        File dir = context.getExternalCacheDir();
        // The external cache is null when shared storage is unavailable, so the internal cache is
        // used.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return save(bitmap, new File(dir, StringUtils.createFileName() + ".png"));
    }

    /**
     * 保存到相册目录，返回路径，失败返回""
     */
    public static String saveToAlbum(Context context, Bitmap bitmap) {
        String name = StringUtils.createFileName() + ".jpg";
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppUtils.getAppName(context));
        String path = save(bitmap, new File(dir, name));
        // If writing under public Pictures fails, the image goes to the app's own pictures
        // directory, or to its internal files directory when that is null.
        if (path.equals("")) {
            File own = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            path = save(bitmap, new File(own != null ? own : context.getFilesDir(), name));
        }
        return path;
    }

    private static String save(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return "";
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The caller's extension decides the encoding, so cache files become PNG and album
            // files JPEG. PNG ignores the quality of 100.
            Bitmap.CompressFormat format = file.getName().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            L.e(e.getMessage());
            return "";
        }
    }

    /**
     * 图片着色
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps the source alpha and replaces its colour, so transparent areas stay
        // transparent and opaque pixels take color.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // Separate x and y factors stretch the image to exactly width x height without keeping its
        // shape. For example, 100x50 to 200x200 scales by 2 and 4.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
