/*
 * Base for xUtils-mapped rows carrying sync bookkeeping: a state from MBaseConstants.SyncOpType,
 * the cloud object id and the owning numeric user id.
 */
package com.dravovo.mdroid.model;

import org.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * 本地表中与云端同步的行的公共字段：同步状态（MBaseConstants.SyncOpType）、云端objectId、用户id
 */
public class BmobInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0, matching SyncOpType.Normal.
     */
    @Column(name = "synType")
    private int synType = 0;

    @Column(name = "objId")
    private String objId;

    /**
     * Integer rather than int, so a row can have no user.
     */
    @Column(name = "userId")
    private Integer userId;

    public int getSynType() {
        return synType;
    }

    public void setSynType(int synType) {
        this.synType = synType;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
