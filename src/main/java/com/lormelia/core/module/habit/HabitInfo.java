/*
 * Mutable, Serializable habit entry that pairs a name with an int icon resource id. It declares no
 * serialVersionUID, so the runtime computes one.
 */
package com.lormelia.core.module.habit;

import java.io.Serializable;

/**
 * 习惯
 */
public class HabitInfo implements Serializable {
    private String name;
    private int iconResId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
