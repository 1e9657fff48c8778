/*
 * An album item filled by Gson from the album list reply; it is Serializable so it can travel in a
 * Bundle.
 */
package com.lormelia.core.bizhi.info;

import java.io.Serializable;

/**
 * 壁纸专辑
 */
public class AlbumInfo implements Serializable {
    public String id;
    public String name;
    public String cover;
}
