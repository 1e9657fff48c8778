/*
 * Runs sync jobs between the local DbFinancical store and Financial objects on the Bmob backend,
 * chosen by the "type" extra. Type 0 syncs the one entry passed in. Type 1 uploads every entry
 * from DbFinancical.getSynList. Type 2 first pages the user's server data down through
 * ApiFinancial, then does the same upload. Each upload is routed to save, update or delete by the
 * entry's sync type and objId. Each finished request calls synInfoComplate, which uses mPending to
 * wait for the last one before posting SyncComplateEvent and stopping the service. All state sits
 * in fields of the one service instance, so later starts reuse it.
 */
package com.lormelia.core.account.util;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.NotifyUtil;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.lormelia.core.account.api.ApiFinancial;
import com.lormelia.core.account.bmob.server.Financial;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 同步数据服务
 *
 */
public class SyncAccountDataService extends Service {

    private NotifyUtil mNotifyUtil;
    private int mType = 0;
    /**
     * Read from the logged-in user on each start. If the user info is missing, it keeps the value
     * from an earlier start, and a value of 0 blocks all work.
     */
    private int userId = 0;
    private Handler mHandler;
    /**
     * Offset of the next page in the login download. It is reset to 0 on each type-2 start and
     * advanced by each page's count.
     */
    private int skip = 0;
    /**
     * Count of listed entries whose server request has not finished yet. synList raises it and
     * synInfoComplate lowers it.
     */
    private int mPending = 0;

    private void setNotify() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pintent = PendingIntent.getActivity(SyncAccountDataService.this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = ResourceUtils.getIdByName(this, "drawable", "ic_launcher");
        if (icon == 0) {
            icon = ResourceUtils.getIdByName(this, "drawable", "app_icon");
        }
        String appName = AppUtils.getAppName(SyncAccountDataService.this);
        String content = appName + "正在同步记账数据";
        String title = "同步记账数据";
        int id = 100;
        mNotifyUtil = new NotifyUtil(SyncAccountDataService.this, id);
        mNotifyUtil.notify_normal_singline(pintent, icon, title, title, content, true, true, false);
    }

    private void clearNotify() {
        if (mNotifyUtil != null) {
            mNotifyUtil.clear();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each guard returns early without starting any work and without stopping the service.
        if (!NetUtils.isNetworkAvailable(this)) {
            return super.onStartCommand(intent, flags, startId);
        }

        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        if (!intent.hasExtra("type")) {
            return super.onStartCommand(intent, flags, startId);
        }

        // getUserId is compared with null, so it can be absent; in that case userId keeps its
        // previous value.
        if (MBaseAppData.getMyUserInfo() != null && MBaseAppData.getMyUserInfo().getUserId() != null) {
            userId = MBaseAppData.getMyUserInfo().getUserId();
        }
        if (userId == 0) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Created on the thread running onStartCommand and used only to delay the login paging.
        mHandler = new Handler();
        // Type values other than 0, 1 and 2 match no branch and start nothing.
        mType = intent.getIntExtra("type", 0);
        if (mType == 0) {
            //单条数据
            synInfo((FinancialInfo) intent.getSerializableExtra("info"));
        } else if (mType == 1) {
            synList();
        } else if (mType == 2) {
            //登录同步
            skip = 0;
            synLogin();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();


    }

    private void sysAllData() {
        L.v("同步所有数据");
    }


    /**
     * 同步列表中的数据
     */
    private void synList() {
        // An empty list ends the run at once through synInfoComplate. Otherwise mPending grows by
        // the list size before any request is sent.
        List<FinancialInfo> list = DbFinancical.getSynList();
        if (list.size() == 0) {
            //同步完成
            synInfoComplate();
            return;
        }
        mPending += list.size();
        for (FinancialInfo info : list) {
            synInfo(info);
        }
    }

    /**
     * 登录同步
     */
    private void synLogin() {
        // Each page request runs 200 ms after being posted. With pages of 50 and 20 items, skip
        // goes 0, 50, 70; the empty third page posts SyncComplateEvent and starts the upload. A
        // failed page goes straight to the upload with whatever was already fetched.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiFinancial.getUserFinancicalList(skip, new ApiDataCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer listCount) {
                        if (listCount > 0) {
                            skip += listCount;
                            synLogin();
                        } else {
                            EventBus.getDefault().post(new MDroidEvent.SyncComplateEvent());
                            synList();
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        synList();
                    }
                });
            }
        }, 200);
    }

    /**
     * 同步单条数据
     *
     * @param info
     */
    private void synInfo(final FinancialInfo info) {
        // A null entry or a missing user returns without a server request and without calling
        // synInfoComplate.
        if (info == null) return;

        if (userId == 0) {
            return;
        }
        // Server object built from the local entry and stamped with the cached userId, so the
        // server record matches the owner filter used for queries.
        Financial item = info.getFinancial();
        item.setUserId(userId);

        // 同步类型 3 表示删除
        if (info.getSynType() != 3) {
            //非删除（可能是添加或编辑）
            synAddEdit(item, info);
        } else {
            synDelete(item, info);
        }
    }

    private void synAddEdit(Financial item, final FinancialInfo info) {
        // A null or empty objId means the server holds no copy yet, so the entry is saved as new.
        // Otherwise the existing record is updated.
        if (info.getObjId() == null || info.getObjId().equals("")) {
            //没有objId，是新增数据，需要添加
            synAdd(item, info);
        } else {
            //修改数据
            synUpdate(item, info);
        }
    }

    private void synAdd(Financial item, final FinancialInfo info) {
        // On success, the server-assigned id is written back along with the Normal sync type, so
        // later edits go through update. On failure the local row stays as it was. The completion
        // is counted either way.
        item.save(new SaveListener<String>() {
            @Override
            public void done(String objId, BmobException e) {
                if (e == null) {
                    //同步成功
                    info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                    info.setObjId(objId);
                    DbFinancical.update(info);
                    //刷新数据
                    EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0, null));
                }
                synInfoComplate();
            }

        });
    }

    private void synUpdate(final Financial item, final FinancialInfo info) {
        // This checks the Financial's own objectId rather than the entry's objId. When it is
        // empty, no request is made.
        if (item.getObjectId() == null || item.getObjectId().equals("")) {
            //没有objectId，不能编辑数据
        } else {
            item.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if (e == null) {
                        info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                        DbFinancical.update(info);
                        //刷新数据
                        EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0, null));
                    }
                    synInfoComplate();
                }
            });
        }
    }

    private void synDelete(Financial item, final FinancialInfo info) {
        // Success removes the local row by id. Error code 101 is handled the same way, and any
        // other error keeps the row.
        item.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    DbFinancical.delete(info.getId());
                } else {
                    if (e.getErrorCode() == 101) {
                        DbFinancical.delete(info.getId());
                    }
                }
                synInfoComplate();
            }
        });
    }

    /**
     * Once no listed entries are still pending, ends the sync by notifying listeners, removing the
     * notification and stopping the service.
     */
    private void synInfoComplate() {
        // Decrements only while something is pending. With mPending 3, the first two completions
        // leave 2 and 1 and return, and the third reaches 0 and ends the run. With mPending 0, as
        // for a single type-0 entry, the first completion ends it.
        if (mPending > 0 && --mPending > 0) {
            return;
        }
        EventBus.getDefault().post(new MDroidEvent.SyncComplateEvent());
        clearNotify();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
