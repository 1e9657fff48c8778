/*
 * Downloads the signed-in user's schedules from Bmob into DbSchedule, and returns the server-side
 * total. Each fetched Schedule is converted to a ScheduleInfo, given the user id and the Normal
 * sync state, and all of them are saved together. The callback then receives the fetched count.
 * The user id comes from CoreAppData unchecked, so these methods expect a signed-in user.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.remind.db.DbSchedule;

import java.util.ArrayList;
import java.util.List;

public class ApiSchedule {

    /**
     * Pulls up to 500 schedules and stores them. The callback gets the number fetched, or -1 and
     * the Bmob message on error.
     */
    public static void getUserScheduleList(final ApiDataCallback<Integer> back) {
        final int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Schedule> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // Because of this cap, a user with more than 500 schedules gets only part of them locally.
        query.setLimit(500);
        query.findObjects(new FindListener<Schedule>() {
            @Override
            public void done(List<Schedule> object, BmobException e) {
                if (e == null) {
                    List<ScheduleInfo> list = new ArrayList<>();
                    for (Schedule schedule : object) {
                        ScheduleInfo info = schedule.getScheduleInfo();
                        info.setUserId(userId);
                        // Server rows are stored as SyncOpType.Normal, matching the state after a
                        // successful upload.
                        info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                        list.add(info);
                    }
                    // The local save is skipped when the server returns no rows; success is still
                    // reported with 0.
                    if (list.size() > 0) {
                        DbSchedule.saveList(list);
                    }
                    back.onSuccess(object.size());
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * 获取用户日程条数
     *
     * @param back
     */
    public static void getUserScheduleCount(final ApiDataCallback<Integer> back) {
        int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Schedule> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // Only the count is requested, so no rows are transferred and no 500 limit applies.
        query.count(Schedule.class, new CountListener() {
            @Override
            public void done(Integer integer, BmobException e) {
                if (e == null) {
                    back.onSuccess(integer);
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

}
