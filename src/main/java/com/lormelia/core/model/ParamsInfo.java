/*
 * Bmob row that holds one remote switch as key and value strings. isShow parses value with Gson
 * into a list of name/value entries and checks the entry named after the running app channel.
 */
package com.lormelia.core.model;

import android.content.Context;

import cn.bmob.v3.BmobObject;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 远程参数开关：key 为版本号，value 为各渠道开关的 json（List<MenuParamInfo>，value "1" 为开）
 */
public class ParamsInfo extends BmobObject {
    public String key;
    public String value;

    public String getValue() {
        return value;
    }

    /**
     * 当前渠道（MBaseAppData.APPCHANNEL）是否开启；value 缺失或无法解析时为 false
     */
    public boolean isShow(Context context) {
        // A null or empty value makes Gson return null, so the method ends in false. Malformed
        // JSON throws, and the catch prints the error before the method falls through to false.
        try {
            List<MenuParamInfo> params = MBaseAppData.getGson().fromJson(value, new TypeToken<List<MenuParamInfo>>() {
            }.getType());
            if (params != null) {
                for (MenuParamInfo p : params) {
                    // Only the first entry whose name equals the channel decides the result; later
                    // entries with the same name are never read. An entry with a null name throws,
                    // and the catch turns that into false.
                    if (p.getName().equals(MBaseAppData.APPCHANNEL)) {
                        return p.getValue().toString().equals("1");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
