/*
 * Reads and writes a user's monthly subsidy records on the Bmob backend, with the local DbSubsidy
 * store acting as a read cache. getSubsidyInfo checks the local store first and only asks the
 * server when no stored row exists, saving whatever it fetches. getSubsidyList pages through all
 * of the user's server records. updateSubsidy performs an upsert: it looks up the newest record
 * for the same user, year and month, then hands off to doAddSubsidy or doUpdateSubsidy. Every
 * result arrives through the ApiDataCallback, and only the server paths are asynchronous.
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
import com.lormelia.core.work.wage.db.DbSubsidy;
import com.lormelia.core.work.wage.model.SubsidyInfo;

import java.util.ArrayList;
import java.util.List;

public class ApiSubsidy {

    /**
     * Resolves one month's subsidy for the logged-in user, either from the local store or from the
     * newest matching server record, which is then cached locally.
     */
    public static void getSubsidyInfo(int year, int month, final ApiDataCallback<SubsidyInfo> back) {
        SubsidyInfo info = DbSubsidy.getInfo(year, month);
        // A positive id means the row already exists locally, so the callback fires synchronously
        // and no request is made.
        if (info.id > 0) {
            back.onSuccess(info);
            return;
        }
        int userId = MBaseAppData.getMyUserInfo().getUserId();
        BmobQuery<WageSubsidy> query = new BmobQuery<WageSubsidy>();
        query.addWhereEqualTo("userId", userId);
        query.addWhereEqualTo("year", year);
        query.addWhereEqualTo("month", month);
        query.setLimit(1);
        // Sorting by descending updatedAt with a limit of 1 picks the most recently changed record
        // if several exist for the same month.
        query.order("-updatedAt");
        query.findObjects(new FindListener<WageSubsidy>() {
            @Override
            public void done(List<WageSubsidy> object, BmobException e) {
                if (object != null && object.size() > 0) {
                    WageSubsidy subsidy = object.get(0);
                    SubsidyInfo subsidyInfo = subsidy.getSubsidyInfo();
                    // DbSubsidy.save returns the local row id, and that id is written back so a
                    // later call for the same month takes the cache path.
                    subsidyInfo.id = DbSubsidy.save(subsidyInfo);
                    back.onSuccess(subsidyInfo);
                } else if (e != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                } else {
                    // The server has no record and there was no error, so the empty local info is
                    // returned with its non-positive id unchanged.
                    back.onSuccess(info);
                }
            }
        });
    }

    /**
     * Pages are 1-based. The user id comes from the logged-in user rather than from a parameter.
     */
    public static void getSubsidyList(int page, int pageSize, final ApiDataCallback<List<SubsidyInfo>> back) {
        int userId = MBaseAppData.getMyUserInfo().getUserId();
        BmobQuery<WageSubsidy> query = new BmobQuery<WageSubsidy>();
        query.addWhereEqualTo("userId", userId);
        query.setLimit(pageSize);
        query.order("-updatedAt");
        // For example, page 3 with pageSize 10 gives skip 20. Page 1 gives skip 0, so no skip is
        // set.
        int skip = (page - 1) * pageSize;
        if (skip > 0) {
            query.setSkip(skip);
        }
        query.findObjects(new FindListener<WageSubsidy>() {
            @Override
            public void done(List<WageSubsidy> object, BmobException e) {
                if (e == null) {
                    List<SubsidyInfo> list = new ArrayList<>();
                    for (WageSubsidy item : object) {
                        list.add(item.getSubsidyInfo());
                    }
                    back.onSuccess(list);
                } else {
                    // List errors always report code -1 instead of the Bmob error code.
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * Fails immediately with code -1 when offline. Otherwise it finds the newest server row for
     * this user, year and month, and either creates a row or overwrites that one.
     */
    public static void updateSubsidy(Context mContext, Integer userId, WageSubsidy item, ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        BmobQuery<WageSubsidy> query = new BmobQuery<WageSubsidy>();
        query.addWhereEqualTo("userId", userId);
        query.addWhereEqualTo("year", item.year);
        query.addWhereEqualTo("month", item.month);
        query.setLimit(1);
        query.order("-updatedAt");
        query.findObjects(new FindListener<WageSubsidy>() {
            @Override
            public void done(List<WageSubsidy> object, BmobException e) {
                if (e != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                String objId = "";
                if (object != null && object.size() > 0) {
                    objId = object.get(0).getObjectId();
                }
                // An empty or null object id means no server row exists yet, so a new row is
                // created.
                if (objId == null || objId.equals("")) {
                    doAddSubsidy(item, back);
                } else {
                    // Copying the found object id onto item makes the following update overwrite
                    // that row instead of creating a duplicate.
                    item.setObjectId(objId);
                    doUpdateSubsidy(item, back);
                }
            }
        });
    }

    private static void doAddSubsidy(WageSubsidy item, ApiDataCallback<Boolean> back) {
        // Creates a new server row. The returned object id in s is not kept.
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

    private static void doUpdateSubsidy(WageSubsidy item, ApiDataCallback<Boolean> back) {
        // The update is addressed by the object id set in updateSubsidy.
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
