/*
 * Looks up a city's name by code in the session's city database, returning column 1 of the first
 * row, or null when no row matches; the cursor is closed either way.
 */
package com.eldevan.ebz.ui.customer;

import android.database.Cursor;

import com.eldevan.ebz.common.app.AppSession;

public class CityNameQuery {

	public static String queryCityName(String code) {

		String cityName = null;

		// 查询城市数据库
		Cursor cursor = AppSession.getCityDatabase().queryCity(code);
		if (cursor != null && cursor.moveToFirst()) {
			cityName = cursor.getString(1);
		}
		
		// 关闭cursor
		if (cursor != null) {
			cursor.close();
		}
		
		System.out.println("code" + cityName);
		return cityName;
	}
}
