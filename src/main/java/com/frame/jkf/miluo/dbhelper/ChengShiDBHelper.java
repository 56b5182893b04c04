/*
 * Reads province, city and district lists from an area database prepared by CopyDBManager, whose
 * createDataBase the constructor calls once. Each query opens the database and maps every row into
 * an AreaModel, taking the area id from column index 1 and the name from index 2. The queries
 * chain: a province id selects its cities, and a city id selects its districts. On an exception
 * the error is logged and the rows read so far are returned, so an empty list can mean no matches
 * or a failure.
 */
package com.frame.jkf.miluo.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.frame.jkf.miluo.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

public class ChengShiDBHelper {

	CopyDBManager dbm;

	public ChengShiDBHelper(Context context) {
		dbm = new CopyDBManager(context);
		dbm.createDataBase();
	}

	/**
	 * 获取所有省份
	 */
	public List<AreaModel> getProvince() {
		List<AreaModel> pro = new ArrayList<AreaModel>();
		Cursor cursor = null;
		try {
			dbm.open();
			// Columns are read by index, so this depends on the table's column order rather than
			// on column names.
			cursor = dbm.sqliteDB.rawQuery("select * from jyb_province", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AreaModel province = new AreaModel();
					province.setAreaid(cursor.getString(1));
					province.setName(cursor.getString(2));
					pro.add(province);
				}
			}
		} catch (Exception e) {
			Log.e("error", "获取所有省份出错：" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			} else {
				dbm.close();
			}
		}
		return pro;
	}

	/**
	 * 根据省份获取城市
	 * 
	 * @param pid
	 *            省份
	 */
	public List<AreaModel> getCity(String pid) {
		List<AreaModel> pro = new ArrayList<AreaModel>();
		Cursor cursor = null;
		try {
			dbm.open();
			String[] args = { pid };
			// The province id is bound as a query argument instead of being concatenated into the
			// SQL.
			cursor = dbm.sqliteDB.rawQuery("select * from jyb_city where provinceid=?", args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AreaModel city = new AreaModel();
					city.setAreaid(cursor.getString(1));
					city.setName(cursor.getString(2));
					pro.add(city);
				}
			}
		} catch (Exception e) {
			Log.e("error", "获取所有城市出错：" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			} else {
				dbm.close();
			}
		}
		return pro;
	}

	/**
	 * 根据城市获取区县
	 * @param cityid 城市
	 */
	public List<AreaModel> getArea(String cityid) {
		List<AreaModel> pro = new ArrayList<AreaModel>();
		Cursor cursor = null;
		try {
			dbm.open();
			String[] args = { cityid };
			// Same mapping as the other two queries, filtered by the city id.
			cursor = dbm.sqliteDB.rawQuery("select * from jyb_area where cityid=?", args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AreaModel area = new AreaModel();
					area.setAreaid(cursor.getString(1));
					area.setName(cursor.getString(2));
					pro.add(area);
				}
			}
		} catch (Exception e) {
			Log.e("error", "获取所有区县出错：" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			} else {
				dbm.close();
			}
		}
		return pro;
	}

}
