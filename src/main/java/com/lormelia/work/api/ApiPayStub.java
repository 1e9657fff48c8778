/*
 * Wraps Bmob cloud calls that create, update, delete and list PaystubInfo records and reports each
 * result through an ApiDataCallback. addEditPayStub checks network and login, stamps the logged-in
 * user's id on the record, then picks updatePayStub or addPayStub by whether an objectId exists.
 * Deletion also removes the record's image file once the server delete succeeds. All results
 * arrive asynchronously in Bmob listeners.
 */
package com.lormelia.work.api;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.api.ApiServerCommon;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.work.AppData;
import com.lormelia.work.ui.activity.PaystubInfo;

import java.util.List;

public class ApiPayStub {

    /**
     * 添加或修改工资条
     */
    public static void addEditPayStub(Context mContext, final PaystubInfo info, final ApiDataCallback<PaystubInfo> back) {
        // Local guards return early with -1 for no network and -2 for not logged in, before any
        // Bmob error code can be passed through.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        if (!AppData.isLogin()) {
            back.onError(-2, "您还未登录");
            return;
        }

        info.userId = AppData.getMyUserInfo().getUserId();
        // A null or empty objectId means the record was never saved, so a freshly built
        // PaystubInfo is added while one loaded by getPayStub is updated.
        if (info.getObjectId() != null && !info.getObjectId().equals("")) {
            updatePayStub(mContext, info, back);
        } else {
            addPayStub(mContext, info, back);
        }

    }

    /**
     * 添加工资条
     */
    public static void addPayStub(Context mContext, final PaystubInfo info, final ApiDataCallback<PaystubInfo> back) {
        // Set again so callers that skip addEditPayStub still store the owner id.
        info.userId = AppData.getMyUserInfo().getUserId();
        info.save(new SaveListener() {
            @Override
            public void done(Object o, BmobException e) {
                if (e == null) {
                    // The new objectId comes back as the first listener argument and is copied
                    // onto info, so a later edit takes the update path; an empty id is reported as
                    // -1.
                    String id = o.toString();
                    if (id != null && !id.equals("")) {
                        info.setObjectId(id);
                        back.onSuccess(info);
                    } else {
                        back.onError(-1, "保存失败");
                    }
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 修改工资条
     */
    public static void updatePayStub(Context mContext, final PaystubInfo info, final ApiDataCallback<PaystubInfo> back) {
        // Success returns the same info instance, as the update yields no new data.
        info.update(info.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    back.onSuccess(info);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 删除工资条
     */
    public static void deletePayStub(final Context mContext, final PaystubInfo info, final ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }

        info.delete(info.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    // Runs only after the record delete succeeds and passes no callback, so its
                    // result is never reported.
                    ApiServerCommon.deleteFile(mContext, info.img, null);
                    back.onSuccess(true);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 获取所有工资条
     */
    public static void getPayStub(final Context mContext, final ApiDataCallback<List<PaystubInfo>> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "请连接网络后重试");
            return;
        }
        if (!AppData.isLogin()) {
            back.onError(-2, "您还未登录");
            return;
        }
        // Only records whose userId equals the logged-in user's id are fetched; Bmob's list is
        // handed to onSuccess unchanged.
        int userId = AppData.getMyUserInfo().getUserId();

        BmobQuery<PaystubInfo> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", userId);

        query.findObjects(new FindListener<PaystubInfo>() {
            @Override
            public void done(List<PaystubInfo> object, BmobException e) {
                if (e == null) {
                    back.onSuccess(object);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }
}
