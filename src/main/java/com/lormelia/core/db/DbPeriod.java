/*
 * Static helpers for PeriodRecordInfo rows in the CoreAppData.db store: saving by id, lookup by
 * one date, and range queries by dateline. The list queries log errors and return an empty list
 * rather than null. getInfo returns null when nothing matches or the query fails. The two save
 * methods differ only in whether synType is stamped: 1 on insert and 2 on update.
 */
package com.lormelia.core.db;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.period.PeriodRecordInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DbPeriod {

    /**
     * An id above 0 is treated as an existing row; 0 or negative means a new row. Errors are
     * printed and swallowed, so callers get no signal of failure.
     */
    public static void saveOrUpdateLocal(PeriodRecordInfo info){
        try {
            if(info.getId() > 0){//update
                info.setSynType(2);
                CoreAppData.db.update(info);
            }else{//insert
                info.setSynType(1);
                CoreAppData.db.saveBindingId(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same id rule as saveOrUpdateLocal, but synType is left as the caller set it.
     */
    public static void saveOrUpdate(PeriodRecordInfo info){
        try {
            if(info.getId() > 0){//update
                CoreAppData.db.update(info);
            }else{//insert
                CoreAppData.db.saveBindingId(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PeriodRecordInfo getInfo(String date){
        PeriodRecordInfo info = null;
        try {
            // Matches the date column exactly and returns the first match.
            info = CoreAppData.db.selector(PeriodRecordInfo.class).where("date", "=", date).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return info;
    }

    public static List<PeriodRecordInfo> getList(String dateText, int limit){

        Calendar calendar = Calendar.getInstance();
        // Parsing and reformatting normalises dateText to the form TimeUtils.formatDate produces,
        // which is what dateline values are compared against.
        calendar.setTime(TimeUtils.getDate(dateText));
        String date = TimeUtils.formatDate(calendar.getTime());
        List<PeriodRecordInfo> list = null;
        try {
            // Returns rows with dateline on or before the date. No ordering is requested, so which
            // rows fill the limit follows the store's own order.
            list = CoreAppData.db.selector(PeriodRecordInfo.class)
                    .where("dateline","<=",date)
                    .limit(limit)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if(list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    public static List<PeriodRecordInfo> getMonthList(String dateText){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.getDate(dateText));
        // Day 1 and the month's actual last day bound the range, inclusive at both ends; for
        // February in a leap year that is day 1 to day 29.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startDateline = TimeUtils.formatDate(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String endDateline = TimeUtils.formatDate(calendar.getTime());

        List<PeriodRecordInfo> list = null;
        try {
            list = CoreAppData.db.selector(PeriodRecordInfo.class)
                    .where("dateline",">=",startDateline)
                    .and("dateline","<=",endDateline)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if(list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    public static int count(){
        List<PeriodRecordInfo> list = null;
        try {
            // All rows are loaded just to count them; any failure leaves the list null, so the
            // result is 0.
            list = CoreAppData.db.selector(PeriodRecordInfo.class).findAll();
        } catch (Exception e) {

        }
        return list == null?0:list.size();
    }
}
