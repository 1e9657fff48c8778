/*
 * Stores one day's leave record as a database row whose json column holds a serialized
 * WageItemInfo, keyed by year, month, day and a date string. Each local add, update or delete that
 * succeeds triggers an upload when the user is logged in and online, mirroring WageJbInfo.
 */
package com.lormelia.core.work.wage.model;

import com.google.gson.Gson;
import com.dravovo.mdroid.model.BmobImpl;
import com.dravovo.mdroid.model.BmobInfo;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.work.wage.db.DbQj;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 请假信息
 */
@Table(name = "WageQjInfo")
public class WageQjInfo extends BmobInfo implements BmobImpl, Cloneable{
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

    @Override
    public WageQjInfo clone() {
        WageQjInfo wageQjInfo = null;
        try {
            wageQjInfo = (WageQjInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return wageQjInfo;
    }
    /**
     * Yields null for a null or empty json column rather than an empty item.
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
        // A non-positive id from DbQj.save skips the upload.
        id = DbQj.save(this);
        if(id>0){
            updateToServer();
        }
    }

    @Override
    public void update() {
        if(DbQj.update(this)){
            updateToServer();
        }
    }

    @Override
    public void delete() {
        if(DbQj.delete(id)){
            updateToServer();
        }
    }

    /**
     * 上传到服务器
     */
    private void updateToServer(){
        // The leave record goes in the second data slot with null in the first, the reverse of
        // WageJbInfo's upload call.
        if(CoreAppData.isLogin()&&NetUtils.isNetworkAvailable(CoreAppData.globalContext)){
            SynUtil.synWageData(CoreAppData.globalContext,1, null,this);
        }
    }
}
