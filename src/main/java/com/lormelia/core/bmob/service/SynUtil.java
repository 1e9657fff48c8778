/*
 * Entry points that start background sync for each data type. Remember, note, schedule and
 * attendance sync start a Service with a "type" extra and an "info" extra. Wage and subsidy sync
 * go through each service's enqueueWork. Account sync is handed to SynAccountUtil. The type value
 * selects the mode, as the doc comments give it: 0 for one record, 1 for all pending records, 2
 * after login. Every method except the account one returns without doing anything unless
 * CoreAppData reports a signed-in user.
 */
package com.lormelia.core.bmob.service;

import android.content.Context;
import android.content.Intent;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.SynAccountUtil;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.work.wage.api.SyncSubsidyService;
import com.lormelia.core.work.wage.api.SyncWageDataService;
import com.lormelia.core.work.wage.model.SubsidyInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

public class SynUtil {

    /**
     * Mode 1 for five data types, with no record. SyncAttendanceDataService reads pending rows
     * from its own database in this mode and ignores info. Wage and subsidy data are not part of
     * this call.
     */
    public static void synDataAll(Context context) {
        synAccountData(context, 1, null);
        synRememberData(context, 1, null);
        synNoteData(context, 1, null);
        synScheduleData(context, 1, null);
        synAttendanceData(context, 1, null);
    }

    /**
     * Mode 2: SyncAttendanceDataService first pulls server rows through ApiAttendance and then
     * pushes local pending rows.
     */
    public static void synDataAllLogin(Context context) {
        synAccountData(context, 2, null);
        synRememberData(context, 2, null);
        synNoteData(context, 2, null);
        synScheduleData(context, 2, null);
        synAttendanceData(context, 2, null);
    }

    /**
     * 同步账号数据
     *
     * @param context
     * @param type    0同步单条，1同步全部，2登录后同步
     */
    public static void synAccountData(Context context, int type, FinancialInfo info) {
        // This method has no login check of its own; it passes straight through to SynAccountUtil.
        SynAccountUtil.synAccountData(context, type, info);
    }

    /**
     * 同步备忘数据
     *
     * @param context
     * @param type    0同步单条，1同步全部，2登录后同步
     */
    public static void synRememberData(Context context, int type, RememberInfo info) {
        // Without a signed-in user, no service is started and local pending rows stay as they are.
        if (!CoreAppData.isLogin()) {
            return;
        }
        Intent intent = new Intent(context, SyncRememberDataService.class);
        intent.putExtra("type", type);
        // info is null for modes 1 and 2; SyncAttendanceDataService reads this extra only in mode
        // 0.
        intent.putExtra("info", info);
        // If the service is already running, this delivers another onStartCommand to the same
        // instance instead of creating a new one.
        context.startService(intent);
    }

    /**
     * 同步笔记数据
     *
     * @param context
     * @param type    0同步单条，1同步全部，2登录后同步
     */
    public static void synNoteData(Context context, int type, NoteInfo info) {
        if (!CoreAppData.isLogin()) {
            return;
        }
        Intent intent = new Intent(context, SyncNoteDataService.class);
        intent.putExtra("type", type);
        intent.putExtra("info", info);
        context.startService(intent);
    }

    /**
     * 同步日程数据
     *
     * @param context
     * @param type    0同步单条，1同步全部，2登录后同步
     */
    public static void synScheduleData(Context context, int type, ScheduleInfo info) {
        if (!CoreAppData.isLogin()) {
            return;
        }
        Intent intent = new Intent(context, SyncScheduleDataService.class);
        intent.putExtra("type", type);
        intent.putExtra("info", info);
        context.startService(intent);
    }

    /**
     * 同步考勤数据
     *
     * @param context
     * @param type    0同步单条，1同步全部，2登录后同步
     * @param info
     */
    public static void synAttendanceData(Context context, int type, AttendanceInfo info) {
        // Same login gate as the other data types; the attendance service also checks login and
        // network again itself.
        if (!CoreAppData.isLogin()) {
            return;
        }
        Intent intent = new Intent(context, SyncAttendanceDataService.class);
        intent.putExtra("type", type);
        intent.putExtra("info", info);
        context.startService(intent);
    }

    /**
     * 同步工资数据
     *
     * @param mContext
     * @param type
     * @param jbInfo
     * @param qjInfo
     */
    public static void synWageData(Context mContext, int type, WageJbInfo jbInfo, WageQjInfo qjInfo) {
        if (!CoreAppData.isLogin()) {
            return;
        }
        final Intent intent = new Intent(mContext, SyncWageDataService.class);
        intent.putExtra("type", type);
        // The jb and qj extras are left out entirely rather than set to null when no record is
        // given.
        if (jbInfo != null) {
            intent.putExtra("jb", jbInfo);
        }
        if (qjInfo != null) {
            intent.putExtra("qj", qjInfo);
        }
        SyncWageDataService.enqueueWork(mContext, intent);
    }

    /**
     * 同步工资补贴信息
     *
     * @param mContext
     * @param type
     * @param info
     */
    public static void synWageSubsidy(Context mContext, int type, SubsidyInfo info) {
        // A subsidy record is always put in the intent, even when info is null.
        if (!CoreAppData.isLogin()) {
            return;
        }
        final Intent intent = new Intent(mContext, SyncSubsidyService.class);
        intent.putExtra("type", type);
        intent.putExtra("info", info);
        SyncSubsidyService.enqueueWork(mContext, intent);
    }

}
