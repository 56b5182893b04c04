/*
 * Copies a prebuilt SQLite file from the app assets to the app's database path and opens it
 * read-only. Callers run createDataBase first: it tries to open the target file read-only and
 * copies the asset only when that attempt fails. open then opens the file into the public sqliteDB
 * field, and close releases it. The SQLiteOpenHelper base gets the name and version, but its
 * create and upgrade hooks are empty, and open calls SQLiteDatabase.openDatabase directly instead
 * of going through the helper.
 */
package com.frame.jkf.miluo.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 复制sqlite数据库文件到手机的管理类
 */
public class CopyDBManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "chengshi.db";
	/**
	 * Set by open and read directly by callers. After a failed open it holds null, or the previous
	 * handle already closed.
	 */
	public SQLiteDatabase sqliteDB;
	private static final int VERSION = 1;// 版本号
	private Context context;

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public CopyDBManager(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	/**
	 * 创建数据库文件
	 */
	public void createDataBase() {
		// 判断文件是否存在
		boolean dbExist = checkDataBase();
		// The copy runs only when the probe fails, so a file already on the device is kept as it
		// is.
		if (!dbExist) {
			moveDBFile();
		}
	}

	/**
	 * 打开数据库
	 * 
	 */
	public void open() {
		if (sqliteDB != null && sqliteDB.isOpen()) {
			sqliteDB.close();
		}
		try {
			// Errors here are only logged, so callers have to check sqliteDB before using it.
			sqliteDB = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			Log.e("Application", "打开数据库错误：" + e.getMessage());
		}
	}

	/**
	 * 关闭数据库
	 * 
	 */
	@Override
	public void close() {
		if (sqliteDB != null && sqliteDB.isOpen()) {
			sqliteDB.close();
		}
	}

	/**
	 * 判断数据库文件是否存在
	 */
	private boolean checkDataBase() {
		SQLiteDatabase db = null;
		try {
			// A missing or unreadable file makes openDatabase throw. That case is counted as "not
			// present" and triggers the copy.
			db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			Log.e("error", "未找到数据库文件,执行复制：" + e.getMessage());
		}
		if (db != null) {
			db.close();
			return true;
		}
		return false;
	}

	/**
	 * 复制数据库文件到手机
	 */
	private void moveDBFile() {
		try {
			InputStream is = context.getAssets().open(DB_NAME);
			// The app's databases folder does not exist yet on a fresh install.
			context.getDatabasePath(DB_NAME).getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(context.getDatabasePath(DB_NAME));
			byte[] buffer = new byte[1024];
			int len = 0;
			// read returns -1 at end of stream, so the test for a count above zero ends the loop.
			// Only len bytes are written each pass: a 2500-byte asset goes out as 1024, 1024 and
			// 452.
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}
			os.flush();
			os.close();
			is.close();
		} catch (IOException e) {
			// A failed copy is only printed, and createDataBase does not learn of it.
			e.printStackTrace();
		}
	}
}
