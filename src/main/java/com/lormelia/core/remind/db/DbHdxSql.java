/*
 * Opens huangli.db through SQLiteAssetHelper and reads one row from its lq_hdx table into an
 * LQ_HDXInfo. Each read opens a new helper stored in a static field and queries through getCursor.
 * It must then call closeDb to close and clear that helper, which is not kept between reads.
 */
package com.lormelia.core.remind.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.dravovo.mdroid.sqlite.SQLiteAssetHelper;
import com.lormelia.core.model.LQ_HDXInfo;

public class DbHdxSql extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "huangli.db";
    private static final int DATABASE_VERSION = 1;

    private static DbHdxSql mDbHdxSql;

    public DbHdxSql(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    /**
     * The selection is appended as raw SQL to the WHERE clause with no arguments, so callers pass
     * a complete condition such as "id=42".
     */
    private static Cursor getCursor(Context context, String tableName, String[] projection, String selection) {
        mDbHdxSql = new DbHdxSql(context, DATABASE_NAME);
        SQLiteDatabase db = mDbHdxSql.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName);
        qb.appendWhere(selection);
        return qb.query(db, projection, null, null, null, null, null);
    }

    private static void closeDb() {
        if (mDbHdxSql != null) {
            mDbHdxSql.close();
            mDbHdxSql = null;
        }
    }

    public static LQ_HDXInfo getRandomLQInfo(Context context,int year,int month,int day){
        LQ_HDXInfo info = new LQ_HDXInfo();
        return info;
    }

    /**
     * 获取随机签语
     */
    public static LQ_HDXInfo getRandomLQInfo(Context mContext) {
        LQ_HDXInfo info = new LQ_HDXInfo();
        // Math.random() is in [0, 1), so the id falls in 1 to 100; 0.374 gives 38.4, cast to 38.
        int id = (int) (Math.random() * 100 + 1);
        Cursor cursor = null;
        try {
            // An empty projection makes SQLiteQueryBuilder select every column, which the reads
            // below take by position 0 to 16, so the table's column order matters.
            cursor = getCursor(mContext, "lq_hdx", new String[0],
                    "id=" + id);
            cursor.moveToFirst();
            info.id = cursor.getInt(0);
            info.num = cursor.getInt(1);
            info.qianNum = cursor.getString(2).trim();
            info.xiongji = cursor.getString(3).trim();
            info.title = cursor.getString(4).trim();
            info.qianci = cursor.getString(5).trim();
            info.beijing = cursor.getString(6).trim();
            info.liunian = cursor.getString(7).trim();
            info.shiye = cursor.getString(8).trim();
            info.caifu = cursor.getString(9).trim();
            info.zishen = cursor.getString(10).trim();
            info.jiating = cursor.getString(11).trim();
            info.yinyuan = cursor.getString(12).trim();
            info.yiju = cursor.getString(13).trim();
            info.mingyu = cursor.getString(14).trim();
            info.jiankan = cursor.getString(15).trim();
            info.youyi = cursor.getString(16).trim();
            cursor.close();
            closeDb();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
            info = null;
            e.printStackTrace();
        }
        return info;
    }
}
