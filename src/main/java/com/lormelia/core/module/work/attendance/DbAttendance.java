/*
 * Static helpers for AttendanceInfo rows, all going through CoreAppData.db. Each method catches
 * any exception, prints it, and returns a fallback instead of throwing: 0, false, null, an empty
 * list or a count of 0. The month and year lists and getCount leave out rows whose synType is 3,
 * while getSynList selects rows whose synType is above 0.
 */
package com.lormelia.core.module.work.attendance;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;

import java.util.ArrayList;
import java.util.List;

public class DbAttendance {
    public static int save(AttendanceInfo r) {
        int id = 0;
        try {
            // The id is read back from r only when saveBindingId reports success, so a return of 0
            // means the save did not happen.
            if(CoreAppData.db.saveBindingId(r)==true) {
                id = r.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return id;
    }

    public static boolean saveList(List<AttendanceInfo> list) {
        try {
            // A true result only means no exception was thrown.
            CoreAppData.db.save(list);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean delete(int id) {
        try {
            // Returns true whenever no exception is thrown; the result does not show whether a row
            // with that id existed.
            CoreAppData.db.deleteById(AttendanceInfo.class, id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return false;
    }

    public static AttendanceInfo getInfo(int id) {
        AttendanceInfo w = null;
        try {
            // Returns null both when no row matches and when the lookup throws.
            w = CoreAppData.db.findById(AttendanceInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return w;
    }


    /**
     * 获得一月中的考勤的集合
     * @param year
     * @param month
     * @return
     */
    public static List<AttendanceInfo> getMonthList(int year, int month) {
        List<AttendanceInfo> mList = null;
        try {
            mList = CoreAppData.db.selector(AttendanceInfo.class)
                    .where("year", "==", year)
                    .and("month", "==", month)
                    .and("synType", "!=", 3)
                    .orderBy("id", false).findAll();

        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        // A null result is replaced with an empty list, so callers can loop over the result
        // without checking.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    /**
     * 获得年度中的考勤的数据
     * @param year
     * @return
     */
    public static List<AttendanceInfo> getYearList(int year) {
        List<AttendanceInfo> mList = null;
        try {
            // Matches on year only, so the result spans every month of that year.
            mList = CoreAppData.db.selector(AttendanceInfo.class)
                    .where("year", "==", year).and("synType", "!=", 3)
                    .orderBy("id", false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    public static boolean update(AttendanceInfo w) {
        boolean update = false;
        try {
            CoreAppData.db.update(w);
            update = true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return update;
    }


    public static List<AttendanceInfo> getSynList() {
        List<AttendanceInfo> mList = null;
        try {
            // Selects rows whose synType is above 0, such as the synType 1 that
            // AttendanceFragment.addEdit sets before saving.
            mList = CoreAppData.db.selector(AttendanceInfo.class)
                    .orderBy("id", true)
                    .where("synType", ">", "0").findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    public static long getCount() {
        long count = 0;
        try {
            // A failure returns 0, which looks the same as having no matching rows.
            count = CoreAppData.db.selector(AttendanceInfo.class)
                    .where("synType", "!=", 3).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


}
