/*
 * Starts SyncAccountDataService with the given type and entry, but only while an account is logged
 * in and the network is up. Otherwise it returns quietly and nothing is kept for later.
 */
package com.lormelia.core.account.util;

import android.content.Context;
import android.content.Intent;

import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.model.FinancialInfo;

public class SynAccountUtil {

    /**
     * 同步账户数据
     */
    public static void synAccountData(Context context, int type, FinancialInfo obj) {
        if (!AccountAppData.isLogin()) return;

        if (!NetUtils.isNetworkAvailable(context)){
            return;
        }
        Intent intent = new Intent(context, SyncAccountDataService.class);
        intent.putExtra("type", type);
        // obj may be null for types 1 and 2, since the service reads "info" only for type 0.
        intent.putExtra("info", obj);
        context.startService(intent);
    }
}
