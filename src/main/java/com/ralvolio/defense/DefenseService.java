/*
 * Runs as a started service that checks every 5 seconds whether this package's task is in the
 * foreground and, if so, whether the top activity's class name appears in the list from
 * EBaoApplication.getActivityNames(). onStartCommand clears pending callbacks and starts one
 * polling loop on the Handler. When the activity is not in the list, the loop shows a system-alert
 * dialog and pauses. Cancel resumes polling, and OK clears the session and exits the process.
 * onDestroy removes pending callbacks so the loop ends with the service.
 */
package com.ralvolio.defense;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.utils.SessionManager;

import java.util.List;

public class DefenseService extends Service {

	/**
	 * Created on the service's thread when the service is constructed; it holds every scheduled
	 * poll, so removeCallbacksAndMessages(null) cancels the whole loop.
	 */
	Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Clearing first means a repeated start request restarts the single loop instead of adding
		// a second one.
		handler.removeCallbacksAndMessages(null);
		monitorForeground();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Per-tick flags: set during a check and reset at the end of any tick that does not show the
	 * dialog.
	 */
	boolean whitelisted = false;
	boolean ownAppOnTop = false;

	/**
	 * 判断前台运行的activty是否属于自身应用
	 */
	private void monitorForeground() {
		// The runnable runs at once on the caller's thread for the first check, and later ticks
		// repost the same instance through the handler.
		new Runnable() {
			@Override
			public void run() {
               // 判断是否在前台
				ownAppOnTop = isOwnAppOnTop();
				if (ownAppOnTop) {
					String currentActivityName = getTopActivityName();
					if (currentActivityName != null) {
						String acName = "";
						// 解析activty的名称
						String[] tmp = currentActivityName.split("/");
						if (tmp.length > 1) {
							// ComponentName.toString() has the form "ComponentInfo{pkg/cls}", so
							// "ComponentInfo{com.example.app/.MainActivity}" gives tmp[1]
							// ".MainActivity}", and dropping the last character leaves
							// ".MainActivity".
							acName = tmp[1].substring(0, tmp[1].length() - 1);
						}
						List<String> activitys = EBaoApplication.getActivityNames();
						for (int i = 0; i < activitys.size(); i++) {
							// Uses containment rather than equality, so a short class form such as
							// ".MainActivity" matches a fully qualified entry in the list.
							if (activitys.get(i).contains(acName)) { // 在白名单激活的activity
								whitelisted = true;
								break;
							}
						}
					}
					// 不在白名单则弹框
					if (!whitelisted) {
						View view = View.inflate(DefenseService.this, R.layout.dialog_defense_service, null);
						// The dialog is built once and reused; the freshly inflated view is only
						// attached on that first build.
						if (dialogBuilder == null || dialog == null) {
							dialogBuilder = new AlertDialog.Builder(DefenseService.this);
							Button ok = (Button) view.findViewById(R.id.btnOk);
							Button cancel = (Button) view.findViewById(R.id.btnCancel);
							cancel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Restarts checking immediately rather than after the 5-second
									// delay.
									monitorForeground();
								}
							});
							ok.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									SessionManager.getInstance().clear();
									System.exit(0);
								}
							});
							dialogBuilder.setView(view);
							dialog = dialogBuilder.create();
							// The system-alert window type lets the dialog show from a Service
							// context, which has no activity window token.
							dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						}
						dialog.show();
						// Returning skips the repost below, so polling stays paused until Cancel
						// calls monitorForeground again.
						return;
					}
				}
				whitelisted = false;
				ownAppOnTop = false;
				handler.postDelayed(this, 5000); // 5秒检测一次
			}
		}.run();
	}

	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;

	/**
	 * 获取当前前台activity名称
	 */
	public String getTopActivityName() {
		Activity activity = EBaoApplication.getCurrentActivity();
		if (activity == null) {
			return null;
		}
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the top task; its topActivity ComponentName is turned into the string that
		// monitorForeground parses.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		String runningActivity = null;
		if (runningTaskInfos != null) {
			runningActivity = (runningTaskInfos.get(0).topActivity).toString();
		}
		return runningActivity;
	}

	/**
	 * 判断自身应用是否在前台运行
	 */
	private boolean isOwnAppOnTop() {
		Activity activity = EBaoApplication.getCurrentActivity();
		if (activity == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// An empty task list counts as not on top; only then is the top activity's package
		// compared with this app's package name.
		if (am.getRunningTasks(1).size() == 0) {
			return false;
		}
		// 如果属于本包名，则认为是处于前台运行
		String packageName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
		if (!TextUtils.isEmpty(packageName)) {
			if (packageName.equals(getPackageName())) {
				return true;
			}
		}
		return false;

	}
}
