/*
 * Wraps one private SharedPreferences file with typed get and put calls. The static instance is
 * built from the first context passed and reused after that. Every put applies asynchronously: the
 * value is visible in memory at once but written to disk later. The overloads by type and the
 * named getX and putX pairs read and write the same keys.
 */
package com.ralvolio.datastore.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地偏好设置：应用各处共用一个 SharedPreferences 文件
 */
public class PreferenceStore {
    private static final String NAME = "ebao_datastore";
    private static PreferenceStore instance;
    private final SharedPreferences sp;

    public PreferenceStore(Context context) {
        // The application context is taken, so passing an activity does not tie the store to that
        // activity.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        // Once the instance exists, later contexts are ignored.
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public String get(String key) {
        // A missing key gives null; reading a key stored under another type throws
        // ClassCastException.
        return sp.getString(key, null);
    }

    public String get(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void put(String key, String value) {
        // apply returns without waiting for the disk write and reports no failure.
        sp.edit().putString(key, value).apply();
    }

    /**
     * The overload is chosen by the default's type: get("k", 0) reads an int, and get("k", 0L)
     * reads a long.
     */
    public boolean get(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int get(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long get(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public float get(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * Removing a missing key does nothing; later string reads of it give null or the default.
     */
    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }
}
