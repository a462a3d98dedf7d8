package com.tv.tvbestapps.appmanage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every call returns early until init or enable has run; disable turns all calls back into no-ops.
 */
public class DbUtil {

    private static boolean enabled = false;
    private static DbHelper dbHelper;

    /**
     * Every declared field of type needs a matching column; cursor values are converted to int,
     * boolean and enum fields, and a null value leaves such a field at its default. Any error
     * prints a stack trace and returns the rows built so far.
     */
    public synchronized static <T> List<T> queryList(String tableName, Class<T> type, String selection,
                                                     String[] selectionArgs) {
        List<T> list = new ArrayList<T>();
        if (!enabled)
            return list;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            Constructor<T> constructor = type.getConstructor();
            cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                T o = constructor.newInstance();
                java.lang.reflect.Field[] fields = type.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    String var = cursor.getString(cursor.getColumnIndex(fields[i].getName()));
                    Class ft = fields[i].getType();
                    if (var == null && ft.isPrimitive())
                        continue;
                    Object value = var == null || ft == String.class ? var
                            : ft == int.class ? Integer.valueOf(var)
                            : ft == boolean.class ? Boolean.valueOf(var) : Enum.valueOf(ft, var);
                    fields[i].setAccessible(true);
                    fields[i].set(o, value);
                    fields[i].setAccessible(false);
                }
                list.add(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor and database are closed after every call, so no handle is held between
            // calls.
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return list;
    }

    public static void enable() {
        enabled = true;
    }

    public static void init(Context context) {
        dbHelper = new DbHelper(context);
        enable();
    }

    /**
     * replace overwrites an existing row with the same appid, which works because of the unique
     * appid indexes in DbHelper. Errors are printed and the transaction is not marked successful.
     */
    public synchronized static <T> void replaceRow(String tableName, Class<T> type,
                                                   T data) {
        if (!enabled)
            return;
        dbHelper.getWritableDatabase().close();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            Map<String, String> key_value = ReflectUtil.toStringMap(type, data);
            for (String key : key_value.keySet()) {
                // Quoted, since replace does not quote column names (RequiredData has index).
                values.put("\"" + key + "\"", key_value.get(key));
            }
            db.beginTransaction();
            db.replace(tableName, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static void disable() {
        enabled = false;
    }
}
