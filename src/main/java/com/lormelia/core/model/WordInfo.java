/*
 * Daily sentence that xUtils maps to a local WordInfo table and that also extends BmobObject. id
 * is the local primary key, while the BmobObject base carries its own object id. Only getters
 * exist, so the five columns are filled by the database or by reflection.
 */
package com.lormelia.core.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 每日一句：本地缓存（xUtils 表）与云端（Bmob 表）共用
 */
@Table(name = "WordInfo")
public class WordInfo extends BmobObject implements Serializable {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "dateline")
    private String dateline;    //yyyy-MM-dd

    @Column(name = "text")
    private String text;

    @Column(name = "thumb")
    private String thumb;

    @Column(name = "img")
    private String img;

    public String getDateline() {
        return dateline;
    }

    public String getText() {
        return text;
    }

    public String getThumb() {
        return thumb;
    }

    public String getImg() {
        return img;
    }
}
