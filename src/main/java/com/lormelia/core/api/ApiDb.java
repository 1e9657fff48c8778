/*
 * Runs a local dream-list query on a new thread for each call and reports the result through the
 * callback.
 */
package com.lormelia.core.api;

import android.content.Context;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.model.DreamInfo;
import com.lormelia.core.remind.db.DbZodiac;

import java.util.List;

/**
 * 本地数据库的异步读取，回调在后台线程
 */
public class ApiDb {

    /**
     * @param limit 0 为全部
     */
    public static void getDreamList(final Context context, final int parentId, final int limit, final ApiDataCallback<List<DreamInfo>> back) {
        new Thread(() -> {
            List<DreamInfo> list = DbZodiac.getDreamList(context, parentId, limit);
            // A null result from DbZodiac becomes onError(-1, ""), so callers must switch to the
            // UI thread before touching views.
            if (list != null) {
                back.onSuccess(list);
            } else {
                back.onError(-1, "");
            }
        }).start();
    }
}
