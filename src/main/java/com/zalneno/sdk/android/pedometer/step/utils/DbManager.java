/*
 * Gives static access to one SQLite table of StepData rows. init must run first: it creates the
 * singleton, which only holds the debug flag for logging, and the open helper that every query,
 * insert and update uses. close drops the helper, so later data calls fail until init runs again.
 */
package com.zalneno.sdk.android.pedometer.step.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalneno.sdk.android.pedometer.step.bean.StepData;

import java.util.ArrayList;
import java.util.List;

/**
 * 步数数据库（一张 StepData 表）
 */
public class DbManager {
    private static final String TABLE = "StepData";
    private static DbManager instance;
    private static SQLiteOpenHelper helper;
    private boolean debug;

    public static synchronized void init(Context context, String dbName) {
        if (instance == null) {
            instance = new DbManager();
        }
        // An existing helper is kept, so a second init with a different dbName has no effect until
        // close runs.
        if (helper == null) {
            // Schema version 1 with an empty onUpgrade, so raising the version would run no
            // migration.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " today TEXT, startSteps TEXT, steps TEXT, imei TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public static DbManager getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> queryByWhere(Class<T> cls, String field, String[] values) {
        List<T> result = new ArrayList<T>();
        // Only StepData is mapped, and any other class gets an empty list. The field name is
        // joined into the SQL, so only letters are accepted, while values fill the single ?
        // placeholder, so one value is expected.
        if (cls != StepData.class || !field.matches("[A-Za-z]+")) {
            return result;
        }
        Cursor c = helper.getReadableDatabase().query(TABLE, null, field + " = ?", values, null, null, null);
        try {
            while (c.moveToNext()) {
                StepData d = new StepData();
                d.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                d.setToday(c.getString(c.getColumnIndexOrThrow("today")));
                d.setStartSteps(c.getString(c.getColumnIndexOrThrow("startSteps")));
                d.setSteps(c.getString(c.getColumnIndexOrThrow("steps")));
                d.setImei(c.getString(c.getColumnIndexOrThrow("imei")));
                result.add((T) d);
            }
        } finally {
            // The cursor closes even if a column lookup throws.
            c.close();
        }
        log("query " + field + " -> " + result.size());
        return result;
    }

    public static long insert(StepData data) {
        // insert returns the new row id, or -1 when the row could not be written, and that value
        // becomes the object's id.
        long id = helper.getWritableDatabase().insert(TABLE, null, values(data));
        data.setId(id);
        log("insert " + data);
        return id;
    }

    public static int update(StepData data) {
        log("update " + data);
        // Matches by id and returns the number of rows changed, which is 0 when no row has that
        // id.
        return helper.getWritableDatabase().update(TABLE, values(data), "id = ?",
                new String[]{String.valueOf(data.getId())});
    }

    public static synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private static ContentValues values(StepData data) {
        // id is left out so that SQLite assigns it on insert and update leaves it unchanged.
        ContentValues v = new ContentValues();
        v.put("today", data.getToday());
        v.put("startSteps", data.getStartSteps());
        v.put("steps", data.getSteps());
        v.put("imei", data.getImei());
        return v;
    }

    private static void log(String msg) {
        // Logs only after init and setDebug(true).
        if (instance != null && instance.debug) {
            Log.d("DbManager", msg);
        }
    }
}
