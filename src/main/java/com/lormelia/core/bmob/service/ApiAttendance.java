/*
 * Pulls the signed-in user's attendance records from Bmob and counts them, reporting each result
 * through an ApiDataCallback. The list method turns every server Attendance into an
 * AttendanceInfo, stamps it with the user id and the Normal sync state, saves the batch locally
 * through DbAttendance, and then reports how many rows arrived. The count method asks the server
 * only for a total. Both read the user id from CoreAppData without a null check, so a signed-in
 * user is a precondition. SyncAttendanceDataService calls the list method after login and before
 * it pushes local changes.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.module.work.attendance.DbAttendance;

import java.util.ArrayList;
import java.util.List;

public class ApiAttendance {

    /**
     * 拉取用户考勤数据并保存到本地，回调返回拉取条数
     *
     * @param back
     */
    public static void getUserAttendanceList(final ApiDataCallback<Integer> back) {
        // The id is captured as final so that the callback stamps rows with the same id that was
        // queried.
        final int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Attendance> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // A single query returns at most 500 rows. With more on the server, only the first 500 are
        // stored and the reported count stops at 500.
        query.setLimit(500);
        query.findObjects(new FindListener<Attendance>() {
            @Override
            public void done(List<Attendance> object, BmobException e) {
                if (e == null) {
                    List<AttendanceInfo> list = new ArrayList<>();
                    for (Attendance attendance : object) {
                        AttendanceInfo info = attendance.getAttendanceInfo();
                        info.setUserId(userId);
                        // Pulled rows are stored as SyncOpType.Normal, the state ApiPeriod also sets after
                        // a successful save.
                        info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                        list.add(info);
                    }
                    // An empty result skips the database write, but success is still reported with
                    // 0.
                    if (list.size() > 0) {
                        DbAttendance.saveList(list);
                    }
                    // This reports the number of rows fetched. Every fetched row is added to the
                    // list, so it equals the number passed to saveList.
                    back.onSuccess(object.size());
                } else {
                    // Failures always carry code -1, with the BmobException message as text.
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * 获取用户考勤条数
     * @param back
     */
    public static void getUserAttendanceCount(final ApiDataCallback<Integer> back){
        int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Attendance> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // No limit is set, so this total is not capped at 500 the way the list query is.
        query.count(Attendance.class, new CountListener() {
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
