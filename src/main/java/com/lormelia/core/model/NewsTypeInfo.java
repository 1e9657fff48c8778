/*
 * Serializable news channel that pairs a title with a URL. It can be built empty and filled
 * through the setters, or built complete in one call with both values.
 */
package com.lormelia.core.model;

import java.io.Serializable;

/**
 * 新闻频道
 */
public class NewsTypeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String url;

    public NewsTypeInfo() {
    }

    public NewsTypeInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
