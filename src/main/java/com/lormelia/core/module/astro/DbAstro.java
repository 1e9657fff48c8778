/*
 * Looks up a sign's profile text in a SQLite database shipped as the asset astro.db and opened
 * through SQLiteAssetHelper. getAstroArchivesInfo builds the WHERE clause from the escaped sign
 * name. getCursor then opens a new helper, holds it in the static mDbAstro and runs the query. The
 * first row's four columns are trimmed into an AstroDbInfo, and closeDb in the finally block
 * closes and clears the helper, so each lookup opens and closes the database once.
 */
package com.lormelia.core.module.astro;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.dravovo.mdroid.sqlite.SQLiteAssetHelper;

public class DbAstro extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "astro.db";
    private static final int DATABASE_VERSION = 1;

    private static DbAstro mDbAstro;

    public DbAstro(Context context, String DATABASE_NAME) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // 打开数据
    private static Cursor getCursor(Context context, String tables, String[] SQLSelect, String selection) {
        mDbAstro = new DbAstro(context, DATABASE_NAME);
        SQLiteDatabase db = mDbAstro.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tables);
        // appendWhere inserts the text unescaped, so callers must quote values themselves, as
        // getAstroArchivesInfo does with sqlEscapeString.
        qb.appendWhere(selection);
        return qb.query(db, SQLSelect, null, null, null, null, null);
    }

    private static void closeDb() {
        if (mDbAstro != null) {
            mDbAstro.close();
            mDbAstro = null;
        }
    }

    // 获取星座档案
    public static AstroDbInfo getAstroArchivesInfo(Context context, String astroName) {
        AstroDbInfo astInfo = new AstroDbInfo();
        Cursor c = null;
        try {
            String tables = "astro";
            String[] SQLSelect = {"info", "lable", "keyword", "meet"};
            String selection = "name=" + DatabaseUtils.sqlEscapeString(astroName);
            c = getCursor(context, tables, SQLSelect, selection);
            // If no row matches, moveToFirst returns false and getString throws. The catch below
            // prints the exception, and the caller still gets an AstroDbInfo whose unassigned
            // fields keep their initial values.
            c.moveToFirst();
            astInfo.info = c.getString(0).trim();
            astInfo.label = c.getString(1).trim();
            astInfo.keyword = c.getString(2).trim();
            astInfo.meet = c.getString(3).trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            closeDb();
        }
        return astInfo;
    }

}
