/*
 * Holds a read-only category filled by Gson; getId supplies the pid for the category list
 * requests, and getName supplies the title.
 */
package com.lormelia.core.bizhi.info;

import java.io.Serializable;

/**
 * 壁纸分类
 */
public class ImageTypeInfo implements Serializable {
    private String id;
    private String name;
    private String cover;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
