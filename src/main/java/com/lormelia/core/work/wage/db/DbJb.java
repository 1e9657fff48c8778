/*
 * Static helpers over CoreAppData.db for local WageJbInfo rows. Each method catches database
 * exceptions and returns a fallback value instead of throwing: 0, false, null, an empty list or a
 * new WageJbInfo. The sync service stores downloaded day entries through saveList and reads a
 * month for upload through getSynList.
 */
package com.lormelia.core.work.wage.db;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.wage.model.WageJbInfo;

import java.util.ArrayList;
import java.util.List;

public class DbJb {
    /**
     * 保存Info数据
     */
    public static int save(WageJbInfo info) {
        // Returns the id that saveBindingId leaves on info after saving, or 0 when the save
        // reports failure or throws, so 0 means nothing was stored.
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
     * The whole list goes to the database in one save call, and false means that call threw.
     */
    public static boolean saveList(List<WageJbInfo> list) {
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
        // true only means deleteById did not throw; it does not check that a row with this id
        // existed.
        boolean isDeleteSuccess = false;
        try {
            CoreAppData.db.deleteById(WageJbInfo.class, id);
            isDeleteSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return isDeleteSuccess;
    }

    /**
     * 更新
     */
    public static boolean update(WageJbInfo info) {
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
    public static WageJbInfo getInfo(int id) {
        // Can return null, since a failed query leaves the result null with no fallback object,
        // unlike the year/month/day lookup.
        WageJbInfo wageJbInfo = null;
        try {
            wageJbInfo = CoreAppData.db.findById(WageJbInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return wageJbInfo;
    }

    /**
     * 获取 日薪资数据
     */
    public static WageJbInfo getInfo(int year, int month, int day) {
        // Rows marked with the Delete sync type are ignored, and a new empty WageJbInfo is
        // returned when nothing matches, so callers always get an object.
        WageJbInfo wageJbInfo = null;
        try {
            wageJbInfo = CoreAppData.db.selector(WageJbInfo.class)
                    .where("year", "==", year)
                    .and("month", "==", month)
                    .and("day", "==", day)
                    .and("synType", "!=", MBaseConstants.SyncOpType.Delete.getType())
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wageJbInfo == null) {
            wageJbInfo = new WageJbInfo();
        }
        return wageJbInfo;
    }

    /**
     * Both bounds are inclusive and compared on the date column, with results ordered by date;
     * null or a failed query becomes an empty list.
     */
    public static List<WageJbInfo> getMonthList(String sDate, String eDate) {
        List<WageJbInfo> list = null;
        try {
            list = CoreAppData.db.selector(WageJbInfo.class)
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
     * All rows of the month come back sorted by id with no synType filter, so rows marked Delete
     * are part of the upload payload too.
     */
    public static List<WageJbInfo> getSynList(int year, int month) {
        List<WageJbInfo> list = null;
        try {
            list = CoreAppData.db.selector(WageJbInfo.class)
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
