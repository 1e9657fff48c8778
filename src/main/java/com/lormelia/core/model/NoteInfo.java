/*
 * Memo entry stored in the local NoteInfo table and synced to Bmob when a user is signed in. add,
 * update and delete each set a sync-operation type first, then write through DbNotes. They call
 * SynUtil.synNoteData only when CoreAppData.getMyUserInfo returns a user. delete also cancels any
 * reminder alarm before touching storage. getNote copies the syncable fields into a Note for
 * upload.
 */
package com.lormelia.core.model;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.BmobImpl;
import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bmob.service.Note;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.remind.SchedulerNote;
import com.lormelia.core.remind.db.DbNotes;

import java.util.UUID;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 备忘录
 */
@Table(name = "NoteInfo")
public class NoteInfo extends BmobInfo implements BmobImpl {
    private static final long serialVersionUID = 1L;

    @Column(name = "id", isId = true)
    private int id;

    /**
     * Random value set at construction, not by the database. It takes the low 64 bits of a UUID,
     * applies Math.abs, and then narrows the result to int, which keeps only the lower 32 bits.
     */
    @Column(name = "uuid")
    private int uuid = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits());

    @Column(name = "type")
    private String type;

    @Column(name = "title")
    private String title;

    @Column(name = "txt")
    private String txt = "";

    @Column(name = "lunar_mode")
    private boolean lunar_mode = false;//农历

    @Column(name = "addTime")
    private String addTime = "";

    /**
     * Empty rather than null by default, so delete's alarm check sees no alarm for a note that
     * never had one set.
     */
    @Column(name = "alarmTime")
    private String alarmTime = "";

    @Column(name = "isEnabled")
    private boolean isEnabled = false;//开启提醒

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public boolean isLunar_mode() {
        return lunar_mode;
    }

    public void setLunar_mode(boolean lunar_mode) {
        this.lunar_mode = lunar_mode;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    /**
     * Marks the note as an Add for sync, then saves it. The row id that DbNotes.save returns is
     * kept in id, so later update and delete calls can find the row.
     */
    @Override
    public void add() {
        setSynType(MBaseConstants.SyncOpType.Add.getType());
        // Assigned before the sync call, so the object passed to synNoteData already carries its
        // local id.
        id = DbNotes.save(this);
        if (CoreAppData.getMyUserInfo() != null) {//用户登录
            SynUtil.synNoteData(CoreAppData.getInstance(), 0, this);
        }
    }

    /**
     * Reloads the stored row only to copy its objId, so an instance rebuilt by the caller keeps
     * its Bmob object id. id must name an existing row, because getInfo's result is used directly.
     */
    @Override
    public void update() {
        setObjId(DbNotes.getInfo(id).getObjId());
        setSynType(MBaseConstants.SyncOpType.Update.getType());
        DbNotes.update(this);
        if (CoreAppData.getMyUserInfo() != null) {
            SynUtil.synNoteData(CoreAppData.getInstance(), 0, this);
        }
    }

    /**
     * Works on the copy loaded by id rather than on this instance. The alarm cancelled and the row
     * removed or marked are therefore the persisted ones.
     */
    @Override
    public void delete() {
        NoteInfo info = DbNotes.getInfo(id);
        //1、关闭闹钟
        if (info.getAlarmTime() != null && !info.getAlarmTime().equals("")) {
            // Cancelling is skipped when the stored alarmTime is null or empty.
            SchedulerNote.cancelAlarm(CoreAppData.globalContext, info);
        }
        //2、删除本地数据
        info.setSynType(MBaseConstants.SyncOpType.Delete.getType());
        // With no signed-in user, no sync follows, so the row is removed at once. Otherwise the
        // row is kept, updated with the Delete sync type, and handed to synNoteData.
        if (CoreAppData.getMyUserInfo() == null) {//未登录删除
            DbNotes.delete(info.getId());
        } else {
            DbNotes.update(info);
            SynUtil.synNoteData(CoreAppData.getInstance(), 0, info);
        }
    }

    /**
     * Builds the upload form from the content fields plus the Bmob object id and user id. The
     * local id, uuid and addTime are not copied.
     */
    public Note getNote() {
        Note note = new Note();
        note.setObjectId(getObjId());
        note.setUserId(getUserId());
        note.setTitle(getTitle());
        note.setTxt(getTxt());
        note.setLunar_mode(isLunar_mode());
        note.setEnabled(isEnabled());
        note.setAlarmTime(getAlarmTime());
        note.setType(getType());
        return note;
    }
}
