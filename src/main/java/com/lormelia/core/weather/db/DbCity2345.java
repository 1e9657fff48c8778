/*
 * Resolves area ids from the china_area table of a bundled city database. getCityId and
 * getDistrictId each build a query through getCursor and read the first row's area_id. In finally
 * they close the cursor and then the helper via closeDb, and they return 0 whenever the lookup
 * throws. Between those steps the open helper lives in the static mDbCity, so each call must
 * finish with closeDb before the next getCursor replaces it.
 */
package com.lormelia.core.weather.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.dravovo.mdroid.sqlite.SQLiteAssetHelper;

/***
 * 城市数据库
 */
public class DbCity2345 extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "weather2345_city.db";

    private static final int DATABASE_VERSION = 1;
    /**
     * Set by getCursor and cleared by closeDb; it holds the only reference needed to close the
     * database.
     */
    private static DbCity2345 mDbCity;

    public DbCity2345(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    private static Cursor getCursor(Context context, String tableName,
                                    String[] sqlSelect, String params, String[] selectionArgs) {
        mDbCity = new DbCity2345(context, DATABASE_NAME);
        SQLiteDatabase db = mDbCity.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(tableName);
        // The clause, including its ? placeholders, goes in through appendWhere, and the
        // placeholders are bound from selectionArgs.
        builder.appendWhere((params));
        return builder.query(db, sqlSelect, null, selectionArgs, null, null,
                null);
    }


    private static void closeDb() {
        if (mDbCity != null) {
            mDbCity.close();
            mDbCity = null;
        }
    }

    /***
     * 通过城市名称查询城市id
     */
    public static int getCityId(Context context, String cityName) {
        int cityId = 0;
        Cursor cursor = null;
        try {
            String sqlSelect[] = new String[]{"area_id"};
            // city_id>0 limits the match to rows whose city_id is positive.
            String sqlParam = "name=? and city_id>0";
            cursor = getCursor(context, "china_area", sqlSelect, sqlParam,
                    new String[]{String.valueOf(cityName)});
            // On an empty result moveToFirst fails and getInt throws; the catch logs it and 0 is
            // returned.
            cursor.moveToFirst();
            cityId = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
        return cityId;
    }

    /**
     * 获取区/县, 区/县 id 与 城市id不同
     */
    public static int getDistrictId(Context context, int cityId, String districtName) {
        int disId = 0;
        Cursor cursor = null;
        try {
            String sqlSelect[] = new String[]{"area_id"};
            // cityId is an int written straight into the clause, so only names under that city
            // match; the district name itself is bound as a parameter.
            String sqlParam = "name=? and city_id=" + cityId;
            cursor = getCursor(context, "china_area", sqlSelect, sqlParam,
                    new String[]{String.valueOf(districtName)});
            cursor.moveToFirst();
            disId = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
        return disId;
    }
}
