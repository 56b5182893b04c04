/*
 * Stores and reads search titles in the SearchRecord table through the shared BaseDBHelper handle.
 * Each method opens with dbh.open(context), runs its SQL on dbh.sqliteDB and closes again, so no
 * connection stays open between calls. insertRecord first calls isHave, which opens and closes on
 * its own, and then reopens for the insert. The int-returning write methods give 1 on success and
 * 0 when an exception was caught.
 */
package com.frame.jkf.miluo.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordDBHelper {

	private BaseDBHelper dbh;
	private Context context;

	public SearchRecordDBHelper(Context context) {
		this.dbh = BaseDBHelper.createDBHelper();
		this.context = context;
	}

	/**
	 * 新增搜索记录
	 */
	public int insertRecord(String title) {
		try {

			// Null or blank titles such as "  " are skipped, and so are titles already stored, yet
			// both cases still return 1. So 1 means "no error", not "row added".
			if (title != null && title.trim().length() != 0) {
				if (!isHave(title)) {
					//开启
					dbh.open(context);

					// searchtime is stored as whole seconds in text form: 1700000000123 ms becomes
					// "1700000000".
					String[] params = { title, String.valueOf(System.currentTimeMillis() / 1000) };
					dbh.sqliteDB.execSQL("insert into SearchRecord(searchtitle,searchtime) values(?,?)", params);

					//关闭
					dbh.sqliteDB.close();

				}
			}
			return 1;
		} catch (Exception e) {
			Log.e("Application", e.getMessage() + "");
			return 0;
		} 
	}

	/**
	 * 删除搜索记录
	 */
	public int deleteRecord(String id) {
		int r = 0;
		try {
			//开启
			dbh.open(context);

			String[] param = { id };
			dbh.sqliteDB.execSQL("delete from SearchRecord where id=?", param);
			r = 1;

			//关闭
			dbh.sqliteDB.close();

		} catch (Exception e) {
			Log.e("Application", "记录最后一次发送时间出错：" + e.getMessage());
			r = 0;
		} finally {
			//关闭
			dbh.sqliteDB.close();
		}
		return r;
	}


	/**
	 * 清空搜索记录
	 */
	public int clearRecord() {
		int r = 0;
		try {
			//开启
			dbh.open(context);

			dbh.sqliteDB.execSQL("delete from SearchRecord");
			r = 1;

			//关闭
			dbh.sqliteDB.close();

		} catch (Exception e) {
			Log.e("Application", "记录最后一次发送时间出错：" + e.getMessage());
			r = 0;
		} finally {
			//关闭
			dbh.sqliteDB.close();
		}
		return r;
	}

	/**
	 * 获取搜索记录列表
	 */
	public List<String> getSearchRecordList() {
		List<String> searchtitleList = new ArrayList<String>();

		try {

			//开启
			dbh.open(context);

			// 执行查询语句
			Cursor cursor = dbh.sqliteDB.rawQuery("select searchtitle from SearchRecord order by searchtime desc", null);
			// cursor有游标的作用，是一个返回的记录集
			if (cursor != null) {
				// Titles come newest first by searchtime. The cursor is read to the end before the
				// finally block closes the database.
				while (cursor.moveToNext()) {
					searchtitleList.add(cursor.getString(0));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			//关闭
			dbh.sqliteDB.close();
		}

		return searchtitleList;
	}

	/**
	 * 判断是否已存在该标题
	 */
	public boolean isHave(String title) {
		try {
			//开启
			dbh.open(context);

			String sql = "select count(*) from SearchRecord where searchtitle=?";

			String[] params = { title };
			Cursor cursor = dbh.sqliteDB.rawQuery(sql, params);

			if (cursor != null) {
				// count(*) always yields one row, holding the number of matching titles. Zero, or
				// any exception, falls through to false.
				if (cursor.moveToNext()) {
					if (cursor.getInt(0) > 0) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//关闭
			dbh.sqliteDB.close();
		}
		return false;
	}

	/**
	 * 清空搜索记录
	 */
	public void clearRecord(String type) {
		try {

			//开启
			dbh.open(context);

			String[] param = { type };
			// Errors are only logged, and nothing is reported back to the caller.
			dbh.sqliteDB.execSQL("delete from SearchRecord where type=?", param);

			// 关闭数据库
			dbh.sqliteDB.close();

		} catch (Exception e) {
			Log
			.e("Application", "记录最后一次发送时间出错：" + e.getMessage());
		}
	}


}
