/*
 * Starts push delivery by delegating to the shared AppSession instance; the context argument is
 * ignored.
 */
package com.eldevan.ebz.push;

import android.content.Context;

import com.eldevan.ebz.common.app.AppSession;

/**
 * 推送管理
 */
public class PushManager {
	public static int started = 0;
	
	/**
	 * 启动推送
	 * @param context
	 */
	public static void start(Context context) {
		AppSession.getInstance().startPush();
	}
	
}
