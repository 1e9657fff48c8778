/*
 * Wraps the xUtils database in AccountAppData.db with static helpers to save, update, delete,
 * count and query FinancialInfo rows. Each database call sits in a try block that logs any
 * exception, then returns 0, false, null or an empty list instead of throwing. Callers therefore
 * cannot tell a failure apart from having no data. getCount and every list query except getSynList
 * leave out rows whose synType is 3. The date filters compare the addTime column with strings from
 * TimeUtils.formatDate, both bounds inclusive, and results come back ordered by id descending.
 */
package com.lormelia.core.account.db;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.model.FinancialInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.db.Selector;

public class DbFinancical {

    /**
     * Returns the generated id that saveBindingId writes back into info, or 0 when the insert
     * reports false or throws.
     */
    public static int save(FinancialInfo info) {
        int id = 0;
        try {
            if (AccountAppData.db.saveBindingId(info)) {
                id = info.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return id;
    }

    /**
     * Saves the whole list in one call; returns true only if that call did not throw.
     */
    public static boolean saveList(List<FinancialInfo> list) {
        boolean ret = false;
        try {
            AccountAppData.db.save(list);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 更新
     */
    public static boolean update(FinancialInfo info) {
        // Returns true when the update call completes without throwing; it does not report how
        // many rows changed.
        boolean ret = false;
        try {
            AccountAppData.db.update(info);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return ret;
    }


    /**
     * 根据id获取一条记录
     */
    public static FinancialInfo getInfo(int id) {
        FinancialInfo info = null;
        try {
            // Null when no row has this id or the lookup throws.
            info = AccountAppData.db.findById(FinancialInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return info;
    }

    /**
     * Counts every row, including those with synType 3, unlike getCount.
     */
    public static long getCountAll() {
        long count = 0;
        try {
            count = AccountAppData.db.selector(FinancialInfo.class).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static long getCount() {
        long count = 0;
        try {
            // Returns 0 on error, the same value as for an empty table.
            count = AccountAppData.db.selector(FinancialInfo.class).where("synType", "!=", 3).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 获取 synType 不为 3 的全部数据
     */
    public static List<FinancialInfo> getDeleteList() {
        List<FinancialInfo> data = null;
        try {
            data = AccountAppData.db.selector(FinancialInfo.class).where("synType", "!=", 3).orderBy("id", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * 获取 synType 大于 0 的数据
     */
    public static List<FinancialInfo> getSynList() {
        List<FinancialInfo> data = null;
        try {
            // Unlike the other list queries, this one keeps synType 3 rows, since only synType
            // above 0 is tested.
            data = AccountAppData.db.selector(FinancialInfo.class).orderBy("id", true).where("synType", ">", "0").findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * 获取 synType 不为 3 的全部数据
     */
    public static List<FinancialInfo> getList() {
        List<FinancialInfo> data = null;
        try {
            data = AccountAppData.db.selector(FinancialInfo.class).where("synType", "!=", 3).orderBy("id", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * 根据日期获取记录
     */
    public static List<FinancialInfo> getDayList(Date date) {

        // Only rows whose addTime equals this formatted string exactly are returned, so addTime
        // must be stored in the same format.
        String addTime = TimeUtils.formatDate(date);

        List<FinancialInfo> datas = null;
        try {
            datas = AccountAppData.db.selector(FinancialInfo.class).where("synType", "!=", 3)
                    .and("addTime", "==", addTime)
                    .orderBy("id", true)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    /**
     * 根据月份获取所有账单数据
     *
     * @param date 该月内的任意日期
     */
    public static List<FinancialInfo> getMonthList(Date date) {
        // Type -1 and a null name turn off both optional filters, giving every bill of the month.
        return getMonthList(date, -1, null);
    }


    public static void delete(int id) {
        try {
            // Deleting an id that has no row removes nothing; errors are only logged.
            AccountAppData.db.deleteById(FinancialInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
    }

    /**
     * 根据年份获取账单列表
     */
    public static List<FinancialInfo> getYearList(int year) {
        // The year's first and last dates become the inclusive bounds of the addTime range.
        Date first = TimeUtils.getYearFirst(year);
        Date last = TimeUtils.getYearLast(year);
        Calendar c = Calendar.getInstance();
        c.setTime(first);
        String startTime = TimeUtils.formatDate(c.getTime());
        c.setTime(last);
        String endTime = TimeUtils.formatDate(c.getTime());

        List<FinancialInfo> list = null;
        try {
            list = AccountAppData.db.selector(FinancialInfo.class)
                    .where("synType", "!=", 3)
                    .and("addTime", ">=", startTime)
                    .and("addTime", "<=", endTime)
                    .orderBy("id", true).findAll();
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
     * 根据日期和类型  对账单进行筛选（按周，周一至周日）
     *
     * @param type 0:支出 1：收入
     */
    public static List<FinancialInfo> getWeekList(Date date, int type, String name) {
        String startTime;
        String endTime;
        Date first;
        Date last;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so the offset moves back to Monday: Sunday
        // goes back 6 days, and Wednesday (4) moves by 2-4 = -2.
        int weekDay = c.get(Calendar.DAY_OF_WEEK);
        if (weekDay == 1) {
            weekDay = -6;
        } else {
            weekDay = 2 - weekDay;
        }
        c.add(Calendar.DAY_OF_WEEK, weekDay);
        first = c.getTime();

        // Six days after that Monday is the Sunday that closes the week.
        c.add(Calendar.DAY_OF_WEEK, 6);
        last = c.getTime();
        startTime = TimeUtils.formatDate(first);
        endTime = TimeUtils.formatDate(last);
        List<FinancialInfo> datas = null;
        try {
            Selector<FinancialInfo> selector = AccountAppData.db.selector(FinancialInfo.class)
                    .where("synType", "!=", 3)
                    .and("addTime", ">=", startTime)
                    .and("addTime", "<=", endTime);
            // A negative type skips the type filter; a null or empty name skips the name filter.
            if (type > -1) {
                selector.and("type", "=", type);
            }
            if (name != null && !name.equals("")) {
                selector.and("name", "=", name);
            }
            datas = selector.orderBy("id", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }

        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    /**
     * 根据日期和类型  对账单进行筛选（按月）
     *
     * @param type 0:支出 1：收入
     */
    public static List<FinancialInfo> getMonthList(Date date, int type, String name) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Moving to day 1 and then to getActualMaximum gives the month's bounds, for example day
        // 30 for April and 28 or 29 for February.
        c.set(Calendar.DAY_OF_MONTH, 1);
        Date first = c.getTime();

        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, last);

        String startTime = TimeUtils.formatDate(first);
        String endTime = TimeUtils.formatDate(c.getTime());

        List<FinancialInfo> datas = null;
        try {
            Selector<FinancialInfo> selector = AccountAppData.db.selector(FinancialInfo.class)
                    .where("synType", "!=", 3)
                    .and("addTime", ">=", startTime)
                    .and("addTime", "<=", endTime);
            // Same optional filters as getWeekList: a negative type or an empty name leaves that
            // column unfiltered.
            if (type > -1) {
                selector.and("type", "=", type);
            }
            if (name != null && !name.equals("")) {
                selector.and("name", "=", name);
            }
            datas = selector.orderBy("id", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    /**
     * 根据日期和类型  对账单进行筛选（按年）
     *
     * @param type 0:支出 1：收入
     */
    public static List<FinancialInfo> getYearList(Date date, int type, String name) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Only the year of date is used, so any day in that year yields the same range from
        // getYearFirst to getYearLast.
        int year = c.get(Calendar.YEAR);

        Date first = TimeUtils.getYearFirst(year);
        Date last = TimeUtils.getYearLast(year);

        c.setTime(first);
        String startTime = TimeUtils.formatDate(c.getTime());
        c.setTime(last);
        String endTime = TimeUtils.formatDate(c.getTime());

        List<FinancialInfo> datas = null;
        try {
            Selector<FinancialInfo> selector = AccountAppData.db.selector(FinancialInfo.class)
                    .where("synType", "!=", 3)
                    .and("addTime", ">=", startTime)
                    .and("addTime", "<=", endTime);
            if (type > -1) {
                selector.and("type", "=", type);
            }
            if (name != null && !name.equals("")) {
                selector.and("name", "=", name);
            }
            datas = selector.orderBy("id", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

}
