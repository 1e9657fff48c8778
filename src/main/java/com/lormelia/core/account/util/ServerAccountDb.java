/*
 * Reads the current user's Financial records from the Bmob backend, filtered on the userId column.
 * One method downloads all matches, turns them into FinancialInfo and saves them locally before
 * reporting how many came back; the other only asks the server how many match. Both report a
 * failure through onError with code -1 and the exception message.
 */
package com.lormelia.core.account.util;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.account.bmob.server.Financial;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.model.FinancialInfo;

import java.util.ArrayList;
import java.util.List;

public class ServerAccountDb {

    /**
     * 获取服务器数据并保存。
     *
     * @param back
     */
    public static void getUserFinancicalList(final ApiDataCallback<Integer> back) {
        int userId=MBaseAppData.getMyUserInfo().getUserId();
        BmobQuery query = new BmobQuery<Financial>();
        query.addWhereEqualTo("userId", userId);
        query.findObjects(new FindListener<Financial>() {
            @Override
            public void done(List<Financial> object, BmobException e) {
                if (e == null) {
                    List<FinancialInfo> list = new ArrayList<FinancialInfo>();
                    for (Financial item : object) {
                        FinancialInfo info = item.getFinancialInfo();
                        // Each row is stamped with sync type 0 and the current user id before the
                        // bulk save, so stored rows carry their owner and a fixed sync state.
                        info.setSynType(0);
                        info.setUserId(userId);
                        list.add(info);
                    }
                    if (list.size() > 0) {
                        DbFinancical.saveList(list);
                    }
                    // Reports the number of server objects, which equals the number saved. An
                    // empty result skips the save and reports 0.
                    back.onSuccess(object.size());
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * 获取用户服务器数据条目数
     * @param back
     */
    public static void getUserFinancicalCount(final ApiDataCallback<Integer> back){
        int userId=MBaseAppData.getMyUserInfo().getUserId();
        BmobQuery query = new BmobQuery<Financial>();
        query.addWhereEqualTo("userId", userId);
        query.count(Financial.class, new CountListener() {
            @Override
            public void done(Integer integer, BmobException e) {
                if(e == null){
                    back.onSuccess(integer);
                }else{
                    back.onError(-1,e.getMessage());
                }
            }
        });
    }
}
