/*
 * A ledger entry stored locally through the xUtils @Table/@Column mapping and mirrored to the
 * cloud as a Financial. add and update write the local table, set the sync-operation type from
 * MBaseConstants.SyncOpType, and pass the record to SynAccountUtil.synAccountData. delete syncs
 * only for a signed-in user. getFinancial builds the cloud object from the same fields.
 */
package com.lormelia.core.account.model;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.BmobImpl;
import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.bmob.server.Financial;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.util.SynAccountUtil;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 记账记录
 */
@Table(name = "FinancialInfo")
public class FinancialInfo extends BmobInfo implements BmobImpl {
    private static final long serialVersionUID = 1L;

    /**
     * Local primary key. add takes it from DbFinancical.save's return value, and update and delete
     * look up the stored row by it.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "type")
    private int type;       //0:支出，1:收入
    @Column(name = "name")
    private String name;    //类别名称
    @Column(name = "resId")
    private int resId;
    @Column(name = "money")
    private double money;
    @Column(name = "addTime")
    private String addTime;
    @Column(name = "memo")
    private String memo;
    @Column(name = "img")
    private String img;
    @Column(name = "deleteImg")
    private String deleteImg;

    private int count = 1;  //报表合并条数（一条记录计 1），不存库

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setDeleteImg(String deleteImg) {
        this.deleteImg = deleteImg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void add() {
        // The sync type is set before saving, so the stored row already carries the Add type when
        // it is synced.
        setSynType(MBaseConstants.SyncOpType.Add.getType());
        id = DbFinancical.save(this);
        SynAccountUtil.synAccountData(AccountAppData.getInstance(), 0, this);
    }

    @Override
    public void update() {
        // Copies the cloud object id from the stored row, so an edited copy without one still
        // points at the same cloud object; if no row exists, the current objId is kept.
        FinancialInfo old = DbFinancical.getInfo(id);
        if (old != null) setObjId(old.getObjId());
        setSynType(MBaseConstants.SyncOpType.Update.getType());
        DbFinancical.update(this);
        SynAccountUtil.synAccountData(AccountAppData.getInstance(), 0, this);
    }

    @Override
    public void delete() {
        // Works on the stored row rather than on this object, and does nothing when no row has
        // this id.
        FinancialInfo info = DbFinancical.getInfo(id);
        if (info == null) return;
        info.setSynType(MBaseConstants.SyncOpType.Delete.getType());
        if (!AccountAppData.isLogin()) {//未登录直接删除
            DbFinancical.delete(info.getId());
        } else {
            // When signed in, the row is kept, marked Delete and passed to sync instead of being
            // removed locally.
            DbFinancical.update(info);
            SynAccountUtil.synAccountData(AccountAppData.getInstance(), 0, info);
        }
    }

    public Financial getFinancial() {
        // Copies the fields the cloud class has (not id or deleteImg); objId becomes the objectId
        // and userId comes from the inherited getter.
        Financial f = new Financial();
        f.setObjectId(getObjId());
        f.userId = getUserId();
        f.type = type;
        f.name = name;
        f.resId = resId;
        f.money = money;
        f.addTime = addTime;
        f.memo = memo;
        f.img = img;
        return f;
    }
}
