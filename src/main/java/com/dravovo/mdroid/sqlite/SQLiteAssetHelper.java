/*
 * Adds nothing to the library's SQLiteAssetHelper; the constructor passes name, cursor factory and
 * version straight to the parent.
 */
package com.dravovo.mdroid.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 打开随应用打包的数据库：首次使用时从 assets/databases/&lt;name&gt; 复制到应用的数据库目录
 */
public class SQLiteAssetHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    public SQLiteAssetHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
