/*
 * Uploads one period record to Bmob and mirrors the outcome in the local database. A record
 * without an objectId is created, and one with an objectId is updated. On success the info is
 * marked Normal, written through DbPeriod.saveOrUpdate and returned through the callback. On
 * failure nothing is written locally, and the callback gets -1 with an empty message. Unlike the
 * other Api classes here, it tolerates a missing user.
 */
package com.lormelia.core.bmob.service;

import android.content.Context;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.db.DbPeriod;
import com.lormelia.core.module.period.PeriodRecordInfo;

public class ApiPeriod {

    /**
     * 保存经期记录
     * @param mContext
     * @param info
     * @param back
     */
    public static void saveInfo(Context mContext, PeriodRecordInfo info, final ApiDataCallback<PeriodRecordInfo> back){
        // The user id stays 0 when no user info or no id is available, so the record is still
        // sent, with userId 0.
        int userId = 0;
        if (CoreAppData.getMyUserInfo() != null && CoreAppData.getMyUserInfo().getUserId() != null) {
            userId = CoreAppData.getMyUserInfo().getUserId();
        }
        PeriodRecord data = info.getPeriodRecord();
        data.setUserId(userId);
        // A null or empty objectId means the record has never reached the server, so it is created
        // rather than updated.
        if (data.getObjectId() == null || data.getObjectId().equals("")) {
            data.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                    if (e == null) {
                        info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                        // Storing the server-assigned objectId makes the next call for this record
                        // take the update path.
                        info.setObjId(s);
                        // Both paths write to the local DB; the create path also keeps the new
                        // objectId.
                        DbPeriod.saveOrUpdate(info);
                        back.onSuccess(info);
                    } else {
                        // The BmobException detail is not passed on; callers only see -1 and an
                        // empty message.
                        back.onError(-1, "");
                    }
                }
            });
        } else {
            data.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if (e == null) {
                        // On the update path objId is already set, so only the sync state changes
                        // before the local write.
                        info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                        DbPeriod.saveOrUpdate(info);
                        back.onSuccess(info);
                    } else {
                        back.onError(-1, "");
                    }
                }
            });
        }
    }
}
