package com.eldevan.ebz.ui.dialog;

import android.app.Activity;

import com.eldevan.ebz.common.util.DialogHelper;

/**
 * Messages to the user: a text alone opens a dialog with an OK button; a string resource with a
 * MessageType shows a tip with its icon.
 */
public class DialogUtil {

	public static void show(Activity activity, String message) {
		DialogHelper.showSingleButtonDialog(activity, message, null);
	}

	public static void show(Activity activity, int resId, MessageType type) {
		Toaster.showTip(activity, resId, type.toTipType());
	}

	public static void showMessage(Activity activity, String message) {
		show(activity, message);
	}

	public static void showMessage(Activity activity, int resId, MessageType type) {
		show(activity, resId, type);
	}

	public static void showText(Activity activity, String message) {
		show(activity, message);
	}

	public static void showResource(Activity activity, int resId, MessageType type) {
		show(activity, resId, type);
	}
}
