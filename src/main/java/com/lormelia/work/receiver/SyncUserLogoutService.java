/*
 * Deletes a user's cloud data after logout: the id arrives as the userId int extra of the start
 * intent, and logout fires independent Bmob queries for WageUser, Wage, PaystubInfo, Note,
 * Attendance, Schedule and Remember rows owned by that id. Each query fetches only objectId for up
 * to 500 rows, then deletes every returned row with its own request. All calls are asynchronous
 * and run side by side, with no order between tables and every success or error ignored.
 */
package com.lormelia.work.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.bmob.service.Attendance;
import com.lormelia.core.bmob.service.Note;
import com.lormelia.core.bmob.service.Remember;
import com.lormelia.core.bmob.service.Schedule;
import com.lormelia.core.work.wage.api.WageUser;
import com.lormelia.work.model.Wage;
import com.lormelia.work.ui.activity.PaystubInfo;

import java.util.List;

public class SyncUserLogoutService extends Service {

    /**
     * Each clear method reads this when it builds its query, so a later start that changes it does
     * not alter queries already issued.
     */
    int userId = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without network the start is ignored and no later retry is scheduled here.
        if (!NetUtils.isNetworkAvailable(this)) {
            return super.onStartCommand(intent, flags, startId);
        }
        // 系统重启服务时 intent 可能为 null
        userId = intent != null ? intent.getIntExtra("userId", 0) : 0;
        // A missing extra gives 0, so only positive ids trigger deletion.
        if (userId > 0) {
            logout();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void logout() {
        // The seven calls only issue queries and return at once; their deletes finish in whatever
        // order Bmob answers.
        clearWageUser();
        clearWage();
        clearPayStub();
        clearNote();
        clearAttendace();
        clearTodo();
        clearRemember();
    }

    private void clearWageUser() {
        BmobQuery<WageUser> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // Only objectId is fetched because delete needs nothing else; setLimit(500) caps one pass,
        // so a user with 600 rows would have 100 left after one run.
        query.addQueryKeys("objectId");
        query.setLimit(500);
        query.findObjects(new FindListener<WageUser>() {
            @Override
            public void done(List<WageUser> object, BmobException e) {
                if (e == null) {
                    // A null or empty list ends the callback, and a failed query (e not null)
                    // deletes nothing either.
                    if (object == null || object.size() <= 0) return;
                    for (WageUser info : object) {
                        // Each row is deleted using the objectId the query filled in; the empty
                        // listener drops any error.
                        info.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Removes the per-day Wage rows, the same table SyncOldWageDataService reads month by month,
     * in the clearWageUser pattern.
     */
    private void clearWage() {
        BmobQuery<Wage> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.addQueryKeys("objectId");
        query.setLimit(500);
        query.findObjects(new FindListener<Wage>() {
            @Override
            public void done(List<Wage> object, BmobException e) {
                if (e == null) {
                    if (object == null || object.size() <= 0) return;
                    for (Wage info : object) {
                        info.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Matches on the userId field that ApiPayStub writes on save; image files those records
     * reference are not removed here, unlike ApiPayStub.deletePayStub.
     */
    private void clearPayStub() {
        BmobQuery<PaystubInfo> paystubInfoQuery = new BmobQuery<>();
        paystubInfoQuery.addWhereEqualTo("userId", userId);
        paystubInfoQuery.addQueryKeys("objectId");
        paystubInfoQuery.setLimit(500);
        paystubInfoQuery.findObjects(new FindListener<PaystubInfo>() {
            @Override
            public void done(List<PaystubInfo> object, BmobException e) {
                if (e == null) {
                    if (object == null || object.size() <= 0) return;
                    for (PaystubInfo info : object) {
                        info.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Same limit and key filter as the others; calling setLimit before addQueryKeys makes no
     * difference, since both only configure the query before findObjects runs.
     */
    private void clearAttendace() {
        BmobQuery<Attendance> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.setLimit(500);
        query.addQueryKeys("objectId");
        query.findObjects(new FindListener<Attendance>() {
            @Override
            public void done(List<Attendance> object, BmobException e) {
                if (e == null) {
                    if (object == null || object.size() <= 0) return;
                    for (Attendance attendance : object) {
                        attendance.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Note rows are cleared the same way, each delete independent of the others.
     */
    private void clearNote() {
        BmobQuery<Note> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.setLimit(500);
        query.addQueryKeys("objectId");
        query.findObjects(new FindListener<Note>() {
            @Override
            public void done(List<Note> object, BmobException e) {
                if (e == null) {
                    if (object == null || object.size() <= 0) return;
                    for (Note note : object) {
                        note.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {

                            }
                        });
                    }
                }
            }
        });
    }

    private void clearTodo() {
        BmobQuery<Schedule> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.setLimit(500);
        query.addQueryKeys("objectId");
        query.findObjects(new FindListener<Schedule>() {
            @Override
            public void done(List<Schedule> object, BmobException e) {
                if (e == null) {
                    if (object == null || object.size() <= 0) return;
                    for (Schedule info : object) {
                        info.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Remember rows close the sequence; because every call is asynchronous, being last in logout
     * does not mean it finishes last.
     */
    private void clearRemember() {
        BmobQuery<Remember> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.setLimit(500);
        query.addQueryKeys("objectId");
        query.findObjects(new FindListener<Remember>() {
            @Override
            public void done(List<Remember> object, BmobException e) {
                if (e == null) {
                    if (object == null || object.size() <= 0) return;
                    for (Remember info : object) {
                        info.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {

                            }
                        });
                    }
                }
            }
        });

    }
}
