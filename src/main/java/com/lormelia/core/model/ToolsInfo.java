/*
 * Serializable tile for the tools grid, whose url is read according to type. Per the class
 * comment, type 0 is a web address, 1 is an Activity class name and 100 is a reminder type. A tile
 * can be built empty and filled by setters, or built complete in one call with type, name, icon
 * and url.
 */
package com.lormelia.core.model;

import java.io.Serializable;

/**
 * 工具格子的一项。type：0网页，1 url为Activity类名，2历史上的今天，100 url为提醒类型
 */
public class ToolsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String name;
    private int icon;
    private String url;

    public ToolsInfo() {
    }

    public ToolsInfo(int type, String name, int icon, String url) {
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
