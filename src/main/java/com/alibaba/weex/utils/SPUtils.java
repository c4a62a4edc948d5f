/*
 * Wraps one private SharedPreferences file so callers store and read values by key without picking
 * the typed method: put chooses the setter from the runtime type of the value, and get chooses the
 * getter from the runtime type of the default. Each write commits before returning. A value has to
 * be read back with a default of the same type it was written with, because the underlying getters
 * are typed.
 */
package com.alibaba.weex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences工具类，所有数据存在同一个文件里
 */
public class SPUtils {

    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "share_data";

    /**
     * 保存数据，按值的类型调用对应的方法
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Dispatch follows the boxed type; a Double or any other unlisted type falls to the last
        // branch and is stored as its toString text, so it reads back only with a String default.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        // commit blocks until the change is written, unlike apply, and reports success as a
        // boolean that is ignored here.
        editor.commit();
    }

    /**
     * 读取数据，按默认值的类型调用对应的方法
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The default picks the getter; if the key was stored under another type, e.g. put(ctx,
        // "isFirst", true) then get(ctx, "isFirst", ""), the Android getter throws
        // ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or one of an unhandled type such as Double, returns null even when the
        // key holds a value.
        return null;
    }

    /**
     * 移除某个key对应的值
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Values in the map keep the types they were stored with: String, Integer, Boolean, Float
        // or Long.
        return sp.getAll();
    }
}
