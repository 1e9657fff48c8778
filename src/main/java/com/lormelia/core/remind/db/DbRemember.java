/*
 * Static helpers read and write RememberInfo rows through the shared CoreAppData.db handle of the
 * xUtils database layer. Each method catches its own exceptions. Saves report failure as 0 or
 * false, update and delete only log, and lookups return null. List queries return an empty list
 * instead of null, and counts return 0. Most read queries skip rows whose synType is 3, while
 * getSynList returns every row with synType above 0, including those. getList(Date) finds a day's
 * entries by matching a tail of the formatted solar or lunar date inside the brithday column.
 */
package com.lormelia.core.remind.db;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.RememberInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 纪念日数据库访问方法
 *
 */
public class DbRemember {

    /**
     * 保存纪念日信息并返回表主键id
     *
     * @param info 对象
     * @return 主键id，失败返回0
     */
    public static int save(RememberInfo info) {
        // id stays 0 when saveBindingId throws, so callers can treat 0 as failure. getId is read
        // after the save so it reflects the key the save binds to info.
        int id = 0;
        try {
            CoreAppData.db.saveBindingId(info);
            id = info.getId();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return id;
    }

    /***
     * 保存
     */
    public static boolean saveList(List<RememberInfo> mList) {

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
     * 更新纪念日信息
     *
     * @param info
     */
    public static void update(RememberInfo info) {
        try {
            CoreAppData.db.update(info);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
    }

    /**
     * 根据id删除一个纪念日信息
     *
     * @param id 纪念日id
     */
    public static void delete(int id) {
        try {
            CoreAppData.db.deleteById(RememberInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
    }

    /**
     * 根据id查询一个纪念日
     *
     * @param id id号
     * @return 纪念日
     */
    public static RememberInfo getInfo(int id) {
        RememberInfo info = null;
        try {
            info = CoreAppData.db.findById(RememberInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return info;
    }

    /**
     * 获取所有的纪念日信息
     *
     * @param type 纪念日类型，小于0表示不限类型
     * @param size 返回的集合大小，传入小与1表示不限制大小
     * @return 纪念日集合
     */
    public static List<RememberInfo> getList(int type, int size) {
        // Negative type and size below 1 drop those clauses. For example, getList(2, 5) returns at
        // most five rows of type 2, while getList(-1, 0) returns every row whose synType is not 3.
        // Both are ordered by id with the descending flag set.
        List<RememberInfo> list = null;
        try {
            Selector selector = CoreAppData.db.selector(RememberInfo.class);
            selector.where("synType", "!=", 3);
            if (type >= 0) {
                selector.and("type", "=", type);
            }
            if (size > 0) {
                selector.limit(size);
            }
            list = selector.orderBy("id", true)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        // A null from findAll, or the null left by a caught exception, becomes an empty list, so
        // callers can iterate without a null check.
        if (list == null) {
            list = new ArrayList<RememberInfo>();
        }
        return list;
    }

    /**
     * 获取所有的纪念日信息
     *
     * @return 纪念日集合
     */
    public static List<RememberInfo> getList() {
        // Gives the same result as getList(-1, 0).
        List<RememberInfo> list = null;
        try {
            list = CoreAppData.db.selector(RememberInfo.class)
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
     * 根据日期获取当前日期的所有纪念日
     *
     * @param addtime 日期
     * @return 当前日期的所有纪念日集合
     */
    public static List<RememberInfo> getList(Date addtime) {
        List<RememberInfo> list = null;
        new LunarUtils();
        // Only the text from index 4 onward of each formatted date goes into the LIKE patterns, so
        // a row matches whenever its brithday contains that tail anywhere. These substring calls
        // sit outside the try, so a formatted string shorter than four characters throws to the
        // caller.
        String solar = TimeUtils.formatDate(addtime);
        solar = solar.substring(4, solar.length());
        String lunar = LunarUtils.getLunDateString(addtime);
        lunar = lunar.substring(4, lunar.length());
        try {
            // SQL AND binds tighter than OR, so a row matches on the solar text with synType not
            // 3, or on the lunar text only when lunar_mode is set and synType is not 3.
            list = CoreAppData.db.selector(RememberInfo.class)
                    .where("brithday", "like", "%" + solar + "%")
                    .and("synType", "!=", 3)
                    .or(WhereBuilder.b("brithday", "like", "%" + lunar + "%").and("lunar_mode", "=", true).and("synType", "!=", 3))
                    .orderBy("id", true)
                    .findAll();

        } catch (Exception e) {
            // Unlike the other list queries, a failure here is only printed, not passed to L.e.
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<RememberInfo>();
        }
        return list;
    }

    /**
     * 获取需要同步的数据
     *
     * @return 需要同步的数据集合
     */
    public static List<RememberInfo> getSynList() {
        // The list keeps synType 3 rows that the other list queries hide, so the sync set is wider
        // than what getList shows.
        List<RememberInfo> list = null;
        try {
            list = CoreAppData.db.selector(RememberInfo.class)
                    .orderBy("id", true)
                    .where("synType", ">", "0")
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (list == null) {
            list = new ArrayList<RememberInfo>();
        }
        return list;
    }

    /**
     * 获取所有纪念日数量
     *
     * @return 纪念日数量
     */
    public static long getCountAll() {
        // Counts the same rows getList() returns, or 0 on failure.
        long count = 0;
        try {
            count = CoreAppData.db.selector(RememberInfo.class)
                    .where("synType", "!=", 3).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Runs exactly the same query as getCountAll, so both return the same number.
     */
    public static long getCountAllSyn() {
        long count = 0;
        try {
            count = CoreAppData.db.selector(RememberInfo.class)
                    .where("synType", "!=", 3).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Unlike getList(int, int), a negative type is not read as "any type": it counts only rows
     * whose type equals that value.
     */
    public static long getCount(int type) {
        long count = 0;
        try {
            count = CoreAppData.db.selector(RememberInfo.class)
                    .where("type", "=", type)
                    .and("synType", "!=", 3)
                    .count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
