/*
 * Static wrappers around the shared CoreAppData.db handle for storing TrainTicketInfo records.
 * Each method catches every exception, prints or logs it, and turns the failure into a fallback
 * result: an id of 0, false, null or an empty list. Callers must therefore check return values; no
 * exception ever reaches them.
 */
package com.lormelia.core.module.trainticket;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;

import java.util.ArrayList;
import java.util.List;

public class DbTrainTicket {
    /**
     * 添加提醒
     *
     * @param info
     * @return 返回添加的id，0代表添加失败
     */
    static public int save(TrainTicketInfo info) {
        int id = 0;
        try {
            // The id is read from info only after a true result, so the method returns whatever id
            // info holds once the save is done.
            boolean result = CoreAppData.db.saveBindingId(info);
            if (result) {
                id = info.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return id;
    }

    static public boolean saveList(List<TrainTicketInfo> infos) {
        try {
            // True means only that no exception was thrown.
            CoreAppData.db.save(infos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取全部记录
     */
    static public List<TrainTicketInfo> getList() {
        List<TrainTicketInfo> list = null;
        try {
            list = CoreAppData.db.selector(TrainTicketInfo.class)
                    .orderBy("id", true)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never returns null; a failed or empty query gives an empty list.
        return list == null ? new ArrayList<TrainTicketInfo>() : list;
    }

    /**
     * 删除记录
     */
    static public boolean delete(int id) {
        boolean result = false;
        try {
            // The result shows only that no exception was thrown.
            CoreAppData.db.deleteById(TrainTicketInfo.class, id);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return result;
    }

    static public TrainTicketInfo getInfo(int id) {
        TrainTicketInfo info = null;
        try {
            // Null both when no row matches and when the query fails.
            info = CoreAppData.db.findById(TrainTicketInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return info;
    }

    static public boolean update(TrainTicketInfo info) {
        boolean result = false;
        try {
            CoreAppData.db.update(info);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return result;
    }
}
