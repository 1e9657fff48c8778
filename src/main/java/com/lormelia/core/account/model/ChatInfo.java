/*
 * Record row for the xUtils database, built on BmobInfo; each private field is bound to a column
 * of the same name.
 */
package com.lormelia.core.account.model;

import com.dravovo.mdroid.model.BmobInfo;

import org.xutils.db.annotation.Column;

public class ChatInfo extends BmobInfo {

    /**
     * isId makes this column the row's primary key.
     */
    @Column(name = "id",isId = true)
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "resId")
    private int resId;
    @Column(name = "type")
    private int type;
    @Column(name = "tags")
    private String tags;
    @Column(name = "img")
    private String img;
    @Column(name = "memo")
    private String memo;
    @Column(name = "addTime")
    private String addTime;
    @Column(name = "deleteImg")
    private String deleteImg;
    @Column(name = "money")
    private double money;
}
