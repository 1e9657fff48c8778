/*
 * Static helpers that read almanac data from the asset-backed SQLite database huangli.db, and
 * dream entries from a second asset database named dream. Each public method opens a new helper,
 * which is stored in the shared static mDbZodiac. It then runs one or two queries and copies the
 * result rows into ZodiacInfo, HolidayInfo or DreamInfo objects, strings or lists. After that it
 * closes the cursor and then calls closeDb. Exceptions are caught and printed, and each method
 * returns a fallback value: an empty or partly filled object, an empty or partial list, an empty
 * string, or null from getZodiacYiJi.
 */
package com.lormelia.core.remind.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.dravovo.mdroid.sqlite.SQLiteAssetHelper;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.model.DreamInfo;
import com.lormelia.core.model.HolidayInfo;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.utils.Lauar;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteAssetHelper subclass. The constructor's name argument chooses which packaged database file
 * is opened, and the static methods construct instances as they need them.
 */
public class DbZodiac extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "huangli.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Holds only the most recently opened helper. It is overwritten by getCursor and by the dream
     * methods, and closeDb closes whatever it refers to at that moment.
     */
    private static DbZodiac mDbZodiac;

    /**
     * A null cursor factory makes queries return the default cursor type, and the version is fixed
     * at DATABASE_VERSION for every instance.
     */
    public DbZodiac(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    /**
     * Every call creates a new helper on huangli.db and replaces mDbZodiac. The where text is
     * appended as-is with no selection arguments. The caller must close the returned cursor and
     * then call closeDb. An empty columns array makes SQLiteQueryBuilder select every column,
     * shown as *.
     */
    private static Cursor getCursor(Context context, String table, String[] columns, String where) {
        mDbZodiac = new DbZodiac(context, DATABASE_NAME);
        SQLiteDatabase db = mDbZodiac.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table);
        qb.appendWhere(where);
        return qb.query(db, columns, null, null, null, null, null);
    }

    /**
     * The null check and the reset to null mean repeated calls, or a call when nothing is open, do
     * nothing.
     */
    private static void closeDb() {
        if (mDbZodiac != null) {
            mDbZodiac.close();
            mDbZodiac = null;
        }
    }

    /**
     * 获取宜忌
     *
     * @param context 上下文
     * @param y       年
     * @param m       月
     * @param d       日
     * @return ZodiacInfo
     */
    public static ZodiacInfo getZodiacYiJi(Context context, int y, int m, int d) {
        ZodiacInfo config = new ZodiacInfo();
        Cursor c = null;
        try {
            // The where clause is built from the three ints, in the form "y=<y> and m=<m> and
            // d=<d>".
            c = getCursor(context, "hl_yiji", new String[]{"yi", "ji"}, "y=" + y + " and m=" + m + " and d=" + d);
            // The return value of moveToFirst is ignored. With no matching row, getString throws,
            // the catch sets config to null, and callers must handle a null result. A null yi or
            // ji column has the same outcome through trim.
            c.moveToFirst();
            String yi = c.getString(0).trim();
            String ji = c.getString(1).trim();
            config.setYi(yi);
            config.setJi(ji);
        } catch (Exception e) {
            e.printStackTrace();
            config = null;
        } finally {
            if (c != null) {
                c.close();
            }
            closeDb();
        }
        return config;
    }

    /**
     * 根据天干地支获取神煞等信息
     *
     * @param context 上下文
     * @param dayGz   GanZhi
     * @return ZodiacInfo
     */
    public static ZodiacInfo getGanZhi(Context context, String dayGz) {

        ZodiacInfo config = new ZodiacInfo();
        config.setDayGz(dayGz);

        Cursor c = null;
        try {
            // The empty projection returns all columns. Column 0 is skipped, and columns 1 to 8
            // are read by position, so they depend on the table's column order.
            c = getCursor(context, "hl_ganzhi", new String[]{}, "riGanzhi='" + dayGz + "'");
            c.moveToFirst();
            // All eight reads happen before any setter. If there is no row or a column is null,
            // the returned config has only dayGz set, and no null is returned here.
            String baiJi = c.getString(1).trim();
            String wuXing = c.getString(2).trim();
            String chongSha = c.getString(3).trim();
            String tSheng = c.getString(4).trim();
            String xSheng = c.getString(5).trim();
            String fSheng = c.getString(6).trim();
            String cSheng = c.getString(7).trim();
            String jiShi = c.getString(8).trim();

            // 数据设置
            config.setBaiJi(baiJi);
            config.setWuXing(wuXing);
            config.setChongSha(chongSha);
            config.setTaiShen(tSheng);
            config.setXiShen(xSheng);
            config.setFuShen(fSheng);
            config.setCaiShen(cSheng);
            config.setJiShi(jiShi);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            closeDb();
        }

        return config;
    }

    /**
     * gzDay is matched as a number. One ZodiacInfo is built per row, in cursor order.
     */
    public static List<ZodiacInfo> getZodiacShiChenYJList(Context context, int gzDay) {
        List<ZodiacInfo> infoList = new ArrayList<>();

        try {
            Cursor c = getCursor(context, "hl_shichen", new String[]{"id", "sc", "yi", "ji"}, "gz=" + gzDay);
            while (c.moveToNext()) {
                int id = c.getInt(0);
                int shiChen = c.getInt(1);
                String yi = c.getString(2).trim();
                String ji = c.getString(3).trim();
                ZodiacInfo config = new ZodiacInfo();
                config.setId(id);
                config.setShichen(shiChen);
                config.setYi(yi);
                config.setJi(ji);
                infoList.add(config);
            }
            // The cursor and helper are closed only on the success path. If a row fails partway
            // through, the rows already added stay in the returned list.
            c.close();
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoList;
    }

    /**
     * 获取某日的黄历信息
     *
     * @param context 上下文
     * @param y       年
     * @param m       月
     * @param d       日
     * @return ZodiacInfo
     */
    public static ZodiacInfo getZodiacInfo(Context context, int y, int m, int d) {
        ZodiacInfo info = new ZodiacInfo();
        try {
            // queryZodiacInfo handles its own query errors. This catch covers other failures, and
            // then the empty ZodiacInfo is returned.
            info = queryZodiacInfo(context, y, m, d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Works in two stages. First it loads the day's hl_ganzhi row, keyed by the ganzhi string that
     * Lauar derives from y, m and d. Then it loads the advices row for that day and the current
     * hour code. Each stage fails on its own, so the first stage's fields survive a failed second
     * stage.
     */
    private static ZodiacInfo queryZodiacInfo(Context context, int y, int m, int d) {
        String dayGz = Lauar.getGanZhiDay(y, m, d);
        // dayGz is set before any query, so even a result where both queries failed still carries
        // it.
        ZodiacInfo config = new ZodiacInfo();
        config.setDayGz(dayGz);

        Cursor c = null;
        try {
            c = getCursor(context, "hl_ganzhi", new String[]{}, "riGanzhi='" + dayGz + "'");
            c.moveToFirst();
            String baiJi = c.getString(1).trim();
            String wuXing = c.getString(2).trim();
            String chongSha = c.getString(3).trim();
            String tSheng = c.getString(4).trim();
            String xSheng = c.getString(5).trim();
            String fSheng = c.getString(6).trim();
            String cSheng = c.getString(7).trim();
            String jiShi = c.getString(8).trim();

            // 数据设置
            config.setBaiJi(baiJi);
            config.setWuXing(wuXing);
            config.setChongSha(chongSha);
            config.setTaiShen(tSheng);
            config.setXiShen(xSheng);
            config.setFuShen(fSheng);
            config.setCaiShen(cSheng);
            config.setJiShi(jiShi);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                // Resetting c to null stops the second finally from closing this cursor again if
                // the next getCursor call throws before it reassigns c.
                c = null;
            }
            // This releases the first helper before getCursor replaces mDbZodiac with a new one.
            closeDb();
        }

        // getLunarHourCode is called with no arguments, so this part of the key does not come from
        // y, m or d.
        int code = Lauar.getLunarHourCode();
        try {
            // The builder joins projection entries with commas, so "code,fetus" adds two columns.
            // The query returns six columns, read at indexes 0 to 5.
            c = getCursor(context, "advices", new String[]{"code,fetus", "favonian", "terrible", "appropriate", "avoid"}, "dayGz='" + dayGz + "' and Code=" + code);
            c.moveToFirst();
            int id = c.getInt(0);
            String tSheng = c.getString(1).trim();
            String jSheng = c.getString(2).trim();
            String xSheng = c.getString(3).trim();
            String yi = c.getString(4).trim();
            String ji = c.getString(5).trim();

            config.setId(id);
            // This replaces the taiShen value set from hl_ganzhi whenever the second query reaches
            // this point.
            config.setTaiShen(tSheng);
            config.setJishen(jSheng);
            config.setXiongShen(xSheng);
            config.setYi(yi);
            config.setJi(ji);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // This close follows the second query, and it also runs when that query failed.
        closeDb();
        return config;
    }

    /**
     * 吉日
     *
     * @param context 上下文
     * @param type    0 宜 1 忌
     * @param key     关键字
     * @param startT  开始时间
     * @param endT    结束时间
     * @return 日期
     */
    public static List<String> getLuckDayList(Context context, int type, String key, long startT, long endT) {
        // Both bounds are formatted by TimeUtils and compared as quoted strings against the day
        // column. The range includes both ends.
        String start = TimeUtils.formatDate(startT);
        String endS = TimeUtils.formatDate(endT);
        List<String> list = new ArrayList<>();
        try {
            // Any type other than 0 searches the ji column.
            String t = (type == 0) ? "yi" : "ji";
            // The key is wrapped in % signs and escaped with sqlEscapeString, so it matches as a
            // substring. For example, key "a" becomes '%a%'. A null key is concatenated as the
            // text null, which gives '%null%'.
            String where = t + " like " + DatabaseUtils.sqlEscapeString("%" + key + "%") + " and day>='" + start + "' and day<='" + endS + "'";
            Cursor c = getCursor(context, "hl_yiji", new String[]{"day"}, where);
            while (c.moveToNext()) {
                String value = c.getString(0);
                list.add(value);
            }
            // This cleanup is skipped when the query throws, and the rows collected so far are
            // still returned.
            c.close();
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the trimmed value of the first row whose key matches. If no row matches, or the
     * value is null, it keeps the empty string.
     */
    public static String getBaiHuaInfo(Context context, String key) {
        String desc = "";
        Cursor c = null;
        try {
            c = getCursor(context, "hl_baihua", new String[]{"value"}, "key ='" + key + "'");
            c.moveToFirst();
            desc = c.getString(0).trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            closeDb();
        }
        return desc;
    }

    /**
     * Builds its own query instead of using getCursor, so it can add an order and a limit. It
     * returns at most 24 hl_jieqi rows whose time is today or later, in ascending order.
     */
    public static List<HolidayInfo> getSolarTerms(Context context) {
        List<HolidayInfo> list = new ArrayList<>();
        try {
            mDbZodiac = new DbZodiac(context, DATABASE_NAME);
            SQLiteDatabase db = mDbZodiac.getReadableDatabase();

            // TimeUtils.getDate supplies today's value, which is compared as a string against the
            // time column.
            String todayTime = TimeUtils.getDate();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            String[] columns = {"time", "type"};
            String where = "time>='" + todayTime + "'";// 今天及以后的日期
            qb.setTables("hl_jieqi");
            qb.appendWhere(where);
            Cursor c = qb.query(db, columns, null, null, null, null, "time asc", "24");

            while (c.moveToNext()) {
                // Column 1 (type) is passed first and column 0 (time) second, matching the
                // HolidayInfo constructor's argument order.
                list.add(new HolidayInfo(c.getString(1), c.getString(0)));
            }

            c.close();
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<DreamInfo> getDreamCategory(Context context, int parentId) {
        List<DreamInfo> dreamList = new ArrayList<>();
        try {
            // Opens the database named dream instead of DATABASE_NAME, but still through
            // mDbZodiac, so closeDb releases this helper too.
            mDbZodiac = new DbZodiac(context, "dream");
            SQLiteDatabase db = mDbZodiac.getReadableDatabase();

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            String[] columns = {"id", "parentId", "name"};
            // Returns the direct children of parentId.
            String where = "parentId=" + parentId;
            qb.setTables("dream");
            qb.appendWhere(where);
            Cursor c = qb.query(db, columns, null, null, null, null, null);

            while (c.moveToNext()) {
                int id = c.getInt(0);
                int parid = c.getInt(1);
                String name = c.getString(2);

                DreamInfo info = new DreamInfo();
                info.setId(id);
                info.setParentId(parid);
                info.setName(name);
                dreamList.add(info);
            }

            c.close();
            closeDb();
        } catch (Exception e) {
            // Unlike the almanac lists, a failure here throws away any rows already read and
            // returns an empty list.
            dreamList = new ArrayList<>();
            e.printStackTrace();
        }
        return dreamList;
    }

    /**
     * Same query as getDreamCategory, with an optional row cap.
     */
    public static List<DreamInfo> getDreamList(Context context, int parentId, int limit) {
        List<DreamInfo> dreamList = new ArrayList<>();
        try {
            mDbZodiac = new DbZodiac(context, "dream");
            SQLiteDatabase db = mDbZodiac.getReadableDatabase();

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            String[] columns = {"id", "parentId", "name"};
            String where = "parentId=" + parentId;
            qb.setTables("dream");
            qb.appendWhere(where);
            Cursor c;
            // A limit of zero or below means no LIMIT. Otherwise the int is turned into a string,
            // so 10 becomes "10".
            if (limit > 0) {
                c = qb.query(db, columns, null, null, null, null, null, limit + "");
            } else {
                c = qb.query(db, columns, null, null, null, null, null);
            }

            while (c.moveToNext()) {
                int id = c.getInt(0);
                int parid = c.getInt(1);
                String name = c.getString(2);

                DreamInfo info = new DreamInfo();
                info.setId(id);
                info.setParentId(parid);
                info.setName(name);
                dreamList.add(info);
            }

            c.close();
            closeDb();
        } catch (Exception e) {
            dreamList = new ArrayList<>();
            e.printStackTrace();
        }
        return dreamList;
    }

    /**
     * Matches names that contain key anywhere, using the same escaped %key% pattern as
     * getLuckDayList.
     */
    public static List<DreamInfo> getDreamList(Context context, String key) {
        List<DreamInfo> dreamList = new ArrayList<>();
        try {
            mDbZodiac = new DbZodiac(context, "dream");
            SQLiteDatabase db = mDbZodiac.getReadableDatabase();

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            String[] columns = {"id", "parentId", "name"};
            String where = "name like " + DatabaseUtils.sqlEscapeString("%" + key + "%");
            qb.setTables("dream");
            qb.appendWhere(where);
            Cursor c = qb.query(db, columns, null, null, null, null, null);

            while (c.moveToNext()) {
                int id = c.getInt(0);
                int parid = c.getInt(1);
                String name = c.getString(2);

                DreamInfo info = new DreamInfo();
                info.setId(id);
                info.setParentId(parid);
                info.setName(name);
                dreamList.add(info);
            }

            c.close();
            closeDb();
        } catch (Exception e) {
            dreamList = new ArrayList<>();
            e.printStackTrace();
        }
        return dreamList;
    }

    /**
     * Reads parentId, name and desc for one row matched by id. The id itself is not copied into
     * the result.
     */
    public static DreamInfo getDreamInfo(Context context, int id) {
        DreamInfo info = new DreamInfo();
        Cursor c = null;
        try {
            mDbZodiac = new DbZodiac(context, "dream");
            SQLiteDatabase db = mDbZodiac.getReadableDatabase();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            String[] columns = {"parentId", "name", "desc"};
            String where = "id=" + id;
            qb.setTables("dream");
            qb.appendWhere(where);
            c = qb.query(db, columns, null, null, null, null, null);

            // With no matching row, the getInt call throws and the catch returns a new, empty
            // DreamInfo.
            c.moveToFirst();
            int parid = c.getInt(0);
            String name = c.getString(1);
            String desc = c.getString(2);

            info.setParentId(parid);
            info.setName(name);
            info.setDesc(desc);
        } catch (Exception e) {
            info = new DreamInfo();
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            // This runs on both success and failure, so the dream helper is always released before
            // returning.
            closeDb();
        }
        return info;
    }
}
