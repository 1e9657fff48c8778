/*
 * Static helpers read and write ScheduleInfo rows through CoreAppData.db, logging failures and
 * falling back to 0, false, null or an empty list. Range reads go through getList(long, long),
 * which takes rows with startTime in the half-open range [start, end) and sorts them by state,
 * then by startTime. The month and week helpers compute millisecond bounds with Calendar, call
 * that method, and reduce the rows to distinct day-of-month numbers or distinct start times. Most
 * queries skip synType 3 rows, but getInfo, getSynList and getCountAll do not.
 */
package com.lormelia.core.remind.db;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.ScheduleInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.db.Selector;

/**
 * 日程数据库访问方法
 */
public class DbSchedule {
    public static int save(ScheduleInfo info) {
        // After the insert, the whole table is loaded and the id of the last row in findAll's
        // order is taken as the new id. An exception, or an empty result, makes get(size - 1)
        // throw inside the try, so the method returns 0.
        int lastId = 0;
        try {
            CoreAppData.db.save(info);
            List<ScheduleInfo> all = CoreAppData.db.findAll(ScheduleInfo.class);
            lastId = all.get(all.size() - 1).getId();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return lastId;
    }

    public static boolean saveList(List<ScheduleInfo> mList) {

        // The whole list goes through one save call, and false is returned only when that call
        // throws.
        boolean isSuccess = true;
        try {
            CoreAppData.db.save(mList);
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 根据id查询一个日程
     *
     * @param id id号
     * @return 日程
     */
    public static ScheduleInfo getInfo(int id) {
        ScheduleInfo info = null;
        try {
            info = CoreAppData.db.findById(ScheduleInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return info;
    }

    /**
     * 获取日程数量
     */
    public static long getCountAll() {
        long count = 0;
        try {
            // Counts every row, including synType 3 rows that getCount leaves out.
            count = CoreAppData.db.selector(ScheduleInfo.class).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 未完成任务
     */
    public static long getUnFinishedCount() {
        // Per getList(int, int), state 0 means in progress, so this counts those rows among the
        // rows whose synType is not 3.
        long count = 0;
        try {
            /**
             * 只要是未完成就行
             */
            count = CoreAppData.db.selector(ScheduleInfo.class)
                    .where("synType", "!=", 3)
                    .and("state", "=", 0)
                    .count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts the rows that getList() returns.
     */
    public static long getCount() {
        long count = 0;
        try {
            count = CoreAppData.db.selector(ScheduleInfo.class)
                    .where("synType", "!=", 3)
                    .count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 查询一段时间内的日程
     * 未完成：按时间顺序 已完成：按时间顺序
     *
     * @param startDay 开始时间
     * @param endDay   结束时间
     * @return 查询到的集合
     */
    public static List<ScheduleInfo> getList(long startDay, long endDay) {
        // The lower bound is inclusive and the upper bound exclusive. For example, start 1000 and
        // end 2000 keep startTime 1000 but drop 2000, so adjacent ranges sharing a boundary never
        // return a row twice. With the ascending sort on state, state 0 rows come before the
        // others, and each group is then sorted by startTime.
        List<ScheduleInfo> list = null;
        try {
            list = CoreAppData.db.selector(ScheduleInfo.class)
                    .where("synType", "!=", 3)
                    .and("startTime", ">=", startDay)
                    .and("startTime", "<", endDay)
                    .orderBy("state") //优先排序状态
                    .orderBy("startTime")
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
     * 获取全部同步数据
     *
     * @return 待同步数据列表
     */
    public static List<ScheduleInfo> getSynList() {
        List<ScheduleInfo> list = null;
        try {
            // The list keeps synType 3 rows that the other list queries hide.
            list = CoreAppData.db.selector(ScheduleInfo.class)
                    .orderBy("id", true)
                    .where("synType", ">", "0")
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
     * 查询开始时间等于指定时间的全部日程
     */
    public static List<ScheduleInfo> getDayList(long startTime) {
        List<ScheduleInfo> list = null;
        try {
            // Matches only rows whose startTime equals the argument to the millisecond, not every
            // row falling on that day.
            list = CoreAppData.db.selector(ScheduleInfo.class)
                    .where("synType", "!=", 3)
                    .and("startTime", "==", startTime)
                    .orderBy("state") //优先排序状态
                    .orderBy("startTime")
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
     * 返回指定日期月份的任务集合的日期list
     */
    public static List<Integer> getMonthTask(int mSelYear, int mSelMonth) {
        // mSelMonth is zero-based here, as Calendar.MONTH is, unlike getMonthTaskList. Time fields
        // are cleared so that start is the first millisecond of the month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mSelYear);
        calendar.set(Calendar.MONTH, mSelMonth);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        // For mSelMonth 11, setting MONTH to 12 rolls leniently into January of the next year. end
        // is then the first instant of the following month, which fits getList's exclusive upper
        // bound.
        calendar.set(Calendar.MONTH, mSelMonth + 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        long end = calendar.getTimeInMillis();
        calendar.set(Calendar.MONTH, mSelMonth);

        int day;
        List<ScheduleInfo> scheduleList = getList(start, end);
        List<Integer> days = new ArrayList<>();
        // Day numbers are kept in order of first appearance, so they follow getList's
        // state-then-startTime order and need not be ascending. contains makes this a linear scan
        // per row.
        for (ScheduleInfo info : scheduleList) {
            long startTime = info.getStartTime();
            calendar.setTimeInMillis(startTime);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            if (!days.contains(day)) {
                days.add(day);
            }
        }
        return days;
    }

    /**
     * 返回指定月份（月份从1开始）的任务开始时间list
     */
    public static List<Long> getMonthTaskList(int mSelYear, int mSelMonth) {
        // mSelMonth is one-based here: 1 maps to Calendar.MONTH 0, and setting MONTH to mSelMonth
        // gives the start of the next month as the exclusive end.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mSelYear);
        calendar.set(Calendar.MONTH, mSelMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        calendar.set(Calendar.MONTH, mSelMonth);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        long end = calendar.getTimeInMillis();
        calendar.set(Calendar.MONTH, mSelMonth);

        List<ScheduleInfo> scheduleList = getList(start, end);
        List<Long> timeList = new ArrayList<>();
        // Duplicate start times collapse to one entry, and the first-appearance order from getList
        // is kept.
        for (ScheduleInfo info : scheduleList) {
            long startTime = info.getStartTime();
            if (!timeList.contains(startTime)) {
                timeList.add(startTime);
            }
        }
        return timeList;
    }

    /**
     * 返回指定周集合的任务集合的日期list
     */
    public static List<Integer> getWeekTask(long start, long end) {
        // The query uses start and end exactly as passed. The calendar only converts each
        // startTime to a day of month, because setTimeInMillis replaces the fields set above. A
        // week crossing a month boundary can therefore give day numbers such as 30, 31, 1, 2.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int day;
        List<ScheduleInfo> scheduleList = getList(start, end);
        List<Integer> days = new ArrayList<>();
        for (ScheduleInfo info : scheduleList) {
            long startTime = info.getStartTime();
            calendar.setTimeInMillis(startTime);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            if (!days.contains(day)) {
                days.add(day);
            }
        }
        return days;
    }

    /**
     * Returns all rows whose synType is not 3, ordered by id with the descending flag set.
     */
    public static List<ScheduleInfo> getList() {
        List<ScheduleInfo> list = null;
        try {
            list = CoreAppData.db.selector(ScheduleInfo.class)
                    .where("synType", "!=", 3)
                    .orderBy("id", true)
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
     * 根据状态查询数据
     *
     * @param state 0 ： 正在进行 其它 ： 已完成
     * @param size  返回的集合大小，传入小于1表示不限制大小
     * @return 日程信息集合
     */
    public static List<ScheduleInfo> getList(int state, int size) {
        // state is matched exactly, not as "0 versus other". A size below 1 means no limit, and
        // rows are ordered by startTime with the descending flag set.
        List<ScheduleInfo> list = null;
        try {
            Selector selector = CoreAppData.db.selector(ScheduleInfo.class);
            selector.where("synType", "!=", 3)
                    .and("state", "=", state);
            if (size > 0) {
                selector.limit(size);
            }
            list = selector.orderBy("startTime", true)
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
     * 通过id删除日程信息
     *
     * @param id 日程id
     */
    public static void delete(int id) {
        // Failures are only logged, so the caller cannot tell whether a row was removed.
        try {
            CoreAppData.db.deleteById(ScheduleInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
    }

    /**
     * 更新一个日程信息
     */
    public static void update(ScheduleInfo info) {
        // Failures are only logged, so the caller cannot tell whether the row changed.
        try {
            CoreAppData.db.update(info);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
    }
}
