package com.eldevan.ebz.zhinengservice.chat;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

/** Short notes of the chat: plain, or centred with an information or a warning mark. */
public class ToastHelper {

	public static void showToast(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/** info true marks the note as information (ⓘ), false as a warning (⚠). */
	public static void showIconToast(Activity activity, String msg, boolean info) {
		Toast toast = Toast.makeText(activity, (info ? "ⓘ " : "⚠ ") + msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
