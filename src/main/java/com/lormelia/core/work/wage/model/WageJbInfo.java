/*
 * Stores one day's overtime record as a database row whose json column holds a serialized
 * WageItemInfo, keyed by year, month, day and a date string. add, update and delete each change
 * the local table first. They push this record to the server only after that step succeeds, and
 * only when the user is logged in and a network is available.
 */
package com.lormelia.core.work.wage.model;

import com.google.gson.Gson;
import com.dravovo.mdroid.model.BmobImpl;
import com.dravovo.mdroid.model.BmobInfo;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.work.wage.db.DbJb;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 加班信息
 */
@Table(name = "WageJbInfo")
public class WageJbInfo extends BmobInfo implements BmobImpl, Cloneable {

    @Column(name = "id",isId = true)
    public int id;

    @Column(name = "json")
    public String json; //WageItemInfo对象的json格式

    @Column(name = "year")
    public int year;

    @Column(name = "month")
    public int month;

    @Column(name = "day")
    public int day;

    @Column(name = "date")
    public String date;

    public WageJbInfo() {
    }

    @Override
    public WageJbInfo clone() {
        WageJbInfo wageJbInfo = null;
        try {
            wageJbInfo = (WageJbInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return wageJbInfo;
    }

    /**
     * Returns null when json is null or empty, so callers must check before use.
     */
    public WageItemInfo getItemInfo() {
        WageItemInfo data = null;
        if (json != null && !json.equals("")) {
            data = new Gson().fromJson(json, WageItemInfo.class);
        }
        return data;
    }

    @Override
    public void add() {
        id = DbJb.save(this);
        if(id>0){
            updateToServer();
        }
    }

    @Override
    public void update() {
        if(DbJb.update(this)){
            updateToServer();
        }
    }

    @Override
    public void delete() {
        // Deletion goes by id, so the row must have been saved or loaded first.
        if(DbJb.delete(id)){
            updateToServer();
        }
    }

    /**
     * 上传到服务器
     */
    private void updateToServer(){
        if(CoreAppData.isLogin()&&NetUtils.isNetworkAvailable(CoreAppData.globalContext)){
            SynUtil.synWageData(CoreAppData.globalContext,1, this,null);
        }
    }
}
