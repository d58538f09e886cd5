/*
 * Keeps city data in a local SQLite database with two tables. tb_cs_city holds cities with an area
 * code and pinyin, and tb_onen_city holds province-city pairs. open must be called first, because
 * it creates the helper and the writable database that every insert and query uses. The string
 * lookup closes its own cursor. Each Cursor-returning query hands its cursor to the caller, who
 * must close it. Several public methods are alternative names that forward to the primary ones.
 */
package com.eldevan.ebz.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 城市数据库的操作定义 业务对象
 */
public class CityDatabase {

    private final Context context;
    private CityDbHelper helper;
    /**
     * This stays null until open is called; any insert or query made before that throws a
     * NullPointerException.
     */
    private SQLiteDatabase database;

    public CityDatabase(Context context) {
        this.context = context;
    }

    // 入库城市信息
    public long insertCity(String city, String areaCode, String pinyin) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("city", city);
        initialValues.put("area_code", areaCode);
        initialValues.put("pinyin", pinyin);
        // insert returns the new row id, or -1 if the row could not be added.
        return database.insert("tb_cs_city", null, initialValues);
    }

    public CityDatabase open() {
        // Each call creates a new helper. The tables are created by onCreate the first time the
        // database file is opened.
        helper = new CityDbHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    // 根据区号查询城市信息
    public String queryCityByAreaCode(String areaCode) {
        String city = "";
        // The area code goes through String.valueOf, so a null code is matched as the text "null".
        // A code with no matching row returns "".
        Cursor cursor = database.query(true, "tb_cs_city",
                new String[]{"city"}, "area_code = ?", new String[]{String.valueOf(areaCode)}, null,
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                city = cursor.getString(0);
            }
            cursor.close();
        }

        return city;
    }

    /**
     * 入库省份城市对信息
     */
    public long insertProvinceCity(String province, String city, String pinyin) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("city", city);
        initialValues.put("province", province);
        initialValues.put("pinyin", pinyin);
        // Province-city pairs go to the separate tb_onen_city table; its city column must not be
        // null.
        return database.insert("tb_onen_city", null, initialValues);
    }

    /**
     * 查询全部的城市信息
     */
    public Cursor queryAllCities() {
        // The query is distinct, so rows that repeat city, area code and pinyin come back once.
        return database.query(true, "tb_cs_city", new String[]{"city",
                        "area_code", "pinyin"}, null, null, null, null, null,
                null);
    }

    /**
     * 根据城市名前缀进行模糊查询
     */
    public Cursor queryCitiesByPrefix(String prefix) {
        // A "%" is appended to the prefix for LIKE. For example, "Gu" matches every city whose
        // name starts with "Gu".
        return database.query(true, "tb_cs_city", new String[]{"city",
                        "area_code", "pinyin"}, "city like ?", new String[]{prefix + "%"},
                null, null, null, null);
    }

    /** The province-city pairs: city, province, pinyin, ordered by pinyin. */
    public Cursor queryOneNCities() {
        // This query is not distinct, so duplicate pairs are returned as they were inserted.
        return database.query("tb_onen_city", new String[]{"city", "province", "pinyin"}, null,
                null, null, null, "pinyin");
    }

    // The callers reach the members above under these names too.

    public long insertCusCenterCity(String city, String areaCode, String pinyin) {
        return insertCity(city, areaCode, pinyin);
    }

    public long insertOneNCity(String province, String city, String pinyin) {
        return insertProvinceCity(province, city, pinyin);
    }

    public Cursor queryCusCenterCities() {
        return queryAllCities();
    }

    public String getCityName(String areaCode) {
        return queryCityByAreaCode(areaCode);
    }

    /** The city whose area code or name is key: area_code, city, pinyin. */
    public Cursor queryCity(String key) {
        // The same key is bound to both placeholders, so a value that is an area code for one row
        // and a city name for another matches both rows.
        return database.query(true, "tb_cs_city", new String[]{"area_code", "city", "pinyin"},
                "area_code = ? or city = ?", new String[]{key, key}, null, null, null, null);
    }

    /** The area code of the named city, in column 0. */
    public Cursor queryCityCode(String city) {
        return database.query(true, "tb_cs_city", new String[]{"area_code"}, "city = ?",
                new String[]{city}, null, null, null, null);
    }

    public Cursor queryCityByName(String city) {
        return queryCityCode(city);
    }

    // 类说明 城市的信息持久化映射类
    private static class CityDbHelper extends SQLiteOpenHelper {

        /**
         * The database file name and version are passed to SQLiteOpenHelper.
         */
        private static final String DATABASE_NAME = "ilocation_client_database";
        private static final int DATABASE_VERSION = 1;

        CityDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // 城市信息
            db.execSQL("create table tb_cs_city " + "(_id integer primary key "
                    + "autoincrement, city text not null, area_code text, "
                    + "pinyin text" + ");");

            // 省份城市信息
            db.execSQL("create table tb_onen_city " + "(_id integer primary key "
                    + "autoincrement, province text,city text not null, "
                    + "pinyin text" + ");");

        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) { /* 此处为数据库的升级方法 */
        }

    }
}
