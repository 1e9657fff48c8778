/*
 * Pushes locally pending RememberInfo changes to the Bmob backend, then marks or removes the local
 * rows once the server confirms them. onStartCommand reads an int "type" extra and picks one of
 * three paths: one RememberInfo passed as the serializable "info" extra, the whole pending list
 * from DbRemember, or a remote fetch followed by the list push. The list path groups rows into
 * add, update and delete batches and tracks finished batches with two shared counters. Completion
 * posts a SyncComplateEvent on EventBus, clears the progress notification and stops the service.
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
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.db.DbRemember;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Started-only service: onBind returns null, so callers drive it through Intents passed to
 * startService.
 */
public class SyncRememberDataService extends Service {

    /**
     * Last "type" extra read by onStartCommand: 0 selects a single item, 1 the pending list, 2 a
     * fetch followed by the list.
     */
    private int mType = 0;
    /**
     * User id written onto each outgoing Remember; stays 0 until onStartCommand finds a logged-in
     * user with an id, and keeps its last value across later start commands.
     */
    private int userId = 0;


    /**
     * Assigned only in setNotify, so it is null on the single-item path.
     */
    private NotifyUtil mNotifyUtil;


    /**
     * Shows a single-line progress notification with id 100 for a list sync; the PendingIntent
     * wraps an empty Intent.
     */
    private void setNotify() {
        Intent intentData = new Intent();
        intentData.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intentData, PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = ResourceUtils.getIdByName(this, "drawable", "ic_launcher");
        // A lookup result of 0 is treated as not found, so a second drawable name is tried.
        if (icon == 0) {
            icon = ResourceUtils.getIdByName(this, "drawable", "app_icon");
        }
        String contentText = AppUtils.getAppName(this) + "正在同步生日-纪念日-倒数日";
        mNotifyUtil = new NotifyUtil(this, 100);
        mNotifyUtil.notify_normal_singline(activity, icon, "同步数据", "同步数据",
                contentText, true, true, false);
    }

    /**
     * The null check matters because syncComplate also runs after single-item syncs, which never
     * create the notification.
     */
    private void clearNotify() {
        if (mNotifyUtil != null)
            mNotifyUtil.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without network or a "type" extra the call returns at once; nothing is synced and the
        // service is not stopped here.
        if (!NetUtils.isNetworkAvailable(this)) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent == null || !intent.hasExtra("type"))
            return super.onStartCommand(intent, flags, startId);

        // If there is no user or no id, userId keeps its previous value, 0 on a fresh instance.
        if (CoreAppData.getMyUserInfo() != null && CoreAppData.getMyUserInfo().getUserId() != null)
            userId = CoreAppData.getMyUserInfo().getUserId();
        mType = intent.getIntExtra("type", 0);
        // A type other than 0, 1 or 2 starts no sync.
        if (mType == 0) {
            RememberInfo info = (RememberInfo) intent.getSerializableExtra("info");
            synInfo(info);
        } else if (mType == 1) {
            synList();
        } else if (mType == 2) {
            synLogin();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * synList counters: syncCount holds the number of non-empty batches (0 to 3) and
     * syncCountComplte grows once per batch callback; completion fires when they match.
     */
    int syncCountComplte = 0;
    int syncCount = 0;

    /**
     * 同步集合
     */
    private void synList() {
        List<RememberInfo> list = DbRemember.getSynList();
        // An empty or null pending list still completes, so listeners get the event and the
        // service stops.
        if (list == null || list.size() == 0) {
            syncComplate();
            return;
        }
        setNotify();
        List<BmobObject> adds = new ArrayList<>();
        List<BmobObject> updates = new ArrayList<>();
        List<BmobObject> deletes = new ArrayList<>();
        final List<RememberInfo> syncAddList = new ArrayList<>();
        final List<RememberInfo> syncUpdateList = new ArrayList<>();
        final List<RememberInfo> syncDeleteList = new ArrayList<>();
        // Each BmobObject and its RememberInfo are appended together so their indices line up for
        // the batch callbacks.
        for (int i = 0; i < list.size(); i++) {
            RememberInfo item = list.get(i);
            Remember remember = item.getRemember();
            remember.setUserId(userId);
            // Only sync type 1 is upserted here, split by whether an objId exists; any other type
            // with an objId goes to the delete batch.
            if (item.getSynType() == 1) {
                if (item.getObjId() == null || item.getObjId().equals("")) {
                    adds.add(remember);
                    syncAddList.add(item);
                } else {
                    updates.add(remember);
                    syncUpdateList.add(item);
                }
            } else {
                // only records already on the server need a remote delete
                if (item.getObjId() != null && !item.getObjId().equals("")) {
                    deletes.add(remember);
                    syncDeleteList.add(item);
                } else if (item.getSynType() == MBaseConstants.SyncOpType.Delete.getType()) {
                    // Without an objId only Delete rows are removed locally; rows of other types
                    // are left untouched in the database.
                    DbRemember.delete(item.getId());
                }
            }
        }

        syncCountComplte = 0;
        // Example: 0 adds, 2 updates and 1 delete give 0, then 1, then 2, so two callbacks are
        // needed before syncComplate.
        syncCount = adds.size() > 0 ? 1 : 0;
        syncCount = updates.size() > 0 ? ++syncCount : syncCount;
        syncCount = deletes.size() > 0 ? ++syncCount : syncCount;
        // Reached when every pending row was handled locally or skipped.
        if (syncCount == 0) {
            syncComplate();
            return;
        }
        if (adds.size() > 0) {
            BmobBatch batch = new BmobBatch();
            batch.insertBatch(adds);
            batch.doBatch(new QueryListListener<BatchResult>() {

                @Override
                public void done(List<BatchResult> o, BmobException e) {
                    // A whole-batch error leaves every row pending but still counts the batch
                    // below, so completion is never blocked; individual failed results are skipped
                    // too.
                    if (e == null) {
                        // Results are matched to syncAddList by position, so it must stay aligned
                        // with adds as passed to insertBatch.
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                String objId = result.getObjectId();
                                RememberInfo info = syncAddList.get(i);
                                info.setUserId(userId);
                                info.setObjId(objId);
                                // With its objId stored and the row marked Normal, a later edit is
                                // routed to update instead of insert.
                                info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                                DbRemember.update(info);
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

        if (updates.size() > 0) {
            BmobBatch batch = new BmobBatch();
            batch.updateBatch(updates);
            // Same pattern as the insert batch: successful results stamp user id, objId and Normal
            // on the syncUpdateList entry at the same index.
            batch.doBatch(new QueryListListener<BatchResult>() {

                @Override
                public void done(List<BatchResult> o, BmobException e) {
                    if (e == null) {
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                String objId = result.getObjectId();
                                RememberInfo info = syncUpdateList.get(i);
                                info.setUserId(userId);
                                info.setObjId(objId);
                                info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                                DbRemember.update(info);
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

        if (deletes.size() > 0) {
            BmobBatch batch = new BmobBatch();
            batch.deleteBatch(deletes);
            // Each successful delete result removes the matching local row; failed ones stay in
            // the database.
            batch.doBatch(new QueryListListener<BatchResult>() {

                @Override
                public void done(List<BatchResult> o, BmobException e) {
                    if (e == null) {
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                RememberInfo info = syncDeleteList.get(i);
                                DbRemember.delete(info.getId());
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
     * 同步登录
     */
    private void synLogin() {
        //login-->get list-->add list-->update list-->delete list
        ApiRemember.getUserRememberList(new ApiDataCallback<Integer>() {

            // Both outcomes call synList, so local changes are pushed whether or not the fetch
            // succeeded; the returned data is not used.
            @Override
            public void onSuccess(Integer data) {
                synList();
            }

            @Override
            public void onError(int errorCode, String errorTip) {
                synList();
            }
        });
    }

    /**
     * 同步单条数据
     */
    private void synInfo(final RememberInfo info) {
        // A null info or unknown user returns without syncing, posting the event or stopping the
        // service.
        if (info == null)
            return;
        if (userId == 0)
            return;
        Remember remember = info.getRemember();
        remember.setUserId(userId);
        // Here every type except Delete is upserted, unlike synList, which upserts only type 1; a
        // Delete row is sent to the server even without an objId.
        if (info.getSynType() != MBaseConstants.SyncOpType.Delete.getType()) {
            if (info.getObjId() == null || info.getObjId().equals("")) {
                synAdd(remember, info);
            } else {
                synUpdate(remember, info);
            }
        } else {
            synDelete(remember, info);
        }
    }

    /**
     * On success the returned objId is stored and the row marked Normal; on failure the row is
     * unchanged, and completion runs either way.
     */
    private void synAdd(Remember item, final RememberInfo info) {
        item.save(new SaveListener<String>() {
            @Override
            public void done(String objId, BmobException e) {
                if (e == null) {
                    info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    info.setObjId(objId);
                    DbRemember.update(info);
                }
                syncComplate();
            }
        });
    }

    /**
     * Keeps the existing objId and only marks the row Normal on success.
     */
    private void synUpdate(Remember item, final RememberInfo info) {
        item.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    DbRemember.update(info);
                }
                syncComplate();
            }
        });
    }

    /**
     * The local row is removed only on success or error code 101; any other error leaves it in
     * place.
     */
    private void synDelete(Remember item, final RememberInfo info) {
        item.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    DbRemember.delete(info.getId());
                } else if (e.getErrorCode() == 101) {
                    // the record does not exist remotely, drop it locally
                    DbRemember.delete(info.getId());
                }
                syncComplate();
            }
        });
    }

    /**
     * 完成同步
     */
    private void syncComplate() {
        // The event is posted first, then the notification is cleared and the service stops
        // itself.
        EventBus.getDefault().post(new MDroidEvent.SyncComplateEvent());
        clearNotify();
        this.stopSelf();
    }
}
