/*
 * Builds one share image: a centered bold title, each listed picture scaled to the content width,
 * then an optional square bottom image, all on a white canvas 1080 px wide, written as JPEG into
 * the cache. setData must come before startDraw; draw reads mInfo on a new thread and reports the
 * file path or failure to the listener from that thread.
 */
package com.dravovo.mdroid.tools.imageshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 把标题、图片和底部图片拼成一张分享图，在后台线程保存为文件；回调也在后台线程
 */
public class PictureShareUtil {

    /**
     * Output width in px; content is WIDTH minus PADDING on each side, 1000 px.
     */
    private static final int WIDTH = 1080;
    /**
     * Gap in px at the edges and between blocks.
     */
    private static final int PADDING = 40;

    private final Activity mActivity;
    private Listener mListener;
    private PitureShareInfo mInfo;

    public interface Listener {
        void onSuccess(String path);

        void onFail();
    }

    public PictureShareUtil(Activity aty) {
        this.mActivity = aty;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setData(PitureShareInfo info) {
        this.mInfo = info;
    }

    public void startDraw() {
        // A new thread per call; any Throwable, including a null mInfo, ends as onFail.
        new Thread(() -> {
            String path = null;
            try {
                path = draw();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // With no listener set, the result is dropped.
            if (mListener != null) {
                if (path != null) {
                    mListener.onSuccess(path);
                } else {
                    mListener.onFail();
                }
            }
        }).start();
    }

    private String draw() throws Exception {
        int contentWidth = WIDTH - PADDING * 2;
        // 标题
        StaticLayout titleLayout = null;
        // A null or empty title gives no title block.
        if (mInfo.mTitle != null && !mInfo.mTitle.equals("")) {
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.parseColor("#333333"));
            textPaint.setTextSize(48);
            textPaint.setFakeBoldText(true);
            // Wrapped at the content width, centered, with 1.2 line spacing and no extra font
            // padding.
            titleLayout = new StaticLayout(mInfo.mTitle, textPaint, contentWidth,
                    Layout.Alignment.ALIGN_CENTER, 1.2f, 0, false);
        }
        // 图片，按内容宽度缩放
        List<Bitmap> images = new ArrayList<>();
        if (mInfo.imageList != null) {
            for (String p : mInfo.imageList) {
                // Null paths and files that fail to decode are skipped.
                Bitmap b = p == null ? null : decode(p);
                if (b != null) images.add(b);
            }
        }
        // Resource id 0 means no bottom image.
        Bitmap bottom = mInfo.mBootomImageResId == 0 ? null
                : BitmapFactory.decodeResource(mActivity.getResources(), mInfo.mBootomImageResId);
        // Fails when there is neither a title nor a picture; a bottom image alone is not enough.
        if (images.isEmpty() && titleLayout == null) {
            return null;
        }

        int height = PADDING;
        if (titleLayout != null) height += titleLayout.getHeight() + PADDING;
        for (Bitmap b : images) {
            // Each picture keeps its aspect ratio at 1000 px wide, e.g. 2000x1500 becomes 750
            // high; the drawing loop uses the same formula, so this height matches what is drawn.
            height += b.getHeight() * contentWidth / b.getWidth() + PADDING;
        }
        // The bottom image is drawn as a 240x240 square whatever its own size.
        int bottomSize = 240;
        if (bottom != null) height += bottomSize + PADDING;

        Bitmap result = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int top = PADDING;
        if (titleLayout != null) {
            canvas.save();
            // StaticLayout draws at the origin, so the canvas is shifted to the padding and
            // restored afterwards.
            canvas.translate(PADDING, top);
            titleLayout.draw(canvas);
            canvas.restore();
            top += titleLayout.getHeight() + PADDING;
        }
        for (Bitmap b : images) {
            int h = b.getHeight() * contentWidth / b.getWidth();
            canvas.drawBitmap(b, null, new Rect(PADDING, top, PADDING + contentWidth, top + h), paint);
            top += h + PADDING;
        }
        if (bottom != null) {
            // Horizontally centered: (1080 - 240) / 2 = 420.
            int left = (WIDTH - bottomSize) / 2;
            canvas.drawBitmap(bottom, null, new Rect(left, top, left + bottomSize, top + bottomSize), paint);
        }

        // External cache when available, otherwise the internal cache.
        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the millisecond timestamp in the name keeps successive shares
            // from overwriting each other.
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * 按宽度采样读取，避免大图占用过多内存
     */
    private Bitmap decode(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The bounds-only pass reads the size without allocating pixels; outWidth stays at 0 or
        // below when the file is not a decodable image.
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0) return null;
        // Picks the largest power of two that keeps the decoded width at least 1080: width 4000
        // gives 2 (2000 px), width 2000 gives 1.
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= WIDTH) sample *= 2;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
