package com.eldevan.ebz.common.util;

import android.app.Activity;
import android.view.View;

/**
 * An alert with an OK button, and a confirm dialog with OK and cancel.
 */
public class AlertHelper {

	public static void showAlert(Activity activity, String message, View.OnClickListener okListener) {
		DialogHelper.showSingleButtonDialog(activity, message, okListener);
	}

	public static void showConfirm(Activity activity, String message, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener) {
		DialogHelper.showConfirmDialog(activity, message, confirmListener, cancelListener);
	}
}
