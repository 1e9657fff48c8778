/*
 * Holds hourly chime settings: on/off, mute, a work flag, a position index, a sound type, a sound
 * resource id, and the chosen hours as a comma-separated string. times starts empty, while
 * defaultTimes lists the hours 8 through 20. Nothing in this class substitutes the default when
 * times is empty; that choice is left to the code that reads the settings.
 */
package com.lormelia.core.model;

import java.io.Serializable;

/**
 * 整点报时
 */

public class JustHourInfo implements Serializable {

    private int position;
    private boolean open = false; //是否开启
    private boolean mute;//是否静音
    private boolean work;
    /**
     * Comma-separated hour list in the same form as defaultTimes. It starts empty rather than
     * null.
     */
    private String times = "";
    /**
     * Thirteen hours, 8 to 20 inclusive, separated by commas with no spaces.
     */
    private String defaultTimes = "8,9,10,11,12,13,14,15,16,17,18,19,20";

    private int soundType;
    private int soundResId;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isWork() {
        return work;
    }

    public void setWork(boolean work) {
        this.work = work;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public int getSoundType() {
        return soundType;
    }

    public void setSoundType(int soundType) {
        this.soundType = soundType;
    }

    public int getSoundResId() {
        return soundResId;
    }

    public void setSoundResId(int soundResId) {
        this.soundResId = soundResId;
    }

    public String getDefaultTimes() {
        return defaultTimes;
    }

    public void setDefaultTimes(String defaultTimes) {
        this.defaultTimes = defaultTimes;
    }
}
