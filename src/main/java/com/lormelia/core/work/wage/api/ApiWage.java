/*
 * Manages the wage profile (WageUser) and two monthly record types (WageJb and WageQj) on the Bmob
 * backend. The profile calls keep the locally stored copy in WageUtils in step with the server,
 * writing it only after a successful response. The list calls page through the logged-in user's
 * records newest first. The update calls upsert one record per user, year and month, by looking up
 * the newest existing row before choosing a create or an update. Write and profile operations fail
 * immediately with code -1 when the network is unavailable.
 */
package com.lormelia.core.work.wage.api;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.work.wage.WageUtils;

import java.util.List;

public class ApiWage {

    /**
     * Uploads the locally stored profile as a new server row for userId, marked with told = 1.
     */
    public static void addWageUserInfo(Context mContext, Integer userId, ApiDataCallback<WageUser> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        // The profile object returned by WageUtils is the one that is mutated, saved and stored
        // back, so the caller receives it with the server object id set.
        WageUser info = WageUtils.getWageUserInfo();
        info.userId = userId;
        info.told = 1;
        info.save(new SaveListener() {
            @Override
            public void done(Object o, BmobException e) {
                if (e == null) {
                    String objId = o.toString();
                    if (objId == null || objId.equals("")) {
                        back.onError(-1, e.getMessage());
                    } else {
                        // Recording the object id returned by save lets later updateWageUserInfo
                        // calls address this row.
                        info.setObjectId(objId);
                        WageUtils.setWageUserInfo(info);
                        back.onSuccess(info);
                    }
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * Overwrites the server row identified by the profile's object id. The local copy is refreshed
     * only when the server accepts the change.
     */
    public static void updateWageUserInfo(Context mContext, WageUser info, ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        info.update(info.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    WageUtils.setWageUserInfo(info);
                    back.onSuccess(true);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * Loads the user's profile from the server and replaces the local copy with it. There is no
     * ordering or limit, so if several rows match, whichever the server returns first is used.
     */
    public static void getWageUserInfo(Context mContext, int userId, ApiDataCallback<WageUser> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        BmobQuery<WageUser> query = new BmobQuery<WageUser>();
        query.addWhereEqualTo("userId", userId);
        query.findObjects(new FindListener<WageUser>() {
            @Override
            public void done(List<WageUser> object, BmobException e) {
                // All three outcomes reach the callback: a found row, a server error, or an empty
                // result.
                if (e == null && object != null && object.size() > 0) {
                    WageUser info = object.get(0);
                    WageUtils.setWageUserInfo(info);
                    back.onSuccess(info);
                } else if (e != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                } else {
                    // no record on the server for this user
                    back.onError(-1, "");
                }
            }
        });
    }

    /**
     * Returns raw WageJb rows for the logged-in user, newest first, using 1-based pages. For
     * example, page 2 with pageSize 10 skips 10 rows. Errors report code -1.
     */
    public static void getWageJblList(int page, int pageSize, final ApiDataCallback<List<WageJb>> back) {
        int userId = MBaseAppData.getMyUserInfo().getUserId();
        BmobQuery<WageJb> query = new BmobQuery<WageJb>();
        query.addWhereEqualTo("userId", userId);
        query.setLimit(pageSize);
        query.order("-updatedAt");
        int skip = (page - 1) * pageSize;
        if (skip > 0) {
            query.setSkip(skip);
        }
        query.findObjects(new FindListener<WageJb>() {
            @Override
            public void done(List<WageJb> object, BmobException e) {
                if (e == null) {
                    back.onSuccess(object);
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * Paged the same way as getWageJblList, but for WageQj rows.
     */
    public static void getWageQjlList(int page, int pageSize, final ApiDataCallback<List<WageQj>> back) {
        int userId = MBaseAppData.getMyUserInfo().getUserId();
        BmobQuery<WageQj> query = new BmobQuery<WageQj>();
        query.addWhereEqualTo("userId", userId);
        query.setLimit(pageSize);
        query.order("-updatedAt");
        int skip = (page - 1) * pageSize;
        if (skip > 0) {
            query.setSkip(skip);
        }
        query.findObjects(new FindListener<WageQj>() {
            @Override
            public void done(List<WageQj> object, BmobException e) {
                if (e == null) {
                    back.onSuccess(object);
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * Upserts item keyed by userId, item.year and item.month. The newest matching server row is
     * reused if one exists.
     */
    public static void updateWageJb(Context mContext, Integer userId, WageJb item, ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        BmobQuery<WageJb> query = new BmobQuery<WageJb>();
        query.addWhereEqualTo("userId", userId);
        query.addWhereEqualTo("year", item.year);
        query.addWhereEqualTo("month", item.month);
        query.setLimit(1);
        query.order("-updatedAt");
        query.findObjects(new FindListener<WageJb>() {
            @Override
            public void done(List<WageJb> object, BmobException e) {
                if (e != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                // The object id stays empty when the search returns no rows, and that sends the
                // item to the create path.
                String objId = "";
                if (object != null && object.size() > 0) {
                    objId = object.get(0).getObjectId();
                }
                if (objId == null || objId.equals("")) {
                    doAddWageJb(item, back);
                } else {
                    // The found object id is put on item so that doUpdateWageJb overwrites the
                    // existing row.
                    item.setObjectId(objId);
                    doUpdateWageJb(item, back);
                }
            }
        });
    }

    private static void doAddWageJb(WageJb item, ApiDataCallback<Boolean> back) {
        // Creates a new server row. The object id passed to the listener is not stored.
        item.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if (e == null) {
                    back.onSuccess(true);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    private static void doUpdateWageJb(WageJb item, ApiDataCallback<Boolean> back) {
        // Relies on the object id that updateWageJb set on item.
        item.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    back.onSuccess(true);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * Same lookup-then-write upsert as updateWageJb, applied to WageQj records.
     */
    public static void updateWageQj(Context mContext, Integer userId, WageQj item, ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        BmobQuery<WageQj> query = new BmobQuery<WageQj>();
        query.addWhereEqualTo("userId", userId);
        query.addWhereEqualTo("year", item.year);
        query.addWhereEqualTo("month", item.month);
        query.setLimit(1);
        query.order("-updatedAt");
        query.findObjects(new FindListener<WageQj>() {
            @Override
            public void done(List<WageQj> object, BmobException e) {
                if (e != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                // An empty id after the lookup means no existing row, so doAddWageQj creates one.
                String objId = "";
                if (object != null && object.size() > 0) {
                    objId = object.get(0).getObjectId();
                }
                if (objId == null || objId.equals("")) {
                    doAddWageQj(item, back);
                } else {
                    // Reusing the existing object id makes the update replace the newest matching
                    // row.
                    item.setObjectId(objId);
                    doUpdateWageQj(item, back);
                }
            }
        });
    }

    private static void doAddWageQj(WageQj item, ApiDataCallback<Boolean> back) {
        // Inserts a new WageQj row and reports only success or failure.
        item.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if (e == null) {
                    back.onSuccess(true);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    private static void doUpdateWageQj(WageQj item, ApiDataCallback<Boolean> back) {
        // Writes to the row whose object id updateWageQj set.
        item.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    back.onSuccess(true);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

}
