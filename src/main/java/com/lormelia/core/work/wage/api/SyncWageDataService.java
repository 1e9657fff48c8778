/*
 * Background job that keeps the user's wage records in step with the cloud. A "type" extra of 0
 * pages down every jb and qj row and stores the day entries locally. A value of 1 uploads the
 * whole local month around one edited jb or qj entry. onHandleWork first checks the network and
 * the login, then copies the user id into a field that the upload methods read. The download runs
 * two paging chains side by side that share page counters and done flags, and only when both flags
 * are set does it post a wage refresh event and stop the service.
 */
package com.lormelia.core.work.wage.api;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.work.wage.db.DbJb;
import com.lormelia.core.work.wage.db.DbQj;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Work arrives through enqueueWork, and JobIntentService runs onHandleWork for each queued intent
 * on a background thread, one at a time.
 */
public class SyncWageDataService extends JobIntentService {

    /**
     * JobIntentService needs one fixed job id per service class, so every enqueue of this service
     * uses this value.
     */
    private final static int JOB_ID = 1001;

    /**
     * Callers must put an int "type" extra, and for uploads a serializable "jb" and/or "qj" extra;
     * an intent without "type" is dropped in onHandleWork.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncWageDataService.class, JOB_ID, work);
    }

    /**
     * Values of the "type" extra; any other value passes every check and then does nothing.
     */
    public static final int OP_DOWN = 0;
    public static final int OP_UPDTE = 1;

    private int mType = 0;

    /**
     * Written at the start of every onHandleWork before any sync step runs, then stamped into each
     * uploaded row.
     */
    private int userId = 0;

    @Override
    protected void onHandleWork(Intent intent) {
        // Without a network the intent is dropped, and no refresh event is posted.
        if (!NetUtils.isNetworkAvailable(this)) {
            return;
        }

        if (intent == null || !intent.hasExtra("type"))
            return;

        // When not logged in, userId is reset to 0 and the job stops below.
        if (CoreAppData.isLogin()) {
            this.userId = CoreAppData.getMyUserInfo().getUserId();
        } else {
            this.userId = 0;
        }
        if (userId == 0) {
            return;
        }

        // The OP_DOWN default only applies when the extra is present but not an int, since a
        // missing "type" has already returned.
        mType = intent.getIntExtra("type", OP_DOWN);
        if (mType == OP_DOWN) {
            synDown();
        } else if (mType == OP_UPDTE) {
            synUpdate(intent);
        }
    }

    /**
     * Both extras may be present; the jb month is sent before the qj month, and each send is
     * independent of the other.
     */
    private void synUpdate(Intent intent) {
        if (intent.hasExtra("jb")) {
            WageJbInfo modelJb = (WageJbInfo) intent.getSerializableExtra("jb");
            synUpdateByJb(modelJb);
        }
        if (intent.hasExtra("qj")) {
            WageQjInfo modelQj = (WageQjInfo) intent.getSerializableExtra("qj");
            synUpdateByQj(modelQj);
        }
    }

    /**
     * Only year and month are taken from the edited entry, and the payload is every local jb row
     * of that month as one JSON array; for example, changing one day in a month with 12 stored
     * rows uploads all 12.
     */
    private void synUpdateByJb(WageJbInfo model) {
        WageJb bmobObj = new WageJb();
        bmobObj.userId = userId;
        bmobObj.year = model.year;
        bmobObj.month = model.month;
        List<WageJbInfo> list = DbJb.getSynList(bmobObj.year, bmobObj.month);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        bmobObj.json = json;
        ApiWage.updateWageJb(this, userId, bmobObj, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {

            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    private void synUpdateByQj(WageQjInfo model) {
        WageQj bmobObj = new WageQj();
        bmobObj.userId = userId;
        bmobObj.year = model.year;
        bmobObj.month = model.month;
        List<WageQjInfo> list = DbQj.getSynList(bmobObj.year, bmobObj.month);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        bmobObj.json = json;
        ApiWage.updateWageQj(this, userId, bmobObj, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {

            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    /**
     * Paging state shared between synDown and the callbacks; synDown resets it, so each download
     * run starts again at page 1.
     */
    int jbPage = 1;
    int qjPage = 1;
    int pageSize = 10;
    boolean jbDone = false;
    boolean qjDone = false;

    /**
     * Both chains start at once, and whichever finishes second sees the other's flag set and calls
     * syncComplate.
     */
    private void synDown() {
        jbPage = 1;
        qjPage = 1;
        jbDone = false;
        qjDone = false;
        synDownJb();
        synDownQj();
    }

    // 同步加班薪资数据
    private void synDownJb() {
        // Each cloud row holds one month's days. A page of exactly pageSize month rows means more may
        // follow, so the next page is fetched; a shorter or empty page ends the chain. Example: 23
        // months arrive as pages of 10, 10 and 3.
        ApiWage.getWageJblList(jbPage, pageSize, new ApiDataCallback<List<WageJb>>() {
            @Override
            public void onSuccess(List<WageJb> rows) {
                if (rows != null) {
                    List<WageJbInfo> data = new ArrayList<>();
                    for (WageJb row : rows) {
                        // A row whose json is null parses to null and is skipped instead of
                        // failing the page.
                        List<WageJbInfo> days = row.getWageList();
                        if (days != null) data.addAll(days);
                    }
                    // Only year, month, day, date and json are copied onto fresh objects, so other
                    // fields such as id come from a new WageJbInfo rather than from the cloud
                    // JSON.
                    List<WageJbInfo> list = new ArrayList<>();
                    for (WageJbInfo wageJbInfo : data) {
                        WageJbInfo modelJb = new WageJbInfo();
                        modelJb.year = wageJbInfo.year;
                        modelJb.month = wageJbInfo.month;
                        modelJb.day = wageJbInfo.day;
                        modelJb.date = wageJbInfo.date;
                        modelJb.json = wageJbInfo.json;
                        list.add(modelJb);
                    }
                    DbJb.saveList(list);
                    if (rows.size() == pageSize) {
                        jbPage++;
                        synDownJb();
                    } else {
                        // The refresh event and stop happen once the last jb and qj pages have been saved.
                        jbDone = true;
                        if (qjDone) syncComplate();
                    }

                }
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        });
    }

    // 同步请假薪资数据
    private void synDownQj() {
        // Same paging rule as synDownJb: a full page of pageSize month rows fetches the next one.
        ApiWage.getWageQjlList(qjPage, pageSize, new ApiDataCallback<List<WageQj>>() {
            @Override
            public void onSuccess(List<WageQj> rows) {
                if (rows != null) {
                    List<WageQjInfo> data = new ArrayList<>();
                    for (WageQj row : rows) {
                        List<WageQjInfo> days = row.getWageList();
                        if (days != null) data.addAll(days);
                    }
                    List<WageQjInfo> list = new ArrayList<>();
                    for (WageQjInfo wageQjInfo : data) {
                        WageQjInfo modelQj = new WageQjInfo();
                        modelQj.year = wageQjInfo.year;
                        modelQj.month = wageQjInfo.month;
                        modelQj.day = wageQjInfo.day;
                        modelQj.date = wageQjInfo.date;
                        modelQj.json = wageQjInfo.json;
                        list.add(modelQj);
                    }
                    DbQj.saveList(list);
                    if (rows.size() == pageSize) {
                        qjPage++;
                        synDownQj();
                    } else {
                        qjDone = true;
                        if (jbDone) syncComplate();
                    }
                }
            }

            // A failed qj page counts as finished, so the refresh can still fire once the jb chain
            // is done.
            @Override
            public void onError(int errorCode, String msg) {
                qjDone = true;
                if (jbDone) syncComplate();
            }
        });
    }

    // 同步结束
    private void syncComplate() {
        // Reached once per download run, from whichever chain finishes second; the event is posted
        // before stopSelf.
        EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
        stopSelf();
    }

}
