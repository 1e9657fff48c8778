/*
 * Looks up cities in a bundled SQLite database through two static helpers. Each one opens a fresh
 * DbCity, queries the citys table with a SQLiteQueryBuilder, and closes the cursor and then the
 * helper before it returns. getCityCode matches a name exactly and yields one code. getCityList
 * matches a keyword as a substring and builds CityInfo records for a suggestion list. Neither
 * helper keeps a connection open between calls.
 */
package com.lormelia.core.weather.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.dravovo.mdroid.sqlite.SQLiteAssetHelper;
import com.lormelia.core.weather.model.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class DbCity extends SQLiteAssetHelper {

    /**
     * Both lookups always open this file name; the constructor parameter lets other callers pick
     * another file.
     */
    private static final String DATABASE_NAME = "citys.db";

    private static final int DATABASE_VERSION = 1;

    public DbCity(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    /***
     * 通过城市名称查询出城市编号cityCode
     *
     * @param name 城市名称
     * @return 城市编号
     */
    public static int getCityCode(Context context, String name) {
        DbCity dbCity = new DbCity(context, DATABASE_NAME);
        SQLiteDatabase db = dbCity.getReadableDatabase();
        int cityCode = 0;

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String[] sqlSelect = {"citycode"};
        String tableName = "citys";
        builder.setTables(tableName);
        String params = "cityname=?";
        builder.appendWhere((params));

        // The cityname=? clause goes in through appendWhere and is still bound from selectionArgs;
        // a null name becomes the text null through String.valueOf, so the query searches for that
        // literal text.
        Cursor cursor = builder.query(db, sqlSelect, null, new String[]{String.valueOf(name)}, null, null, null);
        // Only the first matching row is read; with no match cityCode stays 0, so 0 is the
        // not-found result.
        if (cursor.moveToNext()) {
            cityCode = cursor.getInt(0);
        }
        cursor.close();
        dbCity.close();
        return cityCode;
    }

    /***
     * 通过输入的城市名称联想到出城市列表
     * @param keyword 查询关键字
     */
    public static List<CityInfo> getCityList(Context context, String keyword) {
        List<CityInfo> cityList = new ArrayList<>();
        // A blank or whitespace-only keyword returns the empty list without opening the database;
        // a null keyword throws here, before the try block.
        if (keyword.trim().equals(""))
            return cityList;

        try {
            DbCity dbCity = new DbCity(context, DATABASE_NAME);
            SQLiteDatabase db = dbCity.getReadableDatabase();
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            String tableName = "citys";
            String[] sqlSelect = {"citycode", "cityname", "prov"};
            builder.setTables(tableName);
            String params = "cityname like ?";
            builder.appendWhere(params);
            // The trimmed keyword is wrapped in % wildcards for LIKE, so " an " becomes %an% and
            // matches any city name containing an.
            Cursor cursor = builder.query(
                    db,
                    sqlSelect,
                    null,
                    new String[]{"%" + keyword.trim() + "%"},
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                int cityCode = cursor.getInt(0);
                String name = cursor.getString(1);
                String province = cursor.getString(2);
                CityInfo cInfo = new CityInfo();
                cInfo.province = province;
                cInfo.city = name;
                cInfo.cityCode = cityCode;
                cityList.add(cInfo);
            }
            cursor.close();
            dbCity.close();
        } catch (Exception e) {
            // Any failure is logged and the rows gathered so far are returned, which may be none.
            e.printStackTrace();
        }
        return cityList;
    }

}
