/*
 * Static wrappers over Glide that load a URL into an ImageView. Variants add full disk caching, a
 * placeholder resource shown while loading and on error, or a circular crop.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide加载图片
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImageCache(Context context, String url, ImageView imageView) {
        // ALL stores both the original download and the transformed result, so later loads can
        // come from disk.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void loadImageCache(Context context, String url, ImageView imageView, int placeholder) {
        // The same placeholder id is also used as the error image.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    public static void loadCircularImage(Context context, String url, ImageView imageView, int placeholder) {
        // The options start from a circle crop, and the placeholder and cache settings are added
        // on top.
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }
}
