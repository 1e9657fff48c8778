/*
 * Keeps one shared MediaPlayer behind a lazily created singleton. Each paly call releases any
 * earlier player before loading and starting the raw resource.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放按键等短音效，新的播放会停止上一个
 */
public class AudioPlayUtils {

    private static AudioPlayUtils sInstance;
    private MediaPlayer mPlayer;

    public static synchronized AudioPlayUtils getInstance() {
        if (sInstance == null) {
            sInstance = new AudioPlayUtils();
        }
        return sInstance;
    }

    public void paly(Context context, int rawId) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        // The application context stops the player from holding an Activity. create returns null
        // when the resource can't be prepared, and then nothing plays.
        mPlayer = MediaPlayer.create(context.getApplicationContext(), rawId);
        if (mPlayer != null) {
            mPlayer.start();
        }
    }
}
