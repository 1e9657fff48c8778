/*
 * Pushes locally pending note changes to the Bmob backend, then marks or removes the local rows
 * once the server confirms them. onStartCommand reads an int "type" extra and picks one of three
 * paths: one NoteInfo passed as the serializable "info" extra, the whole pending list from
 * DbNotes, or a remote fetch followed by the list push. The list path splits rows into add, update
 * and delete groups, sends each non-empty group as one batch and counts finished batches in two
 * shared fields. Completion posts a SyncComplateEvent on EventBus, clears the progress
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
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.db.DbNotes;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Started-only service: onBind returns null, so callers drive it through Intents passed to
 * startService.
 */
public class SyncNoteDataService extends Service {

    /**
     * Last "type" extra read by onStartCommand: 0 selects a single item, 1 the pending list, 2 a
     * fetch followed by the list.
     */
    private int mType = 0;
    /**
     * User id stamped on every outgoing Note; stays 0 until onStartCommand finds a logged-in user
     * with a non-null id, and keeps its last value across later start commands on the same
     * instance.
     */
    private int userId = 0;
    /**
     * Assigned only in setNotify, so it stays null on the single-item path.
     */
    private NotifyUtil mNotifyUtil;


    /**
     * Shows the progress notification with id 100 for a list sync; the PendingIntent wraps an
     * empty Intent.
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
        String contentText = AppUtils.getAppName(this) + "正在同步记事本数据";
        mNotifyUtil = new NotifyUtil(this, 100);
        mNotifyUtil.notify_normail(activity, icon, "同步数据", "同步数据",
                contentText, true, true, false);
    }

    /**
     * The null check matters because syncComplate also runs after single-item syncs, which never
     * call setNotify.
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

        // If there is no user or no id, userId keeps its previous value, which is 0 on a fresh
        // instance.
        if (CoreAppData.getMyUserInfo() != null && CoreAppData.getMyUserInfo().getUserId() != null)
            userId = CoreAppData.getMyUserInfo().getUserId();
        mType = intent.getIntExtra("type", 0);
        // A type other than 0, 1 or 2 starts no sync.
        if (mType == 0) {
            NoteInfo info = (NoteInfo) intent.getSerializableExtra("info");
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
     * Completion counters for synList: syncCount is the number of non-empty batches (0 to 3),
     * syncCountComplte grows by one per batch callback, and syncComplate runs when the two are
     * equal.
     */
    int syncCountComplte = 0;
    int syncCount = 0;

    /**
     * 同步集合
     */
    private void synList() {
        List<NoteInfo> list = DbNotes.getSynList();
        // An empty or null pending list still completes, so listeners get the event and the
        // service stops.
        if (list == null || list.size() == 0) {
            syncComplate();
            return;
        }
        setNotify();
        List<BmobObject> updates = new ArrayList<>();
        List<BmobObject> adds = new ArrayList<>();
        List<BmobObject> deletes = new ArrayList<>();
        final List<NoteInfo> syncAddList = new ArrayList<>();
        final List<NoteInfo> syncUpdateList = new ArrayList<>();
        final List<NoteInfo> syncDeleteList = new ArrayList<>();
        // Each BmobObject and its NoteInfo are appended together, so index i in a server list
        // matches index i in its sync list.
        for (int i = 0; i < list.size(); i++) {
            NoteInfo item = list.get(i);
            Note note = item.getNote();
            // The user id is written onto the outgoing Note, not onto the local NoteInfo row.
            note.setUserId(userId);
            // Add or Update rows without an objId have no server copy yet and go to insert; those
            // with one go to update; every other sync type is handled as a delete.
            if (item.getSynType() == MBaseConstants.SyncOpType.Add.getType()
                    || item.getSynType() == MBaseConstants.SyncOpType.Update.getType()) {
                if (item.getObjId() == null || item.getObjId().equals("")) {
                    adds.add(note);
                    syncAddList.add(item);
                } else {
                    updates.add(note);
                    syncUpdateList.add(item);
                }
            } else {
                // only records already on the server need a remote delete
                if (item.getObjId() != null && !item.getObjId().equals("")) {
                    deletes.add(note);
                    syncDeleteList.add(item);
                } else {
                    // A row never uploaded has nothing to delete remotely, so it is removed from
                    // the local database right away.
                    DbNotes.delete(item.getId());
                }
            }
        }
        syncCountComplte = 0;
        // Example: 3 adds, 0 updates and 1 delete give 1, then 1, then 2, so both batch callbacks
        // must arrive before syncComplate runs.
        syncCount = adds.size() > 0 ? 1 : 0;
        syncCount = updates.size() > 0 ? ++syncCount : syncCount;
        syncCount = deletes.size() > 0 ? ++syncCount : syncCount;
        // Reached when every pending row was a local-only delete.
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
                    // A whole-batch error leaves every row pending, but the batch is still counted
                    // below so completion is never blocked; individual failed results are skipped
                    // the same way.
                    if (e == null) {
                        // Results are matched to syncAddList by position, so syncAddList must stay
                        // in the same order as adds handed to insertBatch.
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                String objId = result.getObjectId();
                                NoteInfo info = syncAddList.get(i);
                                info.setUserId(userId);
                                info.setObjId(objId);
                                // With its objId stored and the row marked Normal, a later edit to
                                // this note is routed to update instead of insert.
                                info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                                DbNotes.update(info);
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
            // Same pattern as the insert batch: each successful result stamps user id, objId and
            // Normal on the syncUpdateList entry at the same position.
            batch.doBatch(new QueryListListener<BatchResult>() {

                @Override
                public void done(List<BatchResult> o, BmobException e) {
                    if (e == null) {
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                String objId = result.getObjectId();
                                NoteInfo info = syncUpdateList.get(i);
                                info.setUserId(userId);
                                info.setObjId(objId);
                                info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                                DbNotes.update(info);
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
            // Each successful delete result removes the local row at the same position; failed
            // ones stay in the database.
            batch.doBatch(new QueryListListener<BatchResult>() {

                @Override
                public void done(List<BatchResult> o, BmobException e) {
                    if (e == null) {
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                NoteInfo info = syncDeleteList.get(i);
                                DbNotes.delete(info.getId());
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
        ApiNote.getUserNoteList(new ApiDataCallback<Integer>() {

            // Both outcomes call synList, so local pending changes are pushed whether or not the
            // fetch succeeded; this userId parameter shadows the field and leaves it unchanged.
            @Override
            public void onSuccess(Integer userId) {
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
    private void synInfo(final NoteInfo info) {
        // A null info or unknown user returns without syncing, posting the event or stopping the
        // service.
        if (info == null)
            return;
        if (userId == 0)
            return;
        Note item = info.getNote();
        item.setUserId(userId);
        // Add or Update picks insert or update by whether an objId exists; any other sync type
        // goes to a remote delete, even when there is no objId.
        if (info.getSynType() == MBaseConstants.SyncOpType.Add.getType()
                || info.getSynType() == MBaseConstants.SyncOpType.Update.getType()) {
            if (info.getObjId() == null || info.getObjId().equals("")) {
                synAdd(item, info);
            } else {
                synUpdate(item, info);
            }
        } else {
            synDelete(item, info);
        }
    }

    /**
     * On success the returned objId is stored and the row marked Normal; on failure the row is
     * left as it was, and completion runs either way.
     */
    private void synAdd(Note item, final NoteInfo info) {
        item.save(new SaveListener<String>() {
            @Override
            public void done(String objId, BmobException e) {
                if (e == null) {
                    info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    info.setObjId(objId);
                    DbNotes.update(info);
                }
                syncComplate();
            }
        });
    }

    /**
     * Keeps the existing objId and only marks the row Normal on success.
     */
    private void synUpdate(Note item, final NoteInfo info) {
        item.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    DbNotes.update(info);
                }
                syncComplate();
            }
        });
    }

    /**
     * The local row is removed only on success or error code 101; any other error leaves it in
     * place.
     */
    private void synDelete(Note item, final NoteInfo info) {
        item.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    DbNotes.delete(info.getId());
                } else if (e.getErrorCode() == 101) {
                    // the record does not exist remotely, drop it locally
                    DbNotes.delete(info.getId());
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
