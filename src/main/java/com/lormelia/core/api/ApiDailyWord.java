package com.lormelia.core.api;

import android.content.Context;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.model.WordInfo;

import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/**
 * 每日一句：day（yyyy-MM-dd）当天及之前的句子，日期新的在前
 */
public class ApiDailyWord extends BaseApi {

    private static final int PAGE_SIZE = 10;

    /**
     * Loads up to ten daily sentences from the Bmob cloud table and hands the list, or the error
     * message, to the callback.
     */
    public static void getWordList(Context context, String day, final ApiDataCallback<List<WordInfo>> back) {
        BmobQuery<WordInfo> query = new BmobQuery<>();
        // With descending dateline order and a limit of 10, the result is the ten newest entries
        // dated on or before day.
        query.addWhereLessThanOrEqualTo("dateline", day);
        query.order("-dateline");
        query.setLimit(PAGE_SIZE);
        query.findObjects(new FindListener<WordInfo>() {
            @Override
            public void done(List<WordInfo> list, BmobException e) {
                if (e == null) {
                    back.onSuccess(list);
                } else {
                    back.onError(-1, e.getMessage());
                }
            }
        });
    }
}
