/*
 * Keeps one process-wide instance over the private "step_sp" preferences file and reads and writes
 * values chosen by their runtime type. put picks the typed setter from the value, and get picks
 * the typed getter from the default. A key must therefore be read with a default of the same type
 * it was written with.
 */
package com.zalneno.sdk.android.pedometer.step.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 计步器的设置存储
 */
public class SpUtil {
    private static SpUtil instance;
    private final SharedPreferences sp;

    private SpUtil(Context context) {
        // The application context is used, so the static instance never holds on to the first
        // caller's activity.
        sp = context.getApplicationContext().getSharedPreferences("step_sp", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized SpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SpUtil(context);
        }
        return instance;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, but the new value is visible to get at once.
        editor.apply();
    }

    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Types other than Integer, Boolean and Long come back as text: put(k, 1.5f) followed by
        // get(k, 0f) returns the String "1.5", and a null default becomes the text "null".
        return sp.getString(key, String.valueOf(defaultValue));
    }
}
