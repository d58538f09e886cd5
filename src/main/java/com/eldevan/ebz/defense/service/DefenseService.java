/*
 * A started service that polls the top activity of the running task: monitorForeground checks once
 * at once and then every 5000 ms on the main-thread Handler, and stops polling while its warning
 * is up. The warning is raised only when the top activity belongs to this package but its class is
 * not in MyApplication.activityNames. Cancel resumes polling and OK ends the process.
 */
package com.eldevan.ebz.defense.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.MyApplication;

import java.util.List;

/**
 * Watches, every five seconds, that the screen on top of this app's task is one of the app's own
 * (MyApplication.activityNames); when another one is on top it warns and offers to quit.
 */
public class DefenseService extends Service {

	private final Handler handler = new Handler();
	private AlertDialog dialog;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Drops any loop left by an earlier start, so repeated starts never leave two polling
		// loops running side by side.
		handler.removeCallbacksAndMessages(null);
		monitorForeground();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Removing the pending check ends the loop once the service is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void monitorForeground() {
		new Runnable() {
			@Override
			public void run() {
				ComponentName top = getTopActivity();
				if (top != null && top.getPackageName().equals(getPackageName())
						&& !isWhitelisted(top.getClassName())) {
					showWarning();
					// Returns without rescheduling, so polling pauses until Cancel calls
					// monitorForeground again.
					return;
				}
				handler.postDelayed(this, 5000);
			}
		}.run();
	}

	/** activityNames holds "class " + the class name of each of the app's screens. */
	private boolean isWhitelisted(String className) {
		List<String> names = MyApplication.activityNames;
		return names != null && names.contains("class " + className);
	}

	@SuppressWarnings("deprecation")
	private ComponentName getTopActivity() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		return tasks.get(0).topActivity;
	}

	private void showWarning() {
		// Built once and reused for every later warning.
		if (dialog == null) {
			View view = View.inflate(this, R.layout.dialog_defense_service, null);
			((Button) view.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					monitorForeground();
				}
			});
			((Button) view.findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					System.exit(0);
				}
			});
			dialog = new AlertDialog.Builder(this).setView(view).create();
			// A service has no activity window, so the dialog is given an application overlay
			// window type to be shown at all.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		}
		dialog.show();
	}
}
