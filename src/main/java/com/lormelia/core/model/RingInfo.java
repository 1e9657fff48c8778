/*
 * One row of a ringtone list: a display name, the ringtone's Uri and a checked flag for the
 * selected state, all mutable through setters.
 */
package com.lormelia.core.model;

import android.net.Uri;

/**
 * 铃声选择列表的一项
 */
public class RingInfo {
    private String name;
    private Uri uri;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
