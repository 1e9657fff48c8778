/*
 * Wraps one MediaPlayer that loops a ringtone Uri with alarm usage attributes. play creates the
 * player lazily, resets, configures, prepares and starts it. On any failure, play tries the system
 * default alarm sound. stop stops and releases the player and clears the field, so the next play
 * builds a new one.
 */
package com.lormelia.core.remind;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 循环播放闹钟铃声（闹钟音频流），直到 stop
 */
public class AlarmRingtonePlayer {
    private final Context mContext;
    private MediaPlayer mPlayer;

    public AlarmRingtonePlayer(Context context) {
        mContext = context;
    }

    public void initialize() {
        mPlayer = new MediaPlayer();
    }

    public void play(Uri uri) {
        if (mPlayer == null) {
            initialize();
        }
        try {
            // reset returns a reused player to the idle state, which is the only state in which
            // setDataSource is allowed.
            mPlayer.reset();
            mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            mPlayer.setDataSource(mContext, uri);
            mPlayer.setLooping(true);
            // prepare is synchronous and blocks the calling thread until the source is ready.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            Uri fallback = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // The equality check ends the recursion: if the default alarm Uri also fails, the
            // nested call sees uri equal to fallback and stops, so nothing plays.
            if (fallback != null && !fallback.equals(uri)) {
                play(fallback);
            }
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
