/*
 * Decides, for each app version and channel, whether to show a feature, using a Bmob row whose key
 * is the version code and whose value is a JSON list of name/value pairs. The answer is cached in
 * preferences under a key tied to the version. A cached true is reported immediately while the
 * remote query still runs, so the callback may fire twice. A second overload fetches one row by
 * object id and forwards Bmob errors.
 */
package com.lormelia.core.api;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.model.ParamsInfo;

import java.lang.reflect.Type;
import java.util.List;

public class ApiParams {
    private static String objectId = "FGrORRRi";

    public static void getParamsInfo(Context mContext, final ApiDataCallback<Boolean> back) {
        int versionCode = AppUtils.getVersionCode(mContext);
        // Keying on the version code means a new build starts with no cached answer.
        final String verPrefKey = "PrefParamsKey" + versionCode;
        if (PrefsUtil.getBoolean(verPrefKey))
            back.onSuccess(true);
        BmobQuery<ParamsInfo> query = new BmobQuery<>();
        String type = String.valueOf(versionCode);
        query.addWhereEqualTo("key", type);
        // Only the earliest-created row for this key is fetched.
        query.setLimit(1)
                .order("createdAt")
                .findObjects(new FindListener<ParamsInfo>() {
                    @Override
                    public void done(List<ParamsInfo> object, BmobException e) {
                        boolean isShow = false;
                        if (e == null) {
                            try {
                                // An empty result makes get(0) throw, and the catch turns that
                                // into a false answer.
                                ParamsInfo info = object.get(0);
                                Type listType = new TypeToken<List<MenuParamInfo>>() {
                                }.getType();
                                List<MenuParamInfo> menuParams = MBaseAppData.getGson().fromJson(info.getValue(), listType);
                                if (menuParams != null) {
                                    for (MenuParamInfo p : menuParams) {
                                        // Example: value [{"name":"c","value":"1"}] with
                                        // APPCHANNEL "c" gives true, and any other value gives
                                        // false. Preferences are written only when a matching
                                        // entry is found.
                                        if (p.getName().equals(MBaseAppData.APPCHANNEL)) {
                                            isShow = p.getValue().toString().equals("1");
                                            PrefsUtil.setBoolean(verPrefKey, isShow);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Every outcome, including query errors, is reported through onSuccess,
                        // and onError is never called here.
                        back.onSuccess(isShow);
                    }
                });
    }

    public static void getParamsInfo(String objectId, final ApiDataCallback<ParamsInfo> back) {
        BmobQuery<ParamsInfo> query = new BmobQuery<>();
        query.getObject(objectId, new QueryListener<ParamsInfo>() {
            @Override
            public void done(ParamsInfo object, BmobException e) {
                if (e == null) {
                    back.onSuccess(object);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }
}
