package com.eldevan.ebz.zhinengservice.chat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the chat can reach the network; init before use, release when the chat closes. */
public class NetworkHelper {
	private static ConnectivityManager connectivity;

	public static void init(Context context) {
		connectivity = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static void release() {
		connectivity = null;
	}

	/** The active network exists and is available. */
	@SuppressWarnings("deprecation")
	public static boolean isActiveAvailable() {
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/** Some network is connected. */
	@SuppressWarnings("deprecation")
	public static boolean isAnyConnected() {
		if (connectivity == null) {
			return false;
		}
		NetworkInfo[] all = connectivity.getAllNetworkInfo();
		if (all != null) {
			for (NetworkInfo info : all) {
				if (info != null && info.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}
}
