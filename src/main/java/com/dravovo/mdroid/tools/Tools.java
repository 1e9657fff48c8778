/*
 * Activity and view helpers: a cast-free findViewById, launching activities by class or by class
 * name with optional extras, and playing a short raw sound. Every launch except
 * openActivityForResult goes through startActivity, which attaches extras and adds the new-task
 * flag when the context is not an Activity.
 */
package com.dravovo.mdroid.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

/**
 * 常用工具类
 */
public class Tools {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewById(View parent, int id) {
        // The cast is unchecked; a wrong T fails with ClassCastException where the result is
        // assigned.
        return (T) parent.findViewById(id);
    }

    public static void openActivity(Context context, Class<?> cls) {
        openActivity(context, cls, null);
    }

    public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        startActivity(context, intent, bundle);
    }

    /**
     * 按完整类名打开页面
     */
    public static void openActivity(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        // Only this name-based overload catches ActivityNotFoundException; the class-based
        // overloads let it propagate.
        try {
            startActivity(context, intent, null);
        } catch (ActivityNotFoundException e) {
            L.e(e.getMessage());
        }
    }

    public static void openActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Needs an Activity, so no new-task flag is added; requestCode returns in that activity's
        // onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    private static void startActivity(Context context, Intent intent, Bundle bundle) {
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as an application context,
            // requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 播放raw目录下的短音效
     */
    public static void playMedia(Context context, int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        // create returns null when the resource cannot be prepared, and then nothing plays.
        if (player == null) {
            return;
        }
        // Each player releases itself when playback ends, so no reference needs to be kept.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
