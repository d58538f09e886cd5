package com.eldevan.ebz.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks for those not yet granted and tells the listener, once the screen
 * hands the answer on through handlePermissionResult, whether all were granted.
 */
public class PermissionUtil {

	public interface PermissionListener {
		void onPermissionGranted();

		void onPermissionDenied();
	}

	private static final SparseArray<PermissionListener> pending = new SparseArray<PermissionListener>();

	public static void requestPermissions(Activity activity, int requestCode, String[] permissions,
			PermissionListener listener) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			listener.onPermissionGranted();
			return;
		}
		pending.put(requestCode, listener);
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
	}

	public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionListener listener = pending.get(requestCode);
		if (listener == null) {
			return;
		}
		pending.remove(requestCode);
		if (grantResults == null || grantResults.length == 0) {
			listener.onPermissionDenied();
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				listener.onPermissionDenied();
				return;
			}
		}
		listener.onPermissionGranted();
	}

	/** Tells the user which permissions (names, in words) the feature needs; OK runs the listener. */
	public static void showRationaleDialog(Activity activity, String names, View.OnClickListener okListener) {
		DialogHelper.showSingleButtonDialog(activity, "需要您开启" + names + "权限：设置->权限管理", okListener);
	}
}
