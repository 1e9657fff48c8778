/*
 * An xUtils table row that pairs a remote wallpaper address with a local file path.
 */
package com.lormelia.core.bizhi.info;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已下载的壁纸：远程地址与本地文件
 */
@Table(name = "ImageDbnfo")
public class ImageDbnfo {
    /**
     * id is the primary key column; the two-argument constructor leaves it at 0.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "url")
    private String url;
    @Column(name = "filePath")
    private String filePath;

    /**
     * The no-argument constructor lets the database layer create instances when it reads rows.
     */
    public ImageDbnfo() {
    }

    public ImageDbnfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }
}
