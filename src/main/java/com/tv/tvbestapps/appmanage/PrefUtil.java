/*
 * Reads and writes strings in the private preferences file "set".
 */
package com.tv.tvbestapps.appmanage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {

	/**
	 * 读取文本
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getString(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("set",
				Context.MODE_PRIVATE);
		// A key that was never written yields null.
		if (pref != null)
			return pref.getString(key, null);
		return null;
	}

	/**
	 * 写入文本
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("set",
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is stored by the time putString returns.
		editor.commit();
	}
}
