/*
 * One selectable option for menus: display name, an untyped value, a color or icon resource int
 * and a checked flag.
 */
package com.dravovo.mdroid.model;

import java.io.Serializable;

/**
 * 菜单/选择项：名称、值、颜色（或图标资源id）、是否选中
 */
public class MenuParamInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Typed as Object, so readers must cast back to whatever was stored.
     */
    private Object value;
    /**
     * Left at 0 by the two-argument constructor.
     */
    private int color;
    /**
     * Name and value have no setters; only color and this flag change after construction.
     */
    private boolean checked = false;

    public MenuParamInfo(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public MenuParamInfo(String name, Object value, int color) {
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
