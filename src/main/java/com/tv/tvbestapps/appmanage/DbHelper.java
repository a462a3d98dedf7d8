/*
 * Creates the SQLite database zjbb.db at schema version 3, with three tables whose columns mirror
 * the declared fields of RecommendData, DetailData and RequiredData. Each table gets an
 * autoincrement _id, one VARCHAR column per field and a unique index on appid. Because of that
 * index, DbUtil.replaceRow overwrites the row with the same appid instead of adding a new one.
 */
package com.tv.tvbestapps.appmanage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tv.tvbestapps.bean.DetailData;
import com.tv.tvbestapps.bean.RecommendData;
import com.tv.tvbestapps.bean.RequiredData;

public class DbHelper extends SQLiteOpenHelper {
	public DbHelper(Context context) {
		super(context, "zjbb.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql_tplt = "CREATE TABLE recommend (_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
		String[] fieldNames = ReflectUtil.getFieldNames(RecommendData.class);
		// For fields appid and name, the statement so far ends with "appid VARCHAR,name VARCHAR,";
		// the next step cuts the trailing comma and closes the parenthesis.
		for (int i = 0; i < fieldNames.length; i++) {
			sql_tplt += fieldNames[i] + " VARCHAR,";
		}
		sql_tplt = sql_tplt.substring(0, sql_tplt.length() - 1) + ")";

		db.execSQL(sql_tplt);
		// RecommendData must declare an appid field, or this index statement fails and creation
		// stops.
		db.execSQL("CREATE UNIQUE INDEX unique_index_appid1 ON recommend (appid)");

		sql_tplt = "CREATE TABLE detail (_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
		fieldNames = ReflectUtil.getFieldNames(DetailData.class);
		for (int i = 0; i < fieldNames.length; i++) {
			sql_tplt += fieldNames[i] + " VARCHAR,";
		}
		sql_tplt = sql_tplt.substring(0, sql_tplt.length() - 1) + ")";

		db.execSQL(sql_tplt);
		db.execSQL("CREATE UNIQUE INDEX unique_index_appid2 ON detail (appid)");

		sql_tplt = "CREATE TABLE required (_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
		fieldNames = ReflectUtil.getFieldNames(RequiredData.class);
		for (int i = 0; i < fieldNames.length; i++) {
			// Quoted, since RequiredData has a field named index, an SQLite keyword.
			sql_tplt += "\"" + fieldNames[i] + "\" VARCHAR,";
		}
		sql_tplt = sql_tplt.substring(0, sql_tplt.length() - 1) + ")";

		db.execSQL(sql_tplt);
		db.execSQL("CREATE UNIQUE INDEX unique_index_appid3 ON required (appid)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases below version 3 get vod and vodimg added to detail, while new databases get
		// whatever columns DetailData declares.
		if (oldVersion < 3) {
			db.execSQL("alter table detail add vod VARCHAR null");
			db.execSQL("alter table detail add vodimg VARCHAR null");
		}
	}
}
