/*
 * Stores NoteInfo records in the shared CoreAppData database and reads them for listing, counting
 * and sync. Lists and counts skip rows whose synType is 3, while getSynList returns rows with
 * synType above 0. Database errors are caught and printed or logged, so callers see 0, false, null
 * or an empty list rather than an exception.
 */
package com.lormelia.core.remind.db;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.NoteInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.db.Selector;

public class DbNotes {

    public static int save(NoteInfo notes) {
        int id = 0;
        try {
            CoreAppData.db.saveBindingId(notes);
            // The id is bound into the object by saveBindingId; 0 means the save failed.
            id = notes.getId();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return id;
    }

    /**
     * Saves the whole list in one call and returns true only if no exception was raised; failures
     * are printed but not passed to L.
     */
    public static boolean saveList(List<NoteInfo> list) {
        boolean isSuc = false;
        try {
            CoreAppData.db.save(list);
            isSuc = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuc;
    }

    public static void update(NoteInfo notes) {
        try {
            CoreAppData.db.update(notes);
        } catch (Exception ex) {
            ex.printStackTrace();
            L.e(ex.getMessage());
        }
    }

    public static void delete(int id) {
        try {
            CoreAppData.db.deleteById(NoteInfo.class, id);
        } catch (Exception ex) {
            ex.printStackTrace();
            L.e(ex.getMessage());
        }
    }

    public static NoteInfo getInfo(int id) {
        NoteInfo notes = null;
        try {
            notes = CoreAppData.db.findById(NoteInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return notes;
    }

    /**
     * Ordered by addTime descending; a count of 0 or less means no limit, otherwise the newest
     * count notes are returned.
     */
    public static List<NoteInfo> getList(int count) {
        List<NoteInfo> notesList = null;
        try {
            Selector<NoteInfo> selector = CoreAppData.db.selector(NoteInfo.class);
            selector.where("synType", "!=", 3);
            if (count > 0) {
                selector.limit(count);
            }
            notesList = selector.orderBy("addTime", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (notesList == null) {
            notesList = new ArrayList<>();
        }
        return notesList;
    }

    public static List<NoteInfo> getSynList() {
        List<NoteInfo> notesList = null;
        try {
            notesList = CoreAppData.db.selector(NoteInfo.class)
                    .orderBy("id", true)
                    .where("synType", ">", "0")
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (notesList == null) {
            notesList = new ArrayList<>();
        }
        return notesList;
    }

    /**
     * Both bounds are the strings TimeUtils.formatDate gives for addtime and for the following
     * day, used as addTime limits; the upper bound uses <=, unlike the exclusive end in
     * DbLingQian.
     */
    public static List<NoteInfo> getList(Date addtime) {
        Calendar startCr = Calendar.getInstance();
        startCr.setTime(addtime);
        //排除时间
        String startTime = TimeUtils.formatDate(startCr.getTime());
        // Adding one day rolls across month and year ends.
        startCr.add(Calendar.DAY_OF_MONTH, 1);
        String endTime = TimeUtils.formatDate(startCr.getTime());
        List<NoteInfo> notesList = null;
        try {
            notesList = CoreAppData.db.selector(NoteInfo.class)
                    .where("synType", "!=", 3)
                    .and("addTime", ">=", startTime)
                    .and("addTime", "<=", endTime)
                    .orderBy("id", true)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }

        if (notesList == null) {
            notesList = new ArrayList<>();
        }

        return notesList;
    }

    /**
     * Counts notes with synType other than 3, the same rows getList shows without a limit; returns
     * 0 if the count fails.
     */
    public static long getCount() {
        long count = 0;
        try {
            count = CoreAppData.db.selector(NoteInfo.class)
                    .where("synType", "!=", 3)
                    .count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
