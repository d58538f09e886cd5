package com.eldevan.ebz.common.app;

import android.content.Context;

/**
 * Time settings of the app: init keeps the application context, set once when the process starts.
 */
public class TimeUtil {

	private static Context appContext;

	public static void init(Context context) {
		appContext = context;
	}
}
