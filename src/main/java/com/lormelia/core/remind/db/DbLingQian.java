/*
 * Stores LQ_HDXInfo records in the shared CoreAppData database and lists them either by count or
 * by the calendar day of their date stamp. save sets that stamp to the current time, which is the
 * field the day query filters on. Database errors are logged and turned into 0, null or an empty
 * list.
 */
package com.lormelia.core.remind.db;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.LQ_HDXInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.db.Selector;

public class DbLingQian {

    public static int save(LQ_HDXInfo lqInfo) {
        int id = 0;
        try {
            // The stamp is milliseconds since the epoch, matching the long bounds that
            // getList(Date) compares against.
            lqInfo.date = Calendar.getInstance().getTimeInMillis();
            CoreAppData.db.saveBindingId(lqInfo);
            // saveBindingId fills in the generated id; 0 is returned when saving throws.
            id = lqInfo.id;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return id;
    }

    public static void delete(int id) {
        try {
            CoreAppData.db.deleteById(LQ_HDXInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
    }

    /**
     * Returns null when no row has the id or the read fails.
     */
    public static LQ_HDXInfo getInfo(int id) {
        LQ_HDXInfo lqInfo = null;
        try {
            lqInfo = CoreAppData.db.findById(LQ_HDXInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return lqInfo;
    }

    /**
     * Returns records newest id first; a count of 0 or less means no limit.
     */
    public static List<LQ_HDXInfo> getList(int count) {
        List<LQ_HDXInfo> lqInfoList = null;
        try {
            Selector<LQ_HDXInfo> selector = CoreAppData.db.selector(LQ_HDXInfo.class);
            selector.orderBy("id", true)
                    .findAll();
            if (count > 0) {
                selector.limit(count);
            }
            lqInfoList = selector.findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (lqInfoList == null) {
            lqInfoList = new ArrayList<>();
        }

        return lqInfoList;
    }

    /**
     * Selects rows whose date falls in the day of addtime. The start is addtime with its time part
     * cleared, and the end is one day later. The start is inclusive and the end is exclusive, so a
     * row stamped exactly at the next day's start matches only the next day.
     */
    public static List<LQ_HDXInfo> getList(Date addtime) {
        Calendar startCr = Calendar.getInstance();
        startCr.setTime(addtime);
        //排除时间
        startCr = TimeUtils.formatCalendarDate(startCr);
        long startTime = startCr.getTimeInMillis();
        // Adding one day rolls over month and year ends, so the last day of a month ends at the
        // start of the first of the next.
        startCr.add(Calendar.DAY_OF_MONTH, 1);
        long endTime = startCr.getTimeInMillis();
        List<LQ_HDXInfo> lqInfoList = null;
        try {
            lqInfoList = CoreAppData.db.selector(LQ_HDXInfo.class)
                    .where("date", ">=", startTime)
                    .and("date", "<", endTime)
                    .orderBy("id", true)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }

        if (lqInfoList == null) {
            lqInfoList = new ArrayList<>();
        }

        return lqInfoList;
    }
}
