/*
 * An Android Service that pushes locally changed attendance records to Bmob, and after login first
 * pulls the server's records. onStartCommand picks the mode from the "type" extra. Mode 0 syncs
 * the single AttendanceInfo in "info". Mode 1 splits every pending row from DbAttendance into
 * insert, update and delete batches. Mode 2 calls ApiAttendance.getUserAttendanceList and then
 * runs mode 1 whether the pull succeeded or not. Rows the server confirms are marked Normal, with
 * their objectId, or removed locally. syncComplate posts SyncComplateEvent, clears the
 * notification and stops the service.
 */
package com.lormelia.core.bmob.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.bmob.v3.BmobBatch;
import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BatchResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.NotifyUtil;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.module.work.attendance.DbAttendance;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SyncAttendanceDataService extends Service {

    /**
     * Mode of the most recent start: 0 for one record, 1 for a batch push, 2 after login.
     */
    private int mType = 0;
    private NotifyUtil mNotifyUtil;
    /**
     * 0 means no user. It is only overwritten while signed in, so otherwise it keeps the value
     * from an earlier start.
     */
    private int userId = 0;

    private void setNotify() {
        // 点击通知时使用的PendingIntent
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                SyncAttendanceDataService.this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 通知小图标，没有ic_launcher时使用app_icon
        int smallIcon = ResourceUtils.getIdByName(this, "drawable", "ic_launcher");
        if (smallIcon == 0) {
            smallIcon = ResourceUtils.getIdByName(this, "drawable", "app_icon");
        }
        String title = AppUtils.getAppName(this) + "正在同步考勤数据";
        // The NotifyUtil is kept in a field so that clearNotify can remove the same notification
        // once syncing ends.
        mNotifyUtil = new NotifyUtil(this, 100);
        mNotifyUtil.notify_normal_singline(pendingIntent, smallIcon, "同步数据", "同步数据", title, true,
                true, false);
    }

    private void clearNotify() {
        if (mNotifyUtil != null) {
            mNotifyUtil.clear();
        }
    }

    public SyncAttendanceDataService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no network nothing is synced and stopSelf is not called; pending rows keep their
        // sync state for a later start.
        if (!NetUtils.isNetworkAvailable(this)) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent == null || !intent.hasExtra("type")) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            if (CoreAppData.isLogin()) {
                userId = CoreAppData.getMyUserInfo().getUserId();
            }
            // Without a user id there is nothing to attribute uploads to, so the start is ignored.
            if (userId == 0) {
                return super.onStartCommand(intent, flags, startId);
            }
            mType = intent.getIntExtra("type", 0);
            // Any type other than 0, 1 or 2 leaves the service running without doing anything.
            if (mType == 0) {
                // A missing info extra yields null, and synInfo then returns immediately.
                AttendanceInfo info = (AttendanceInfo) intent.getSerializableExtra("info");
                synInfo(info);
            } else if (mType == 1) {
                synList();
            } else if (mType == 2) {
                synLogin();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void synList() {
        final List<AttendanceInfo> synList = DbAttendance.getSynList();
        // Even with nothing pending, syncComplate runs, so listeners still get the completion
        // event and the service stops.
        if (synList == null || synList.size() == 0) {
            syncComplate();
            return;
        }
        // The progress notification is shown only when there are pending rows.
        setNotify();
        // Each sync list runs parallel to its db list: element i of syncAddList belongs to
        // dbAddList element i. The batch callbacks rely on this index match.
        final List<BmobObject> syncAddList = new ArrayList<>();
        final List<BmobObject> syncUpdateList = new ArrayList<>();
        final List<BmobObject> syncDeleteList = new ArrayList<>();
        final List<AttendanceInfo> dbAddList = new ArrayList<>();
        final List<AttendanceInfo> dbUpdateList = new ArrayList<>();
        final List<AttendanceInfo> dbDeleteList = new ArrayList<>();
        for (AttendanceInfo info : synList) {
            Attendance bmob = info.getAttendance();
            bmob.setUserId(userId);
            // synType 1 marks a pending add or edit; any other value from getSynList is handled as
            // a pending delete.
            if (info.getSynType() == 1) {
                //新增或编辑数据
                if (info.getObjId() == null || info.getObjId().equals("")) {
                    //新增数据
                    syncAddList.add(bmob);
                    dbAddList.add(info);
                } else {
                    //编辑数据
                    syncUpdateList.add(bmob);
                    dbUpdateList.add(info);
                }
            } else {
                //删除数据
                if (info.getObjId() != null && !info.getObjId().equals("")) {
                    syncDeleteList.add(bmob);
                    dbDeleteList.add(info);
                } else {
                    // A row deleted locally before it was ever uploaded has nothing on the server,
                    // so it is removed locally without a request.
                    DbAttendance.delete(info.getId());
                }
            }
        }
        // The counters are fields shared with the batch callbacks, so they are reset for each run.
        syncCountComplte = 0;
        syncCount = 0;
        // syncCount is the number of non-empty batches, from 0 to 3. Example: 2 adds, 0 edits and
        // 1 delete give syncCount 2, and completion waits for both callbacks.
        if (syncAddList.size() > 0) {
            syncCount++;
        }
        if (syncUpdateList.size() > 0) {
            syncCount++;
        }
        if (syncDeleteList.size() > 0) {
            syncCount++;
        }
        // This is reached when every pending row was a never-uploaded delete that was handled
        // locally above.
        if (syncCount == 0) {
            syncComplate();
            return;
        }
        if (syncAddList.size() > 0) {
            //同步新增数据
            new BmobBatch().insertBatch(syncAddList).doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> list, BmobException e) {
                    if (e == null) {
                        // Result i is mapped back to dbAddList element i, which assumes results
                        // come back in request order.
                        for (int i = 0; i < list.size(); i++) {
                            BatchResult result = list.get(i);
                            // A failed item keeps synType 1 and no objId, so the next run tries to
                            // insert it again.
                            if (result.isSuccess()) {
                                String objId = result.getObjectId();
                                AttendanceInfo info = dbAddList.get(i);
                                info.setUserId(userId);
                                info.setObjId(objId);
                                info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                                DbAttendance.update(info);
                            }
                        }
                    }
                    // The counter advances even when the whole batch fails, so completion is still
                    // reached and the service stops.
                    syncCountComplte++;
                    if (syncCountComplte == syncCount) {
                        syncComplate();
                    }
                }
            });
        }
        if (syncUpdateList.size() > 0) {
            //同步编辑数据
            new BmobBatch().updateBatch(syncUpdateList).doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> list, BmobException e) {
                    if (e == null) {
                        for (int i = 0; i < list.size(); i++) {
                            BatchResult result = list.get(i);
                            if (result.isSuccess()) {
                                String objId = result.getObjectId();
                                AttendanceInfo info = dbUpdateList.get(i);
                                info.setUserId(userId);
                                // The update result's objectId is written back over the row's
                                // existing objId.
                                info.setObjId(objId);
                                info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                                DbAttendance.update(info);
                            }
                        }
                    }
                    syncCountComplte++;
                    if (syncCountComplte == syncCount) {
                        syncComplate();
                    }
                }
            });
        }
        if (syncDeleteList.size() > 0) {
            //同步删除数据
            new BmobBatch().deleteBatch(syncDeleteList).doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> list, BmobException e) {
                    if (e == null) {
                        for (int i = 0; i < list.size(); i++) {
                            BatchResult result = list.get(i);
                            if (result.isSuccess()) {
                                // Only confirmed deletes are removed locally; failed ones stay
                                // pending for the next run.
                                AttendanceInfo info = dbDeleteList.get(i);
                                DbAttendance.delete(info.getId());
                            }
                        }
                    }
                    syncCountComplte++;
                    if (syncCountComplte == syncCount) {
                        syncComplate();
                    }
                }
            });
        }
    }

    /**
     * 登录后拉取用户数据
     */
    private void synLogin() {
        // Server rows are stored before local changes are pushed. A failed pull is ignored, and
        // the push runs either way.
        ApiAttendance.getUserAttendanceList(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer arrList) {
                synList();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                synList();
            }
        });
    }

    private void synInfo(final AttendanceInfo localInfo) {
        if (localInfo == null) {
            return;
        }
        if (userId == 0) {
            return;
        }
        final Attendance bmobInfo = localInfo.getAttendance();
        bmobInfo.setUserId(userId);
        // Same split as in synList, but for one record and with individual save, update and delete
        // calls instead of batches.
        if (localInfo.getSynType() == 1) {
            //新增或编辑数据
            if (localInfo.getObjId() == null || localInfo.getObjId().equals("")) {
                //新增数据
                synAdd(bmobInfo, localInfo);
            } else {
                //编辑数据
                synUpdate(bmobInfo, localInfo);
            }
        } else {
            //删除数据
            synDelete(bmobInfo, localInfo);
        }
    }

    private void synAdd(Attendance item, final AttendanceInfo info) {
        // Only a successful save marks the row Normal and stops the service; on failure the row
        // keeps its pending state.
        item.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if (e == null) {
                    info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    info.setObjId(s);
                    info.setUserId(userId);
                    DbAttendance.update(info);
                    //同步完成
                    syncComplate();
                }
            }
        });
    }

    private void synUpdate(Attendance item, final AttendanceInfo info) {
        item.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    DbAttendance.update(info);
                    //同步完成
                    syncComplate();
                }
            }
        });
    }

    private void synDelete(Attendance item, final AttendanceInfo info) {
        item.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                // Other errors leave the local row pending. syncComplate runs in every case.
                if (e == null) {
                    DbAttendance.delete(info.getId());
                } else {
                    if (e.getErrorCode() == 101) {
                        //数据已经被删除
                        DbAttendance.delete(info.getId());
                    }
                }
                //同步完成
                syncComplate();
            }
        });
    }

    /**
     * syncCount is the number of batches started by the current synList run, and syncCountComplte
     * is how many of their callbacks have finished. The run completes when the two are equal.
     */
    int syncCountComplte = 0;
    int syncCount = 0;

    /**
     * In mode 0 no notification was shown, so clearNotify does nothing there. The event is posted
     * in every mode.
     */
    private void syncComplate() {
        //同步完成
        EventBus.getDefault().post(new MDroidEvent.SyncComplateEvent());
        clearNotify();
        stopSelf();
    }

}
