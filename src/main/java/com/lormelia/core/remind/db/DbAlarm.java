/*
 * Stores AlarmInfo rows in the shared CoreAppData database and reads them back for display and
 * sync. Database errors are caught and logged, so callers see 0, null or an empty list rather than
 * an exception. getList also reorders the rows in memory so upcoming enabled alarms come first.
 */
package com.lormelia.core.remind.db;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.AlarmInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xutils.db.Selector;

public class DbAlarm {
    /**
     * saveBindingId writes the generated id back into the object, which is read afterwards; 0
     * means the save failed.
     */
    public static int save(AlarmInfo alarm) {
        int id = 0;
        try {
            CoreAppData.db.saveBindingId(alarm);
            id = alarm.getId();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return id;
    }

    public static void update(AlarmInfo alarm) {
        try {
            CoreAppData.db.update(alarm);
        } catch (Exception ex) {
            ex.printStackTrace();
            L.e(ex.getMessage());
        }
    }

    public static void delete(int id) {
        try {
            CoreAppData.db.deleteById(AlarmInfo.class, id);
        } catch (Exception ex) {
            ex.printStackTrace();
            L.e(ex.getMessage());
        }
    }

    public static AlarmInfo getInfo(int id) {
        AlarmInfo alarm = null;
        try {
            alarm = CoreAppData.db.findById(AlarmInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return alarm;
    }

    public static List<AlarmInfo> getList(int count) {
        List<AlarmInfo> alarmList = null;
        try {
            Selector<AlarmInfo> selector = CoreAppData.db.selector(AlarmInfo.class);
            // Rows with synType 3 are excluded; the limit is applied by the query, so it keeps the
            // highest ids before the in-memory reordering below.
            selector.where("synType", "!=", 3);
            if (count > 0) {
                selector.limit(count);
            }
            alarmList = selector.orderBy("id", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (alarmList == null) {
            alarmList = new ArrayList<>();
        }
        if (alarmList.size() > 0) {
            List<AlarmInfo> disabledAlarms = new ArrayList<>();
            Iterator<AlarmInfo> iterator = alarmList.iterator();
            long now = Calendar.getInstance().getTimeInMillis();
            while (iterator.hasNext()) {
                AlarmInfo alarm = iterator.next();
                // A type 0 alarm whose time has passed is marked disabled on the returned object
                // only; nothing here writes that back to the database.
                if (alarm.getTime() < now) {
                    if (alarm.getType() == 0) {
                        alarm.setEnabled(false);
                    }
                }
                if (!alarm.isEnabled()) {
                    disabledAlarms.add(alarm);
                    iterator.remove();
                }
            }
            // Enabled alarms end up sorted by time ascending, followed by disabled ones in their
            // id-descending query order. Example: enabled times 9:00 and 7:00 plus one disabled
            // give 7:00, 9:00, then the disabled one.
            Collections.sort(alarmList, (o1, o2) -> Long.valueOf(o1.getTime()).compareTo(Long.valueOf(o2.getTime())));
            alarmList.addAll(disabledAlarms);
        }
        return alarmList;
    }

    public static List<AlarmInfo> getSynList() {
        List<AlarmInfo> alarmList = null;
        try {
            // Returns rows with synType above 0, newest id first.
            alarmList = CoreAppData.db.selector(AlarmInfo.class)
                    .orderBy("id", true)
                    .where("synType", ">", "0")
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (alarmList == null) {
            alarmList = new ArrayList<>();
        }
        return alarmList;
    }
}
