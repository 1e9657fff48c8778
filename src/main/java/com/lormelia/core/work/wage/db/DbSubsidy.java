/*
 * Static helpers over CoreAppData.db for local SubsidyInfo rows keyed by year and month. Database
 * exceptions are caught and mapped to 0, false or an empty SubsidyInfo instead of being thrown.
 */
package com.lormelia.core.work.wage.db;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.work.wage.model.SubsidyInfo;

import java.util.List;

public class DbSubsidy {
    /**
     * 保存Info数据
     */
    public static int save(SubsidyInfo info) {
        // Gives back the id that saveBindingId sets on info, or 0 if the save fails or throws.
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

    public static boolean saveList(List<SubsidyInfo> list) {
        try {
            CoreAppData.db.save(list);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean update(SubsidyInfo info) {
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
     * Takes the first row for the year and month; with no match or a failed query the caller gets
     * a new SubsidyInfo, never null.
     */
    public static SubsidyInfo getInfo(int year, int month) {
        SubsidyInfo info = null;
        try {
            info = CoreAppData.db.selector(SubsidyInfo.class)
                    .where("year", "==", year)
                    .and("month", "==", month)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new SubsidyInfo();
        }
        return info;
    }
}
