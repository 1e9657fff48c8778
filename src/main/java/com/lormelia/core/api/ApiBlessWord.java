/*
 * Reads one page of blessing texts for a festival from the Bmob cloud table. Rows are ordered by
 * id so pages do not overlap, and the callback gets either the list or the Bmob error message.
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.module.bless.BlessInfo;

import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/**
 * 按节日分页取祝福语，page 从 1 开始
 */
public class ApiBlessWord extends BaseApi {

    private static final int PAGE_SIZE = 20;

    public static void getBlessList(String festival, int page, final ApiDataCallback<List<BlessInfo>> back) {
        BmobQuery<BlessInfo> query = new BmobQuery<>();
        query.addWhereEqualTo("festival", festival);
        query.order("id");
        // Page 3 skips 40 rows; a page of 0 or below is treated as 1 and skips none.
        query.setSkip((Math.max(page, 1) - 1) * PAGE_SIZE);
        query.setLimit(PAGE_SIZE);
        query.findObjects(new FindListener<BlessInfo>() {
            @Override
            public void done(List<BlessInfo> list, BmobException e) {
                if (e == null) {
                    back.onSuccess(list);
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }
}
