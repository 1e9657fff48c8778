/*
 * Runs subsidy synchronization in the background through JobIntentService. The Intent's type extra
 * selects the operation, and work is skipped when offline, when there is no type, or when no
 * logged-in user id is available. OP_DOWN pages every server subsidy record into DbSubsidy, then
 * posts a WageRefreshEvent and stops. OP_UPDTE upserts one serialized SubsidyInfo through
 * ApiSubsidy.updateSubsidy and ignores the result.
 */
package com.lormelia.core.work.wage.api;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.work.wage.db.DbSubsidy;
import com.lormelia.core.work.wage.model.SubsidyInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SyncSubsidyService extends JobIntentService {

    /**
     * Every enqueueWork call for this service passes this same job id.
     */
    private static final int JOB_ID = 1003;
    public static final int OP_DOWN = 0;
    public static final int OP_UPDTE = 1;
    private int mType = OP_DOWN;
    /**
     * The user id stays 0 unless a logged-in user supplies one, and 0 aborts the work.
     */
    private int userId = 0;

    /**
     * Callers put an int extra named type, and for OP_UPDTE a serializable extra named info.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncSubsidyService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (!NetUtils.isNetworkAvailable(this)) {
            return;
        }
        if (intent != null && intent.hasExtra("type")) {
            if (CoreAppData.isLogin()) {
                userId = CoreAppData.getMyUserInfo().getUserId();
            }
            if (userId == 0) {
                return;
            }
            // Types other than OP_DOWN and OP_UPDTE fall through without doing anything.
            mType = intent.getIntExtra("type", OP_DOWN);
            if (mType == OP_DOWN) {
                synDown();
            } else if (mType == OP_UPDTE) {
                synUpdate(intent);
            }
        }
    }

    private void synUpdate(Intent intent) {
        if (intent.hasExtra("info")) {
            synUpdateInfo((SubsidyInfo) intent.getSerializableExtra("info"));
        }
    }

    private void synUpdateInfo(SubsidyInfo info) {
        // The owner is stamped from the logged-in user before upload, whatever value the
        // SubsidyInfo carried.
        WageSubsidy item = info.getWageSubsidy();
        item.userId = userId;
        ApiSubsidy.updateSubsidy(this, userId, item, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Resets paging so each download pass starts at the first page.
     */
    private void synDown() {
        page = 1;
        synDownList();
    }

    /**
     * These fields hold paging state across the asynchronous callbacks that chain one page request
     * to the next.
     */
    int page = 1, pageSize = 10;

    private void synDownList() {
        ApiSubsidy.getSubsidyList(page, pageSize, new ApiDataCallback<List<SubsidyInfo>>() {
            @Override
            public void onSuccess(List<SubsidyInfo> data) {
                if (data != null) {
                    DbSubsidy.saveList(data);
                    // a full page means more may follow
                    if (data.size() == pageSize){
                        page++;
                        synDownList();
                    }else{
                        syncComplate();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    private void syncComplate() {
        // Posting the event lets subscribers reload subsidy data that was just written to
        // DbSubsidy.
        EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
        stopSelf();
    }
}
