/*
 * Exposes a class's declared fields through reflection. DbHelper uses their names to build table
 * columns, and DbUtil uses their values, as strings, to fill rows.
 */
package com.tv.tvbestapps.appmanage;

import java.util.HashMap;
import java.util.Map;

public class ReflectUtil {
	public static <T> Map<String, String> toStringMap(Class<T> type, T o)
			throws IllegalAccessException {
		Map<String, String> fields = new HashMap<String, String>();
		// getDeclaredFields includes private and static fields but not inherited ones, so each
		// declared field becomes a map key.
		java.lang.reflect.Field[] declaredFields = type.getDeclaredFields();
		for (int i = 0; i < declaredFields.length; i++) {
			String name = declaredFields[i].getName();
			declaredFields[i].setAccessible(true);
			// Null fields map to null and others to toString(); each field is made accessible only
			// while it is read.
			if (declaredFields[i].get(o) == null) {
				fields.put(name, null);
			} else {
				fields.put(name, declaredFields[i].get(o).toString());
			}
			declaredFields[i].setAccessible(false);
		}

		return fields;
	}

	@SuppressWarnings("rawtypes")
	public static String[] getFieldNames(Class clazz) {
		java.lang.reflect.Field[] fields = clazz.getDeclaredFields();
		String[] fieldNames = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			fieldNames[i] = fields[i].getName();
		}
		return fieldNames;
	}
}
