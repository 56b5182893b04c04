/*
 * Runs raw SQL through the shared BaseDBHelper, opening it with dbh.open(context) on every call.
 * executeNonQuery always closes in finally and returns 1 on success or 0 after any exception.
 * executeCursor returns its cursor without closing anything, so the caller must read and close it.
 */
package com.frame.jkf.miluo.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class DBHelper {

    private BaseDBHelper dbh;
    private Context context;

    public DBHelper(Context context) {
        this.dbh = BaseDBHelper.createDBHelper();
        this.context = context;
    }

    /**
     * 执行非查询语句
     */
    public int executeNonQuery(String sql, String[] params) {

        int r = 0;
        try {
            dbh.open(context);

            // The bindArgs overload is used only when params is given; null params take the plain
            // overload.
            if (params == null) {
                dbh.sqliteDB.execSQL(sql);
            } else {
                dbh.sqliteDB.execSQL(sql, params);
            }
            r = 1;
        } catch (Exception e) {
            Log.e("Application", "新增播放记录出错：" + e.getMessage());
            r = 0;
        } finally {
            dbh.close();
        }
        return r;
    }

    /**
     * 执行查询
     */
    public Cursor executeCursor(String sql, String[] params) {
        Cursor cursor = null;
        try {
            dbh.open(context);
            // cursor stays null if the open or the query throws.
            cursor = dbh.sqliteDB.rawQuery(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }
}
