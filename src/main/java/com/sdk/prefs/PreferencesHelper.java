/*
 * Single shared wrapper over Android shared preferences that picks the typed getter or setter from
 * the runtime class of the value passed in. Preference files are opened on first use and cached by
 * name, as are their editors, so repeated puts to one file reuse one editor. Only the first
 * getInstance call builds the object; later calls return it and ignore their arguments.
 */
package com.sdk.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PreferencesHelper {
    @SuppressLint("StaticFieldLeak")
    private static PreferencesHelper instance;

    private HashMap<String, SharedPreferences> preferencesMap;
    private HashMap<String, SharedPreferences.Editor> editorMap;
    private String name;
    private Context context;

    private PreferencesHelper(Context context, String preferencesName) {
        this.context = context;
        this.name = preferencesName;
        preferencesMap = new HashMap<>();
        editorMap = new HashMap<>();
    }

    public static PreferencesHelper getInstance(Context context, String preferencesName) {
        if (instance == null) {
            instance = new PreferencesHelper(context, preferencesName);
        }
        return instance;
    }


    /**
     * Opens the named file in private mode once and returns the cached instance on later calls.
     */
    private SharedPreferences getPreferences(String preferencesName) {
        SharedPreferences sharedPreferences = preferencesMap.get(preferencesName);
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            preferencesMap.put(preferencesName, sharedPreferences);
        }
        return sharedPreferences;
    }

    private SharedPreferences.Editor getEditor(String preferencesName) {
        SharedPreferences.Editor editor = editorMap.get(preferencesName);
        if (editor == null) {
            SharedPreferences sp = getPreferences(preferencesName);
            editor = sp.edit();
            editorMap.put(preferencesName, editor);
        }
        return editor;
    }

    /**
     * A null value is ignored; a value of any type other than String, Integer, Boolean, Float or
     * Long writes nothing, though the editor is still committed. For example put(file, "n", 5)
     * autoboxes 5 to Integer and calls putInt.
     */
    public void put(String preferencesName, String key, Object pref) {
        if (pref == null) {
            return;
        }
        String type = pref.getClass().getSimpleName();
        SharedPreferences.Editor editor = getEditor(preferencesName);
        if ("String".equals(type)) {
            editor.putString(key, (String) pref);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) pref);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) pref);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) pref);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) pref);
        }
        // commit writes to storage synchronously before put returns.
        editor.commit();
    }


    /**
     * The default decides which typed getter runs, so it must be one of the five supported boxed
     * types; a null default or any other type yields null.
     */
    public Object get(String preferencesName, String key, Object pref) {
        if (pref == null) {
            return null;
        }
        String type = pref.getClass().getSimpleName();
        SharedPreferences sp = getPreferences(preferencesName);
        if ("String".equals(type)) {
            return sp.getString(key, (String) pref);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) pref);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) pref);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) pref);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) pref);
        }
        return null;
    }

}
