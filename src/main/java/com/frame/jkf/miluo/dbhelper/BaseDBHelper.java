/*
 * Keeps one process-wide helper whose sqliteDB field holds the open writable database, created
 * through DBManager at schema VERSION 2. Callers get it from createDBHelper, call open before
 * touching sqliteDB and close afterwards. Each open first closes any database still open, so
 * callers sharing the helper share a single connection.
 */
package com.frame.jkf.miluo.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseDBHelper {
    public SQLiteDatabase sqliteDB;

    private static final String DB_NAME = "Info_DB";

    private static BaseDBHelper dbh = null;

    private BaseDBHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static BaseDBHelper createDBHelper() {
        if (dbh == null) {
            dbh = new BaseDBHelper();
        }
        return dbh;
    }

    public void open(Context context) {
        if (sqliteDB != null && sqliteDB.isOpen()) {
            sqliteDB.close();
        }
        DBManager dbhelper = new DBManager(context, DB_NAME, null, VERSION);
        sqliteDB = dbhelper.getWritableDatabase();
    }

    /**
     * Works like open(Context) but on the named database instead of Info_DB.
     */
    public void open(Context context, String dbname) {
        if (sqliteDB != null && sqliteDB.isOpen()) {
            sqliteDB.close();
        }
        DBManager dbhelper = new DBManager(context, dbname, null, VERSION);
        sqliteDB = dbhelper.getWritableDatabase();
    }

    public void close() {
        if (sqliteDB != null && sqliteDB.isOpen()) {
            sqliteDB.close();
        }
    }

    private static final  int VERSION=2;
}
