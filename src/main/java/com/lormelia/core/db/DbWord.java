/*
 * Static helpers for WordInfo rows keyed by dateline in CoreAppData.db. The single save checks the
 * month holding the word's dateline and skips the insert if a row with that dateline exists, so
 * that path keeps one word per dateline. The list save instead replaces the whole table. Queries
 * print and log errors and return an empty list, or null in the case of getInfo.
 */
package com.lormelia.core.db;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.WordInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DbWord {

    public static void save(WordInfo info){
        // The month is read from the store to look for an existing dateline, and the check
        // compares the strings exactly.
        List<WordInfo> cacheList = getMonthList(info.getDateline());
        try {
            for(WordInfo item:cacheList){
                if(item.getDateline().equals(info.getDateline())){
                    return;//已存在
                }
            }
            CoreAppData.db.save(info);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
    }

    public static WordInfo getInfo(String date){
        WordInfo info = null;
        try {
            // Returns the first row whose dateline equals date, or null.
            info = CoreAppData.db.selector(WordInfo.class).where("dateline", "=", date).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return info;
    }


    public static List<WordInfo> getList(String dateText,int limit){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.getDate(dateText));
        // Parsing and reformatting normalises dateText to the stored dateline form before
        // comparing.
        String date = TimeUtils.formatDate(calendar.getTime());
        List<WordInfo> list = null;
        try {
            // Returns up to limit rows dated on or before the date; no order is requested.
            list = CoreAppData.db.selector(WordInfo.class)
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

    public static List<WordInfo> getMonthList(String dateText){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.getDate(dateText));
        // The range runs from day 1 through getActualMaximum, inclusive; a 30-day month gives day
        // 1 to day 30.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startDateline = TimeUtils.formatDate(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String endDateline = TimeUtils.formatDate(calendar.getTime());

        List<WordInfo> list = null;
        try {
            list = CoreAppData.db.selector(WordInfo.class)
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

    /**
     * Deletes every WordInfo row, then saves the list with no dateline check, so when both calls
     * succeed the table holds exactly this list. Errors are printed and swallowed.
     */
    public static void save(List<WordInfo> list) {
        try {
            CoreAppData.db.delete(WordInfo.class);
            CoreAppData.db.save(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
