/*
 * Pulls the signed-in user's reminder records from Bmob into DbRemember, and counts them on the
 * server. Each Remember becomes a RememberInfo stamped with the user id and the Normal sync state,
 * and all of them are saved in one call. The callback receives how many rows came back. Both
 * methods need a signed-in user, because getMyUserInfo() is used without a null check.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.db.DbRemember;

import java.util.ArrayList;
import java.util.List;

public class ApiRemember {

    /**
     * 拉取用户备忘数据并保存到本地，回调返回拉取条数
     * @param back
     */
    public static void getUserRememberList(final ApiDataCallback<Integer> back) {
        // Kept final so the asynchronous callback uses the id the query was built with.
        final int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Remember> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // One request caps the pull at 500 rows; any further rows are neither saved nor counted.
        query.setLimit(500);
        query.findObjects(new FindListener<Remember>() {
            @Override
            public void done(List<Remember> object, BmobException e) {
                if (e == null) {
                    List<RememberInfo> list = new ArrayList<>();
                    for (Remember remember : object) {
                        RememberInfo info = remember.getRememberInfo();
                        info.setUserId(userId);
                        // Pulled rows are stored as SyncOpType.Normal, the same state set after a
                        // successful upload.
                        info.setSynType(MBaseConstants.SyncOpType.Normal.getType());
                        list.add(info);
                    }
                    // An empty result means no database call, but the callback still succeeds with
                    // 0.
                    if (list.size() > 0) {
                        DbRemember.saveList(list);
                    }
                    // Callers get the fetched count, which matches the rows written because every
                    // fetched row goes into the list.
                    back.onSuccess(object.size());
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * 获取用户备忘条数
     * @param back
     */
    public static void getUserRememberCount(final ApiDataCallback<Integer> back){
        int userId = CoreAppData.getMyUserInfo().getUserId();
        BmobQuery<Remember> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        // This is a server-side total with no row limit applied, so it can exceed what the list
        // method stores.
        query.count(Remember.class, new CountListener() {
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
