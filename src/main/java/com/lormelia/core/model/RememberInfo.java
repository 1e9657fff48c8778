/*
 * Birthday, anniversary or countdown record, mapped by xUtils to the RememberInfo table. add,
 * update and delete each pair a DbRemember write with SchedulerRemember alarm calls, and they call
 * SynUtil.synRememberData only when a user is logged in. getRemember copies the persisted fields
 * into a Remember object. compareTo orders records by the transient day distance, which is set
 * from outside and never stored.
 */
package com.lormelia.core.model;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.BmobImpl;
import com.dravovo.mdroid.model.BmobInfo;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.bmob.service.Remember;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.remind.db.DbRemember;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.UUID;

/**
 * 生日 / 纪念日 / 倒数日，type：0生日，1纪念日，2倒数日
 */
@Table(name = "RememberInfo")
public class RememberInfo extends BmobInfo implements BmobImpl, Comparable<RememberInfo> {
    private static final long serialVersionUID = 1L;

    @Column(name = "id", isId = true)
    private int id;

    /**
     * Each new instance draws a random value; the (int) cast keeps only the low 32 bits of the
     * absolute long. When a row is loaded, the stored column replaces this value.
     */
    @Column(name = "uuid")
    private int uuid = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits());

    @Column(name = "type")
    private int type;

    @Column(name = "name")
    private String name = "";

    @Column(name = "brithday")
    private String brithday = "";

    @Column(name = "lunar_mode")
    private boolean lunar_mode = false;

    @Column(name = "mobile")
    private String mobile = "";

    @Column(name = "txt")
    private String txt = "";

    @Column(name = "head")
    private String head = "";

    //提前提醒天数，逗号分隔
    @Column(name = "alarms")
    private String alarms = "0";

    /**
     * With these defaults a new record reminds at 09:00 until other values are set.
     */
    @Column(name = "alarm_hour")
    private int alarm_hour = 9;

    @Column(name = "alarm_minutes")
    private int alarm_minutes = 0;

    /**
     * Not columns, so xUtils does not store them. Being transient, Java serialization and Gson
     * skip them too. A copy rebuilt without running field initializers holds null in dayDistance,
     * and compareTo maps that null to 0.
     */
    private transient Integer dayDistance = 0;
    private transient int yearDistance = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUuid() {
        return uuid;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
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

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public boolean isLunar_mode() {
        return lunar_mode;
    }

    public void setLunar_mode(boolean lunar_mode) {
        this.lunar_mode = lunar_mode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getAlarms() {
        return alarms;
    }

    public void setAlarms(String alarms) {
        this.alarms = alarms;
    }

    public int getAlarm_hour() {
        return alarm_hour;
    }

    public void setAlarm_hour(int alarm_hour) {
        this.alarm_hour = alarm_hour;
    }

    public int getAlarm_minutes() {
        return alarm_minutes;
    }

    public void setAlarm_minutes(int alarm_minutes) {
        this.alarm_minutes = alarm_minutes;
    }

    public Integer getDayDistance() {
        return dayDistance;
    }

    public void setDayDistance(int dayDistance) {
        this.dayDistance = dayDistance;
    }

    public int getYearDistance() {
        return yearDistance;
    }

    public void setYearDistance(int yearDistance) {
        this.yearDistance = yearDistance;
    }

    /**
     * 提醒设置的显示文字，如"当天,提前1天"
     */
    public String formatSnoozed() {
        StringBuilder sb = new StringBuilder();
        if (alarms == null || alarms.equals("")) {
            return "";
        }
        // Each comma-separated token is trimmed and then compared with the values from
        // CoreConstants.dayAlarm(). Labels follow the order of the stored tokens. A token with no
        // match adds nothing, and a repeated token adds its label twice. Example: "0, 1" gives the
        // names of the entries valued 0 and 1, joined by a comma.
        for (String s : alarms.split(",")) {
            for (MenuParamInfo info : CoreConstants.dayAlarm()) {
                if (info.getValue().toString().equals(s.trim())) {
                    // The comma goes only between labels, so the result never starts or ends with
                    // a separator.
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(info.getName());
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void add() {
        // The Add mark is set before the save so the stored row carries it. The id returned by
        // DbRemember.save is assigned before setAlarm and the sync call receive this object.
        setSynType(MBaseConstants.SyncOpType.Add.getType());
        id = DbRemember.save(this);
        SchedulerRemember.setAlarm(CoreAppData.globalContext, this);
        // When no user is logged in, the record stays local with its Add mark.
        if (CoreAppData.getMyUserInfo() != null) {
            SynUtil.synRememberData(CoreAppData.getInstance(), 0, this);
        }
    }

    @Override
    public void update() {
        // The object id is taken from the row already stored under this id, so the rewritten row
        // and the sync keep the same object id. If getInfo returns null for this id, this line
        // throws.
        setObjId(DbRemember.getInfo(id).getObjId());
        setSynType(MBaseConstants.SyncOpType.Update.getType());
        DbRemember.update(this);
        // The existing alarm is cancelled first, and then a new one is set from the edited fields.
        SchedulerRemember.cancelAlarm(CoreAppData.globalContext, this);
        SchedulerRemember.setAlarm(CoreAppData.globalContext, this);
        if (CoreAppData.getMyUserInfo() != null) {
            SynUtil.synRememberData(CoreAppData.getInstance(), 0, this);
        }
    }

    @Override
    public void delete() {
        // This method works on a copy loaded by id, not on this object, so the cancel, the mark
        // and the write all use the stored values. If getInfo returns null, the next line throws.
        RememberInfo info = DbRemember.getInfo(id);
        SchedulerRemember.cancelAlarm(CoreAppData.globalContext, info);
        info.setSynType(MBaseConstants.SyncOpType.Delete.getType());
        // When logged out, the row is removed outright. When logged in, the row is kept with its
        // Delete mark, rewritten and passed to synRememberData.
        if (CoreAppData.getMyUserInfo() == null) {
            DbRemember.delete(info.getId());
        } else {
            DbRemember.update(info);
            SynUtil.synRememberData(CoreAppData.getInstance(), 0, info);
        }
    }

    /**
     * 按距今天数排序：未到的由近及远在前，已过的（负数）在后
     */
    @Override
    public int compareTo(RememberInfo o) {
        int a = getDayDistance() == null ? 0 : getDayDistance();
        int b = o.getDayDistance() == null ? 0 : o.getDayDistance();
        // When the signs differ, the non-negative value sorts first, and 0 counts as upcoming.
        // When the signs match, the smaller absolute value sorts first, so past items run from
        // most recent to oldest. Example: 10, -5, 0, -1, 3 sorts to 0, 3, 10, -1, -5.
        if ((a < 0) != (b < 0)) {
            return a < 0 ? 1 : -1;
        }
        return Integer.compare(Math.abs(a), Math.abs(b));
    }

    public Remember getRemember() {
        // Copies the object id and user id plus every persisted content column. The local id and
        // uuid columns and the transient distances are not copied.
        Remember r = new Remember();
        r.setObjectId(getObjId());
        r.setUserId(getUserId());
        r.setType(type);
        r.setName(name);
        r.setBrithday(brithday);
        r.setLunar_mode(lunar_mode);
        r.setMobile(mobile);
        r.setTxt(txt);
        r.setHead(head);
        r.setAlarms(alarms);
        r.setAlarm_hour(alarm_hour);
        r.setAlarm_minutes(alarm_minutes);
        return r;
    }
}
