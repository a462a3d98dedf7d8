/*
 * Stores DownloadEntry records in one SQLite table keyed by id, through a SQLiteOpenHelper.
 * newOrUpdate writes the whole row with CONFLICT_REPLACE. All reads go through query, which maps
 * each cursor row to a new DownloadEntry. The public methods are synchronized on the instance, so
 * calls from download threads and the main thread run one at a time. Status is stored by enum name
 * and read back with valueOf.
 */
package com.dangbeimarket.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dangbeimarket.downloader.entities.DownloadEntry;
import com.dangbeimarket.downloader.entities.DownloadStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录的 SQLite 存储, 一个应用 id 一行, 所以状态、进度和总长度在页面和重启之间都保留。
 */
public class DBController {

	private static final String TABLE = "download";
	private static DBController instance;
	/**
	 * Kept only so getInstance can tell whether the application context changed.
	 */
	private final Context context;
	private final DBHelper helper;

	private DBController(Context context) {
		this.context = context;
		helper = new DBHelper(context);
	}

	/**
	 * 以应用的 Context 为准; 换了 Application 才新建。
	 */
	public static synchronized DBController getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new DBController(appContext);
		}
		return instance;
	}

	/**
	 * 先调用过 getInstance(Context) 才有实例。
	 */
	public static DBController getInstance() {
		return instance;
	}

	/**
	 * 新增或覆盖 entry.id 的记录。
	 */
	public synchronized void newOrUpdate(DownloadEntry entry) {
		ContentValues values = new ContentValues();
		values.put("id", entry.id);
		values.put("url", entry.url);
		values.put("packName", entry.packName);
		values.put("name", entry.name);
		// Stored by constant name; a name that is no longer in the enum makes valueOf throw when
		// that row is read.
		values.put("status", entry.status.name());
		values.put("progress", entry.progress);
		values.put("currentLength", entry.currentLength);
		values.put("totalLength", entry.totalLength);
		// On an id conflict, the old row is deleted and a new one inserted, so a field that is
		// null in the entry becomes null in the table.
		helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized DownloadEntry queryById(String id) {
		List<DownloadEntry> list = query("id=?", new String[] { id });
		// id is the primary key, so the list has at most one row.
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized List<DownloadEntry> queryAll() {
		return query(null, null);
	}

	/**
	 * 没有记录的 id 为 idle。
	 */
	public synchronized DownloadStatus findState(String id) {
		DownloadEntry entry = queryById(id);
		return entry == null ? DownloadStatus.idle : entry.status;
	}

	/**
	 * 按包名查找, 没有时返回 null。
	 */
	public synchronized DownloadEntry findByPackName(String packName) {
		List<DownloadEntry> list = query("packName=?", new String[] { packName });
		// Several rows may share a package name; the first one the query returns wins, and that
		// order is not defined.
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized void deleteById(String id) {
		helper.getWritableDatabase().delete(TABLE, "id=?", new String[] { id });
	}

	/**
	 * A null selection returns every row.
	 */
	private List<DownloadEntry> query(String selection, String[] args) {
		List<DownloadEntry> list = new ArrayList<DownloadEntry>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE, null, selection, args,
				null, null, null);
		try {
			while (cursor.moveToNext()) {
				DownloadEntry entry = new DownloadEntry();
				entry.id = cursor.getString(cursor.getColumnIndex("id"));
				entry.url = cursor.getString(cursor.getColumnIndex("url"));
				entry.packName = cursor.getString(cursor.getColumnIndex("packName"));
				entry.name = cursor.getString(cursor.getColumnIndex("name"));
				entry.status = DownloadStatus.valueOf(cursor.getString(cursor.getColumnIndex("status")));
				entry.progress = cursor.getFloat(cursor.getColumnIndex("progress"));
				entry.currentLength = cursor.getLong(cursor.getColumnIndex("currentLength"));
				entry.totalLength = cursor.getLong(cursor.getColumnIndex("totalLength"));
				list.add(entry);
			}
		} finally {
			// Closing in finally releases the cursor even when mapping a row throws.
			cursor.close();
		}
		return list;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			// Version 1; onUpgrade is empty, so raising this number leaves the existing table
			// unchanged.
			super(context, "download.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The id primary key is what makes insertWithOnConflict replace a row instead of
			// adding one.
			db.execSQL("CREATE TABLE " + TABLE + " (id VARCHAR PRIMARY KEY, url VARCHAR, packName VARCHAR, "
					+ "name VARCHAR, status VARCHAR, progress REAL, currentLength INTEGER, totalLength INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
