/*
 * Persists one month's subsidy, deduction and other-item lists as a database row, with each list
 * kept as a JSON string column. Getters parse a column into a list and setters write the list back
 * as JSON. The JSON fields are the source of truth: a getter re-parses its column on every call,
 * so edits to a returned list reach the row only after the list is passed back to the matching
 * setter. add and update write locally first. They push to the server only when that write
 * succeeds and the user is logged in with a network.
 */
package com.lormelia.core.work.wage.model;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.model.BmobImpl;
import com.dravovo.mdroid.model.BmobInfo;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.work.wage.api.WageSubsidy;
import com.lormelia.core.work.wage.db.DbSubsidy;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 月份补助
 */
@Table(name = "SubsidyInfo")
public class SubsidyInfo extends BmobInfo implements BmobImpl, Cloneable {

    @Column(name = "id",isId = true)
    public int id;

    @Column(name = "year")
    public int year;

    @Column(name = "month")
    public int month;

    @Column(name = "subsidyJson")
    public String subsidyJson;

    @Column(name = "deductJson")
    public String deductJson;

    @Column(name = "otherJson")
    public String otherJson;

    private List<SubsidyItemInfo> subsidyList;
    private List<SubsidyItemInfo> deductList;
    private List<SubsidyItemInfo> otherList;

    /**
     * Copies the persisted columns and the inherited user id into a WageSubsidy; the cached list
     * fields are not read, so list edits not yet passed to a setter are absent.
     */
    public WageSubsidy getWageSubsidy(){
        WageSubsidy wageSubsidy = new WageSubsidy();
        wageSubsidy.userId = getUserId();
        wageSubsidy.year = year;
        wageSubsidy.month = month;
        wageSubsidy.subsidyJson = subsidyJson;
        wageSubsidy.deductJson = deductJson;
        wageSubsidy.otherJson = otherJson;
        return wageSubsidy;
    }

    /**
     * When subsidyJson is set, a new list is parsed on each call and replaces the cache; a null
     * column, or the JSON text null, yields an empty list instead of null.
     */
    public List<SubsidyItemInfo> getSubsidyList() {
        if(subsidyJson!=null){
            subsidyList = CoreAppData.getGson().fromJson(subsidyJson,new TypeToken<List<SubsidyItemInfo>>(){}.getType());
        }
        if(subsidyList == null){
            subsidyList = new ArrayList<>();
        }
        return subsidyList;
    }

    /**
     * Passing null stores the JSON text null, which the getter later turns back into an empty
     * list.
     */
    public void setSubsidyList(List<SubsidyItemInfo> subsidyList) {
        this.subsidyList = subsidyList;
        subsidyJson = CoreAppData.getGson().toJson(subsidyList);
    }

    public List<SubsidyItemInfo> getDeductList() {
        if(deductJson!=null){
            deductList = CoreAppData.getGson().fromJson(deductJson,new TypeToken<List<SubsidyItemInfo>>(){}.getType());
        }
        if(deductList == null){
            deductList = new ArrayList<>();
        }

        return deductList;
    }

    public void setDedusctList(List<SubsidyItemInfo> deductList) {
        this.deductList = deductList;
        deductJson = CoreAppData.getGson().toJson(deductList);
    }

    public List<SubsidyItemInfo> getOtherList() {
        if(otherJson!=null){
            otherList = CoreAppData.getGson().fromJson(otherJson,new TypeToken<List<SubsidyItemInfo>>(){}.getType());
        }
        if(otherList == null){
            otherList = new ArrayList<>();
        }

        return otherList;
    }

    public void setOtherList(List<SubsidyItemInfo> otherList) {
        this.otherList = otherList;
        otherJson = CoreAppData.getGson().toJson(otherList);
    }

    @Override
    public void add() {
        // id is set from save's result, and the upload runs only when a positive id comes back.
        id = DbSubsidy.save(this);
        if(id>0){
            updateToServer();
        }
    }

    /**
     * Uploads only when DbSubsidy.update reports success, so a failed local write never reaches
     * the server.
     */
    @Override
    public void update() {
        if(DbSubsidy.update(this)){
            updateToServer();
        }
    }

    @Override
    public void delete() {

    }

    /**
     * 上传到服务器
     */
    private void updateToServer(){
        if(CoreAppData.isLogin()&&NetUtils.isNetworkAvailable(CoreAppData.globalContext)){
            SynUtil.synWageSubsidy(CoreAppData.globalContext,1,this);
        }
    }
}
