/*
 * Fetches the current user's bill records from the Bmob backend, either one page at a time into
 * the local database or as a remote count. Both methods read the user id from MBaseAppData and
 * report through an ApiDataCallback. On failure they pass -1 as the error code, together with the
 * Bmob exception message.
 */
package com.lormelia.core.account.api;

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

public class ApiFinancial {

    public static void getUserFinancicalList(int skip, ApiDataCallback<Integer> back) {
        final int userId = MBaseAppData.getMyUserInfo().getUserId();
        BmobQuery<Financial> query = new BmobQuery<Financial>();
        // Pages hold at most 200 records and skip is the offset, so a caller can walk all records
        // by adding each returned size to skip until a page comes back with fewer than 200.
        query.addWhereEqualTo("userId", userId)
                .setLimit(200)
                .setSkip(skip);

        query.findObjects(new FindListener<Financial>() {
            @Override
            public void done(List<Financial> fs, BmobException e) {
                if (e == null) {
                    List<FinancialInfo> financials = new ArrayList<>();
                    for (Financial f : fs) {
                        FinancialInfo fi = f.getFinancialInfo();
                        // Each downloaded record is stamped with synType 0 and the current user id
                        // before the batch is written locally; DbFinancical.getSynList does not
                        // pick up synType 0 rows.
                        fi.setSynType(0);
                        fi.setUserId(userId);
                        financials.add(fi);
                    }
                    if (financials.size() > 0) {
                        DbFinancical.saveList(financials);
                    }
                    // Reports the size of the remote page, not whether the local save succeeded.
                    back.onSuccess(fs.size());
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * 获取用户账单的数目
     */
    public static void getUserFinancicalCount(ApiDataCallback<Integer> back) {
        final int userId = MBaseAppData.getMyUserInfo().getUserId();
        BmobQuery<Financial> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);
        query.count(Financial.class, new CountListener() {
            @Override
            public void done(Integer count, BmobException e) {
                if (e == null) {
                    back.onSuccess(count);
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }
}
