/*
 * Persists string lists in the SharedPreferences file "SharedPrefsStrList". Each item is stored
 * under the key plus its index, and the count under the key plus "size". saveList clears the old
 * entries before writing, loadList rebuilds a list from the count, and clearList removes the count
 * and each item. Every write is its own synchronous commit.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能描述 保存字符串数组
 */
public class StringListStore {
    private static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveList(Context context, String key, List<String> set) {
        // A null list leaves any saved list untouched, while an empty list clears it and stores a
        // size of 0. Keys of different lists must not overlap: item 10 of list "a" and item 0 of
        // list "a1" both use "a10".
        if (set == null) {
            return;
        }
        // 清空之前保存的数据
        clearList(context, key);
        // 记录set的长度
        int size = set.size();
        // 记录长度
        putInt(context, key + "size", size);
        // Items are written in iteration order, so key "x" with [a, b] becomes x0=a, x1=b and
        // xsize=2.
        Iterator<String> iterator = set.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            String str = iterator.next();
            // A null item removes its key, because SharedPreferences treats putString with null as
            // a remove, so loadList returns null in that slot.
            putString(context, key + i, str);
            i++;
        }
    }

    /**
     * 取得指定 key 的值，如果为空将返回参数 defValue
     *
     * @param context  Context
     * @param key      key
     * @param defValue key 的值为空时返回的值
     * @return SharedPrev 中的值
     */
    private static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    private static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * An unknown key gives an empty list, and a missing item entry comes back as null.
     */
    public static List<String> loadList(Context context, String key) {
        List<String> set = new ArrayList<>();
        int size = getInt(context, key + "size", 0);
        for (int i = 0; i < size; i++) {
            set.add(getString(context, key + i, null));
        }
        return set;
    }

    public static void clearList(Context context, String key) {
        int size = getInt(context, key + "size", 0);
        // With no stored count nothing is removed, even if item keys for this list exist.
        if (size == 0)
            return;
        remove(context, key + "size");
        for (int i = 0; i < size; i++) {
            remove(context, key + i);
        }
    }

    /**
     * 从缓存中移除指定 key
     */
    public static void remove(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }
}
