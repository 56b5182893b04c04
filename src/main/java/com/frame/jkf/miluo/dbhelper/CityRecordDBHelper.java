/*
 * Keeps a short history of chosen cities in the CityRecord table, through the shared BaseDBHelper
 * connection. insertRecord skips blank or already recorded city ids. Otherwise it asks isCeiling
 * whether more than three entries exist and, if so, deletes the one it names, then inserts the new
 * city with a timestamp in seconds. getCityRecordList returns entries newest first. Every method
 * opens the database itself before querying; the int-returning ones report 1 for success, skipped
 * inserts included, and 0 when an exception is caught.
 */
package com.frame.jkf.miluo.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.frame.jkf.miluo.model.City;

import java.util.ArrayList;
import java.util.List;

public class CityRecordDBHelper {

    private BaseDBHelper dbh;

    private Context context;

    public CityRecordDBHelper(Context context) {
        dbh = BaseDBHelper.createDBHelper();
        this.context = context;
    }

    /**
     * 添加记录
     */
    public int insertRecord(String cityid, String name) {
        try {

            // A blank or already present city id counts as success (1) and nothing is written.
            if (cityid == null || cityid.trim().length() == 0) {
                return 1;
            }
            if (isHave(cityid)) {
                return 1;
            }
            // isCeiling opens and closes the connection itself, so the delete below must open it
            // again.
            String cityidOld = isCeiling();
            //判断是否超出数量
            if (!cityidOld.equals("-1")) {
                dbh.open(context);
                dbh.sqliteDB.execSQL("delete from CityRecord where cityid=?", new String[] { cityidOld });
            }
            // The connection is reopened here because isCeiling closed it when no delete ran; open
            // also closes any connection left from the delete.
            dbh.open(context);
            // Whole seconds: 1700000123456 ms becomes 1700000123.
            Long time = System.currentTimeMillis() / 1000;
            String[] args = { cityid, name, time.toString() };
            dbh.sqliteDB.execSQL("insert into CityRecord(cityid,citytitle,citytime) values(?,?,?)", args);
            dbh.sqliteDB.close();
            return 1;
        } catch (Exception e) {
            Log.e("Application", "" + e.getMessage());
            return 0;
        }
    }

    /**
     * 根据id删除一条搜索记录
     */
    public int deleteRecord(String id) {
        try {
            dbh.open(context);
            String[] args = { id };
            dbh.sqliteDB.execSQL("delete from CityRecord where id=?", args);
            dbh.sqliteDB.close();
            return 1;
        } catch (Exception e) {
            Log.e("Application", "记录最后一次发送时间出错：" + e.getMessage());
            return 0;
        } finally {
            dbh.sqliteDB.close();
        }
    }

    /**
     * 清空搜索历史
     */
    public int clearRecord() {
        try {
            dbh.open(context);
            dbh.sqliteDB.execSQL("delete from CityRecord");
            dbh.sqliteDB.close();
            return 1;
        } catch (Exception e) {
            Log.e("Application", "记录最后一次发送时间出错：" + e.getMessage());
            return 0;
        } finally {
            dbh.sqliteDB.close();
        }
    }

    /**
     * 按时间倒序获取城市记录
     */
    public List<City> getCityRecordList() {
        List<City> list = new ArrayList<>();
        try {
            dbh.open(context);
            // Sorting on citytime descending puts the most recently inserted city first.
            Cursor cursor = dbh.sqliteDB.rawQuery("select cityid,citytitle from CityRecord order by citytime desc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    City cityRecord = new City();
                    cityRecord.setCityid(cursor.getString(0));
                    cityRecord.setName(cursor.getString(1));
                    list.add(cityRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbh.sqliteDB.close();
        }
        return list;
    }

    /**
     * 是否有此条记录
     */
    public boolean isHave(String cityid) {
        try {
            dbh.open(context);
            String[] args = { cityid };
            // count(*) yields one row, so the result is true only when at least one row has this
            // city id.
            Cursor cursor = dbh.sqliteDB.rawQuery("select count(*) from CityRecord where cityid=?", args);
            if (cursor != null && cursor.moveToNext()) {
                int i = cursor.getInt(0);
                if (i > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            dbh.sqliteDB.close();
        }
        return false;
    }

    /**
     * 记录超过3条时返回最早一条的cityid，否则返回"-1"
     */
    public String isCeiling() {
        try {
            dbh.open(context);
            Cursor cursor = dbh.sqliteDB.rawQuery("select cityid from CityRecord", null);
            if (cursor == null) {
                return "-1";
            }
            List<String> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            // Three or fewer rows return "-1", meaning nothing to remove; four or more return the
            // cityid of the first row the query read.
            if (list.size() <= 3) {
                return "-1";
            }
            return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return "-1";
        } finally {
            dbh.sqliteDB.close();
        }
    }

    /**
     * 按类型清空搜索历史
     */
    public void clearRecord(String type) {
        // Removes only the rows whose type column equals the given value.
        try {
            dbh.open(context);
            String[] args = { type };
            dbh.sqliteDB.execSQL("delete from CityRecord where type=?", args);
            dbh.sqliteDB.close();

        } catch (Exception e) {
            Log.e("Application", "记录最后一次发送时间出错：" + e.getMessage());
        }
    }

}
