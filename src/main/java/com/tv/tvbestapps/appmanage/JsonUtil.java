/*
 * Wraps Gson to turn a JSON string into an object of a given class, returning null instead of
 * throwing.
 */
package com.tv.tvbestapps.appmanage;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {
	public static <T> T fromJson(String json, Class<T> classOfT) {
		return parseJson(json, classOfT, null);
	}

	public static <T> T parseJson(String json, Class<T> classOfT,
			String datePattern) {
		T t = null;
		// Null or empty input returns null without calling Gson.
		if (!isEmpty(json)) {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();

			try {
				// Malformed JSON or a type mismatch is logged together with the input text, and
				// the method yields null.
				t = gson.fromJson(json, classOfT);
			} catch (Exception e) {
				Log.e("jsonG", json + " 无法转换为 " + classOfT.getName() + " 对象!", e);
				Log.e("jsonG", e.getMessage());
				t = null;
			}
		}
		return t;
	}

	public static boolean isEmpty(String str) {
		return str == null || "".equals(str);
	}
}
