/*
 * Base activity for the app's screens. On creation it registers one receiver for app-wide
 * broadcasts, and unless ServerUrls.isHttps() is true it installs a process-wide
 * uncaught-exception handler. That handler gathers package and Build fields into deviceInfo,
 * writes them with the stack trace to a file on external storage, and kills the process. The
 * receiver finishes the activity on exit or close requests. For login, device-change and lottery
 * broadcasts, every instance except MainTabFragmentActivity finishes, while that one opens the
 * matching screen. onPause stores the pause time in preferences, and onResume compares against it
 * to decide whether to run LoginCheckTask.
 */
package com.eldevan.ebz.fragmentactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.ServerUrls;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.lottery.activity.LotteryTipActivity;
import com.eldevan.ebz.policy.task.LoginCheckTask;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.mianlogin.ModifyDeviceIdMobileCodeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Creation time in milliseconds, kept as a string; onResume falls back to it when no pause
	 * time has been stored yet.
	 */
	private String startTime; // 时间
	// 封装了手机的信息
	private Map<String, String> deviceInfo = new HashMap<String, String>();

	// 用于文件名称
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/**
	 * 返回按钮
	 */
	protected View backButton;

	/**
	 * 1：将手机信息和异常信息拼接起来 2：写入到文件
	 * 
	 * @param ex
	 * @return 文件名称，写入失败时为null
	 */
	private String writeCrashLog(Throwable ex) {
		// Set before the storage-state check and reset to null only when an exception is caught.
		String fileName = null;
		FileOutputStream fos = null;
		// 1：拼接手机信息
		StringBuffer sb = new StringBuffer();
		// One key=value line per entry filled by collectDeviceInfo; if that was never called the
		// map is empty and only the trace is written.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		// 打印堆栈信息
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);

		// Prints ex, then follows getCause() so each nested cause is also printed into the same
		// buffer.
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}

		printWriter.close();
		String result = info.toString();
		sb.append(result);

		try {
			// The name joins the local time formatted as yyyy-MM-dd-HH-mm-ss with this millisecond
			// value, so two crashes within the same second still get different names.
			long timeStamp = System.currentTimeMillis();

			// 得到文件名称
			fileName = "ebz-crash-"
					+ this.dateFormat.format(new Date())
					+ "-" + timeStamp + ".log";

			// Writes only when external storage is mounted; the ebz-crash directory under the
			// storage root is created on first use.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/ebz-crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				fos = new FileOutputStream(path + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
		} catch (Exception e) {
			Logger.error("ebz", "an error occured while writing file...",
					e);
			// Tells the caller that no log file name is available.
			fileName = null;
		} finally {
			if (printWriter != null) {
				printWriter.close();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Logger.error("ebz", "an error occured while writing file...",
							e);
				}
			}
		}
		return fileName;
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so each live instance reacts to these
	 * broadcasts on its own.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 关闭程序广播，直接finish
			if (intent.getAction().equals("ExitApp")) {
				finish();
			}
			// 特定页面关闭Acitivty广播
			else if (intent.getAction().equals("CloseActivity")) {
				ArrayList<String> closeList = intent
						.getStringArrayListExtra("activity_names");
				// getStringArrayListExtra returns null when the extra is absent, so CloseActivity
				// senders must supply activity_names; entries are compared with the full name
				// built by getActivityName.
				if (closeList.contains(getActivityName())) {
					finish();
				}
			}
			// 打开登录页面广播
			else if (intent.getAction().equals("OpenLogin")) {
				Logger.verbose("ebz", "getActivityName()="
						+ getActivityName().toString());
				// Clears cached login, user, policy and customer data before the screen stack
				// shrinks.
				PolicyCache.setLoginInfo(null);

				PolicyCache.setUserInfo(null);
				PolicyCache.setPolicyInfo(null);
				PolicyCache.setCustomerInfo(null);
				// Every other screen finishes and only the main tab screen stays to start
				// LoginActivity, so login ends up directly above the main screen.
				if (!getActivityName().equals(
						MainTabFragmentActivity.class.getName())) {
					finish();
				} else {
					startActivity(new Intent(AppSession.getContext(), LoginActivity.class));
				}
			}
			else if (intent.getAction().equals("ModifyDevice")) {
				String mobile = intent.getStringExtra("mobile");
				if (!getActivityName().equals(MainTabFragmentActivity.class.getName())) {
					finish();
				} else {
					Intent intent2= new Intent(AppSession.getContext(), ModifyDeviceIdMobileCodeActivity.class);
					intent2.putExtra("mobile", mobile);
					startActivity(intent2);
				}
			} else if ("transparent".equals(intent.getAction())){

					if (!getActivityName().equals(MainTabFragmentActivity.class.getName())) {
						finish();
					} else {
						// Both lottery extras are passed on unchanged; each is null if the
						// broadcast did not carry it.
						String lottery_url = intent.getStringExtra("lottery_url");
						String lottery_title = intent.getStringExtra("lottery_title");
						Intent intent2= new Intent(AppSession.getContext(), LotteryTipActivity.class);
						intent2.putExtra("lottery_url", lottery_url);
						intent2.putExtra("lottery_title", lottery_title);
						startActivity(intent2);
					}

			}
		}
	};

	/**
	 * 注册广播
	 */
	private void registerActionReceiver() {
		Logger.info("ggg", "SuperFragmentActivity注册了receiver");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ExitApp");
		intentFilter.addAction("CloseActivity");
		intentFilter.addAction("OpenLogin");
		intentFilter.addAction("ModifyDevice");
		intentFilter.addAction("transparent");

		// Registration goes through IntentHelper; the filter lists the same five actions that
		// onReceive handles.
		IntentHelper.registerAppReceiver(this, actionReceiver, intentFilter);
	}

	// 获得手机设备信息
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing versionName is stored as the literal text null.
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("ebz", "an error occured when collect package info", e);
		}
		// 从Build类收集手机设备信息
		Field[] fields = Build.class.getDeclaredFields();
		// Reads every declared field of Build through reflection with a null receiver; a field
		// that cannot be read, or whose null value makes toString throw, is logged and skipped
		// without stopping the loop.
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				Logger.debug("ebz", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Logger.error("ebz", "an error occured when collect crash info", e);
			}
		}
	}

	/**
	 * For a class under the app package, e.g. package com.eldevan.ebz with local name
	 * fragmentactivity.MainTabFragmentActivity, this rebuilds the full name compared with
	 * Class.getName().
	 */
	protected String getActivityName() {
		return this.getPackageName() + "." + this.getLocalClassName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.startTime = String.valueOf(System.currentTimeMillis());

		/*
		 * 出现异常写入到文件系统保存
		 */
		if (ServerUrls.isHttps() == false) {
			//默认异常处理器
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				// Logs the error, records device info from the application context, and writes the
				// crash file. It then kills the process and exits with status 10, so any
				// previously installed handler is not called.
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					//写入日志
					Logger.error("ebz", "Exception thread-"+thread, ex);
					// 因为错误来了可以得到手机设备信息
					collectDeviceInfo(AppSession.getContext());
					// 写入文件
					writeCrashLog(ex);
					//杀死进程操作
					Process.killProcess(Process.myPid());
					//退出虚拟机
					System.exit(10);
				}
			});
		}

		// Subclasses must call super.onCreate for the receiver to be registered here and
		// unregistered in onDestroy.
		this.registerActionReceiver();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Looks up btn_back once a layout is set, also when a subclass sets it after super.onCreate.
		this.backButton = this.findViewById(R.id.btn_back);
		if (this.backButton != null) {
			this.backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed so destruction continues.
		try {
			if (this.actionReceiver != null) {
				Logger.info("ggg", "SuperFragmentActivity销毁了receiver");
				unregisterReceiver(actionReceiver);
			}

		} catch (Exception nre) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pause time goes to login_time_old under time_old, shared by every activity built on
		// this class, and it outlives the process.
		String end_time = String.valueOf(System.currentTimeMillis());

		SharedPreferences sp = getSharedPreferences("login_time_old",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("time_old", end_time);
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info("ggg", "SuperFragmentActivity调用父类的onResume方法");
		// 距上次暂停超过3分钟且已登录时执行LoginCheckTask
		SharedPreferences sp = getSharedPreferences("login_time_old",
				Activity.MODE_PRIVATE);
		// Takes the last pause time stored by any screen, or this activity's creation time if none
		// exists yet.
		String time_old = sp.getString("time_old", this.startTime).toString();
		Long last = Long.valueOf(time_old);
		Long now = Long.valueOf(String.valueOf(System.currentTimeMillis()));
		// Integer division floors the minutes: 179999 ms gives 2 and skips the check, while 180000
		// ms gives 3 and runs LoginCheckTask, provided a user is logged in.
		Long intervalTime = now - last;
		if (AppSession.getLoginUser() != null
				&& intervalTime / 60000 >= 3) {
			new LoginCheckTask(this).execute(new Void[0]);
		}
	}

}
