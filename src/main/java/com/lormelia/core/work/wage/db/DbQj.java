/*
 * Static helpers over CoreAppData.db for local WageQjInfo rows, built the same way as the jb
 * helpers. Database exceptions are caught and mapped to 0, false, null, an empty list or a new
 * WageQjInfo. The sync service saves downloaded pages with saveList and builds each month's upload
 * from getSynList.
 */
package com.lormelia.core.work.wage.db;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.ArrayList;
import java.util.List;

public class DbQj {
    /**
     * 保存Info数据
     */
    public static int save(WageQjInfo info) {
        // The id comes from info after saveBindingId succeeds; a reported failure or an exception
        // yields 0.
        try {
            if (CoreAppData.db.saveBindingId(info)) {
                return info.id;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return 0;
    }

    /**
     * One save call for the entire list; the result is false only when it throws.
     */
    public static boolean saveList(List<WageQjInfo> list) {
        try {
            CoreAppData.db.save(list);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除Info
     */
    public static boolean delete(int id) {
        // Success here means no exception from deleteById, not that a matching row was removed.
        boolean isDeleteSuccess = false;
        try {
            CoreAppData.db.deleteById(WageQjInfo.class, id);
            isDeleteSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return isDeleteSuccess;
    }

    /**
     * true means update did not throw; the return value does not say whether any row changed.
     */
    public static boolean update(WageQjInfo info) {
        boolean isUpdate = false;
        try {
            CoreAppData.db.update(info);
            isUpdate = true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return isUpdate;
    }

    /**
     * 获取Info by id
     */
    public static WageQjInfo getInfo(int id) {
        // No fallback object here, so callers must handle null.
        WageQjInfo wageQjInfo = null;
        try {
            wageQjInfo = CoreAppData.db.findById(WageQjInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return wageQjInfo;
    }

    /**
     * Skips rows whose synType is Delete and returns a new WageQjInfo on no match or error, so the
     * result is never null.
     */
    public static WageQjInfo getInfo(int year, int month, int day) {
        WageQjInfo wageQjInfo = null;
        try {
            wageQjInfo = CoreAppData.db.selector(WageQjInfo.class)
                    .where("year", "==", year)
                    .and("month", "==", month)
                    .and("day", "==", day)
                    .and("synType", "!=", MBaseConstants.SyncOpType.Delete.getType())
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wageQjInfo == null) {
            wageQjInfo = new WageQjInfo();
        }
        return wageQjInfo;
    }

    /**
     * Inclusive range on the date column, ordered by date, with an empty list in place of null.
     */
    public static List<WageQjInfo> getMonthList(String sDate, String eDate) {
        List<WageQjInfo> list = null;
        try {
            list = CoreAppData.db.selector(WageQjInfo.class)
                    .where("date", ">=", sDate)
                    .and("date", "<=", eDate)
                    .orderBy("date", true)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Every row of the given month regardless of synType, ordered by id, which is what
     * synUpdateByQj serializes and uploads.
     */
    public static List<WageQjInfo> getSynList(int year, int month) {
        List<WageQjInfo> list = null;
        try {
            list = CoreAppData.db.selector(WageQjInfo.class)
                    .where("year", "=", year)
                    .and("month", "=", month)
                    .orderBy("id", false)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
