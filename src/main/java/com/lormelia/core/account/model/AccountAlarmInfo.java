/*
 * Stores a single bookkeeping reminder (hour, minute, on/off flag, integer id) as one Gson JSON
 * string under a fixed preference key. init seeds a default, save overwrites it, and getAlarmInfo
 * reads it back.
 */
package com.lormelia.core.account.model;

import com.google.gson.Gson;
import com.dravovo.mdroid.tools.PrefsUtil;

import java.io.Serializable;
import java.util.UUID;

/*记账定时提醒*/
public class AccountAlarmInfo implements Serializable {

    public static String PrefKey = "PrefKey_SchedulerAccountAlarm";

    public int hour = 18;    //小时
    public int minute = 30;  //分钟
    public boolean enabled = true;//是否有效
    public int uuid;                //唯一标识

    public AccountAlarmInfo() {
        // The low 64 bits of a random UUID are made non-negative, then the int cast keeps only
        // their low 32 bits.
        uuid = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits());
    }

    public AccountAlarmInfo(int hour, int minute, boolean enabled) {
        this.hour = hour;
        this.minute = minute;
        this.enabled = enabled;
        uuid = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits());
    }


    /**
     * Writes the 18:30 enabled default only when nothing is stored yet, so a setting already saved
     * is never overwritten.
     */
    public static void init() {
        String s = PrefsUtil.getString(PrefKey);
        if (s == null || s.equals("")) {
            AccountAlarmInfo info = new AccountAlarmInfo(18, 30, true);
            String str = new Gson().toJson(info);
            PrefsUtil.setString(PrefKey, str);
        }
    }

    public static void save(AccountAlarmInfo info) {
        String s = new Gson().toJson(info);
        PrefsUtil.setString(PrefKey, s);
    }


    /**
     * When nothing is stored, it returns a fresh 18:30 enabled default with a new random id and
     * does not save it; otherwise Gson rebuilds the stored object.
     */
    public static AccountAlarmInfo getAlarmInfo() {
        AccountAlarmInfo info = new AccountAlarmInfo();
        String s = PrefsUtil.getString(PrefKey);
        if (s == null || s.equals("")) {
            return info;
        }
        return new Gson().fromJson(s, AccountAlarmInfo.class);
    }
}
