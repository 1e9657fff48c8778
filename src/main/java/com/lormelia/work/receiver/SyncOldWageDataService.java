/*
 * Copies old wage data month by month from January 2019 to December of endYear: for each month it
 * queries the user's Wage rows, splits their two JSON parts into WageJbInfo and WageQjInfo lists,
 * uploads each list through ApiWage and saves it to DbJb and DbQj. Months are fetched one query at
 * a time, each Bmob callback advancing the shared Calendar and issuing the next query. After the
 * last month it posts OldDataComplateEvent and WageRefreshEvent on EventBus and stops the service.
 */
package com.lormelia.work.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.google.gson.Gson;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.work.wage.api.ApiWage;
import com.lormelia.core.work.wage.api.WageJb;
import com.lormelia.core.work.wage.api.WageQj;
import com.lormelia.core.work.wage.db.DbJb;
import com.lormelia.core.work.wage.db.DbQj;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;
import com.lormelia.work.WageEvent;
import com.lormelia.work.model.Wage;
import com.lormelia.work.model.WageTemoInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SyncOldWageDataService extends JobIntentService {

    /**
     * JobIntentService uses this fixed id to tie every enqueued intent to this class.
     */
    private static final int JOB_ID = 1002;
    private int userId = 0;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncOldWageDataService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // No network or no logged-in user ends the job; if login fails userId stays 0, which the
        // next check catches.
        if (!NetUtils.isNetworkAvailable(this)) {
            return;
        }
        if (CoreAppData.isLogin()) {
            userId = CoreAppData.getMyUserInfo().getUserId();
        }
        if (userId == 0) return;
        initData();
    }

    /**
     * mCal holds the month being fetched and is shared by the chained callbacks; the range is
     * inclusive, so 2019 to 2021 makes 36 queries.
     */
    Calendar mCal;
    int startYear = 2019, endYear = 2021;

    private void initData() {
        startYear = 2019;
        mCal = Calendar.getInstance();
        // Day of month keeps today's value; add(MONTH, 1) clamps it in shorter months without
        // skipping a month.
        mCal.set(Calendar.YEAR, startYear);
        mCal.set(Calendar.MONTH, Calendar.JANUARY);
        getData();
    }

    // 按月逐个拉取旧工资数据，直到 endYear 年 12 月
    private void getData() {
        int year = mCal.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to match the 1 to 12 values stored in Wage.
        int month = mCal.get(Calendar.MONTH) + 1;
        // This local userId shadows the field inside getData and its callback and is the one
        // written into the query and the uploaded items.
        int userId = MBaseAppData.getMyUserInfo().getUserId();

        BmobQuery<Wage> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.addWhereEqualTo("year", year);
        query.addWhereEqualTo("month", month);
        query.findObjects(new FindListener<Wage>() {
            @Override
            public void done(List<Wage> object, BmobException e) {
                if (e == null) {
                    List<WageJbInfo> jbList = new ArrayList<>();
                    List<WageQjInfo> qjList = new ArrayList<>();
                    for (Wage wage : object) {
                        WageTemoInfo wageInfo = wage.getWageInfo();
                        // A row may hold either part, both or neither; each non-empty string
                        // becomes one item, so three rows that all hold jbJson give a jbList of
                        // three.
                        if (wageInfo.getJbInfo() != null) {
                            WageJbInfo item = new WageJbInfo();
                            item.year = wageInfo.year;
                            item.month = wageInfo.month;
                            item.day = wageInfo.day;
                            item.date = wageInfo.date;
                            item.json = wageInfo.jbJson;
                            jbList.add(item);
                        }
                        if (wageInfo.getQjInfo() != null) {
                            WageQjInfo item = new WageQjInfo();
                            item.year = wageInfo.year;
                            item.month = wageInfo.month;
                            item.day = wageInfo.day;
                            item.date = wageInfo.date;
                            item.json = wageInfo.qjJson;
                            qjList.add(item);
                        }
                    }
                    if (jbList.size() > 0) {
                        WageJb item = new WageJb();
                        item.userId = userId;
                        item.year = year;
                        item.month = month;
                        // The whole month's items are serialized into one JSON array, so one
                        // upload per user and month carries every day's entry.
                        item.json = new Gson().toJson(jbList);
                        // The upload runs asynchronously and the local save follows without
                        // waiting for it.
                        synUpdateByJb(item);
                        DbJb.saveList(jbList);
                    }
                    if (qjList.size() > 0) {
                        WageQj wageQj = new WageQj();
                        wageQj.userId = userId;
                        wageQj.year = year;
                        wageQj.month = month;
                        wageQj.json = new Gson().toJson(qjList);
                        synUpdateByQj(wageQj);
                        DbQj.saveList(qjList);
                    }
                    // With endYear 2021, year 2021 and month 12 ends the walk; any earlier month
                    // advances by one and queries again.
                    boolean complate = year == endYear && month == 12;
                    if (!complate) {
                        mCal.add(Calendar.MONTH, 1);
                        getData();
                    } else {
                        EventBus.getDefault().post(new WageEvent.OldDataComplateEvent());
                        syncComplate();
                        stopSelf();
                    }
                }
            }
        });
    }

    /**
     * Sends one month's WageJb using the field userId set in onHandleWork; both callbacks are
     * empty, so the outcome is dropped.
     */
    private void synUpdateByJb(final WageJb item) {
        ApiWage.updateWageJb(this, userId, item, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }

    /**
     * Same as synUpdateByJb but for the WageQj list via ApiWage.updateWageQj.
     */
    private void synUpdateByQj(final WageQj item) {
        ApiWage.updateWageQj(this, userId, item, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }

    /**
     * Posts WageRefreshEvent so wage views can reload, then stops the service.
     */
    private void syncComplate() {
        EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
        stopSelf();
    }
}
