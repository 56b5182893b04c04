/*
 * Creates the SearchRecord and CityRecord tables, each with an autoincrement id and text columns.
 * The caller supplies the file name, cursor factory and version.
 */
package com.frame.jkf.miluo.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DBManager管理类
 */
public class DBManager extends SQLiteOpenHelper {

    public DBManager(Context context, String name, SQLiteDatabase.CursorFactory factory,
                     int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists SearchRecord(id integer PRIMARY KEY AUTOINCREMENT,searchtitle text,searchtime text)");
        db.execSQL("create table if not exists CityRecord(id integer PRIMARY KEY AUTOINCREMENT,cityid text,citytitle text,citytime text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and rebuilds them empty, so stored search and city
        // rows do not survive an upgrade.
        db.execSQL("drop table if exists SearchRecord");
        db.execSQL("drop table if exists CityRecord");
        onCreate(db);
    }
}
