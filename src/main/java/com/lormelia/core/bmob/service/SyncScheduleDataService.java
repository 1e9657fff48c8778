/*
 * Pushes locally stored to-do rows to the Bmob backend and writes the outcome back to the local
 * DbSchedule store. onStartCommand needs a network, a "type" extra and a logged-in user id, then
 * runs a single-row sync (type 0), a full sync of the rows DbSchedule.getSynList returns (type 1),
 * or a login sync (type 2) that calls ApiSchedule.getUserScheduleList and then runs the full sync.
 * Successful adds and updates mark the row Normal and store the server object id; successful
 * deletes remove the local row. The completion paths end in syncComplate, which posts a
 * SyncComplateEvent, clears the progress notification and stops the service.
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
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.db.DbSchedule;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SyncScheduleDataService extends Service {

    /**
     * Created only by setNotify, which only the full sync calls, so it stays null for single-row
     * syncs; clearNotify checks for that.
     */
    private NotifyUtil mNotifyUtil;

    private void setNotify() {
        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // getIdByName returns 0 when no drawable has that name, so "ic_launcher" is tried first
        // and "app_icon" is the fallback.
        int iconId = ResourceUtils.getIdByName(this, "drawable", "ic_launcher");
        if (iconId == 0) {
            iconId = ResourceUtils.getIdByName(this, "drawable", "app_icon");
        }
        String title = AppUtils.getAppName(this);
        // Title reads as the app name followed by the text saying to-do data is being synced.
        title += "正在同步待办数据";
        mNotifyUtil = new NotifyUtil(this, 100);
        mNotifyUtil.notify_normal_singline(pendingIntent, iconId, "同步数据", "同步数据", title, true, true, false);
    }

    /**
     * 清除提示
     */
    private void clearNotify() {
        if (mNotifyUtil != null) {
            mNotifyUtil.clear();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private int mType = 0;
    /**
     * Read from CoreAppData on each start while logged in; 0 means no user and cancels the sync.
     */
    private int userId = 0;

    int syncCountComplte = 0;//同步完成数
    /**
     * Counts non-empty batches in a full sync, from 0 to 3, not rows.
     */
    int syncCount = 0;//同步总数

    /**
     * Every branch returns the superclass result; the actual work finishes later in network
     * callbacks.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!NetUtils.isNetworkAvailable(this)) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent == null || !intent.hasExtra("type")) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (CoreAppData.isLogin()) {
            userId = CoreAppData.getMyUserInfo().getUserId();
        }
        //未登录取消同步
        if (userId == 0) {
            return super.onStartCommand(intent, flags, startId);
        }
        mType = intent.getIntExtra("type", 0);
        if (mType == 0) {//同步单条待办
            // The "info" extra must hold a serialized ScheduleInfo; when it is null, synInfo
            // returns without calling syncComplate.
            ScheduleInfo syn = (ScheduleInfo) intent.getSerializableExtra("info");
            synInfo(syn);
        } else if (mType == 1) {//同步全部待办
            synList();
        } else if (mType == 2) {//登录同步待办
            synLogin();
        }
        // Type values other than 0, 1 and 2 start nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * 同步全部待办
     */
    private void synList() {
        //获取列表
        List<ScheduleInfo> lists = DbSchedule.getSynList();
        // An empty list still posts the completion event, so listeners refresh even when there was
        // nothing to send.
        if (lists == null || lists.size() == 0) {
            //通知更新页面
            syncComplate();
            return;
        }
        // The notification is shown only once there are rows to look at.
        setNotify();
        List<BmobObject> adds = new ArrayList<>();
        List<BmobObject> updates = new ArrayList<>();
        List<BmobObject> deletes = new ArrayList<>();

        List<ScheduleInfo> synAddList = new ArrayList<>();
        List<ScheduleInfo> synUpdateList = new ArrayList<>();
        List<ScheduleInfo> synDeleteList = new ArrayList<>();
        //区分需要同步的数据
        for (ScheduleInfo schedule : lists) {
            // Each row's remote object is stamped with the current user before it goes into a
            // batch.
            Schedule remote = schedule.getSchedule();
            remote.setUserId(userId);
            // Add rows that already have an objId exist on the server, so they go out as updates.
            // Any other type counts as a delete and is sent only if it has an objId. Rows without
            // one are left here, except deletes, which are removed locally.
            if (schedule.getSynType() == MBaseConstants.SyncOpType.Add.getType()) {
                if (schedule.getObjId() == null || schedule.getObjId().equals("")) {
                    adds.add(remote);
                    synAddList.add(schedule);
                } else {
                    updates.add(remote);
                    synUpdateList.add(schedule);
                }
            } else {
                if (schedule.getObjId() != null && !schedule.getObjId().equals("")) {
                    deletes.add(remote);
                    synDeleteList.add(schedule);
                } else if (schedule.getSynType() == MBaseConstants.SyncOpType.Delete.getType()) {
                    DbSchedule.delete(schedule.getId());
                }
            }
        }
        // Counters are reset so that a previous run's counts don't carry over. For example, 2
        // adds, 0 updates and 1 delete give syncCount 2.
        syncCountComplte = 0;
        syncCount = 0;
        if (adds.size() > 0) {
            syncCount++;
        }
        if (updates.size() > 0) {
            syncCount++;
        }
        if (deletes.size() > 0) {
            syncCount++;
        }
        //没有需要提交到服务器的数据
        if (syncCount == 0) {
            // Reached when every row was a local-only delete or a row without an objId that isn't
            // an add, so no request is sent.
            syncComplate();
            return;
        }
        // A one-element array lets the anonymous listeners share and increment the counter; total
        // freezes syncCount for them.
        final int[] doneCount = {0};
        final int total = syncCount;
        //同步到服务器
        if (adds.size() > 0) {
            new BmobBatch().insertBatch(adds).doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> o, BmobException e) {
                    if (e == null) {
                        // Each batch result is paired with the local row at the same index, so
                        // synAddList must stay in the same order as adds.
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                String objId = result.getObjectId();
                                ScheduleInfo schedule = synAddList.get(i);
                                schedule.setUserId(userId);
                                schedule.setObjId(objId);
                                schedule.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                                DbSchedule.update(schedule);
                            }
                        }
                    }
                    // Incremented even when the batch failed, so a failed batch still counts
                    // toward completion. With total 2, the first callback brings it to 1 and the
                    // second to 2, which triggers syncComplate.
                    doneCount[0]++;
                    if (doneCount[0] == total) {
                        syncComplate();
                    }
                }
            });
        }
        if (updates.size() > 0) {
            new BmobBatch().updateBatch(updates).doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> o, BmobException e) {
                    if (e == null) {
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                String objId = result.getObjectId();
                                ScheduleInfo schedule = synUpdateList.get(i);
                                schedule.setUserId(userId);
                                // The object id from the result overwrites the row's objId.
                                schedule.setObjId(objId);
                                schedule.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                                DbSchedule.update(schedule);
                            }
                        }
                    }
                    doneCount[0]++;
                    if (doneCount[0] == total) {
                        syncComplate();
                    }
                }
            });
        }
        if (deletes.size() > 0) {
            new BmobBatch().deleteBatch(deletes).doBatch(new QueryListListener<BatchResult>() {
                @Override
                public void done(List<BatchResult> o, BmobException e) {
                    if (e == null) {
                        for (int i = 0; i < o.size(); i++) {
                            BatchResult result = o.get(i);
                            if (result.isSuccess()) {
                                // Only rows whose delete succeeded are removed locally; failed
                                // ones stay as they are.
                                ScheduleInfo schedule = synDeleteList.get(i);
                                DbSchedule.delete(schedule.getId());
                            }
                        }
                    }
                    doneCount[0]++;
                    if (doneCount[0] == total) {
                        syncComplate();
                    }
                }
            });
        }
    }

    /**
     * 登录同步待办
     */
    private void synLogin() {
        // The Integer result is ignored: both success and error run synList, so pending local
        // changes are pushed even if the fetch fails.
        ApiSchedule.getUserScheduleList(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                //同步本地数据
                synList();
            }

            @Override
            public void onError(int code, String msg) {
                synList();
            }
        });
    }

    /**
     * 同步单条待办
     */
    private void synInfo(final ScheduleInfo syn) {
        // These early returns skip syncComplate, so the service is not stopped on this path.
        if (syn == null) {
            return;
        }
        if (userId == 0) {
            return;
        }
        Schedule remote = syn.getSchedule();
        remote.setUserId(userId);
        // Delete-type rows go to the server whatever their objId. Other types become an add when
        // objId is null or empty, otherwise an update.
        if (syn.getSynType() == MBaseConstants.SyncOpType.Delete.getType()) {
            synDelete(remote, syn);
        } else {
            if (syn.getObjId() == null || syn.getObjId().equals("")) {
                synAdd(remote, syn);
            } else {
                synUpdate(remote, syn);
            }
        }
    }

    /**
     * 添加数据同步至服务器
     *
     * @param remote 待办
     * @param syn    同步信息
     */
    private void synAdd(Schedule remote, final ScheduleInfo syn) {
        // On failure the row is left unchanged. On success or failure, syncComplate then stops the
        // service.
        remote.save(new SaveListener<String>() {
            @Override
            public void done(String objId, BmobException e) {
                if (e == null) {
                    syn.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    syn.setObjId(objId);
                    DbSchedule.update(syn);
                }
                syncComplate();
            }
        });
    }


    /**
     * 更新数据同步至服务器
     *
     * @param remote 待办
     * @param syn    同步信息
     */
    private void synUpdate(Schedule remote, final ScheduleInfo syn) {
        remote.update(new UpdateListener() {

            @Override
            public void done(BmobException e) {
                // The objId is not touched here; only the sync type becomes Normal.
                if (e == null) {
                    syn.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    DbSchedule.update(syn);
                }
                syncComplate();
            }
        });
    }

    /**
     * 删除数据同步至服务器
     *
     * @param remote 待办
     * @param syn    同步信息
     */
    private void synDelete(Schedule remote, final ScheduleInfo syn) {
        remote.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    DbSchedule.delete(syn.getId());
                } else if (e.getErrorCode() == 101) {
                    DbSchedule.delete(syn.getId());
                }
                syncComplate();
            }
        });
    }

    /**
     * stopSelf() with no start id stops the service even if a later start's work is still running.
     */
    private void syncComplate() {
        EventBus.getDefault().post(new MDroidEvent.SyncComplateEvent());
        clearNotify();
        stopSelf();
    }
}
