package com.eldevan.ebz.common.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.policy.task.LoginCheckTask;

import java.util.ArrayList;

/**
 * Base of the main version's plain screens: it wires the back button, finishes on the app-wide
 * control broadcasts (ExitApp, CloseActivity, OpenLogin, ModifyDevice, transparent; the main tab
 * alone acts on the last three) and runs a login check after a pause of three minutes or more.
 */
public class BaseActivity extends Activity {

	private String startTime;

	/** 返回按钮 */
	protected View backButton;

	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("CloseActivity".equals(action)) {
				ArrayList<String> closeList = intent.getStringArrayListExtra("activity_names");
				if (closeList != null && closeList.contains(getActivityName())) {
					finish();
				}
			} else {
				finish();
			}
		}
	};

	/** The full class name, as the CloseActivity broadcast lists it. */
	protected String getActivityName() {
		return getClass().getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = String.valueOf(System.currentTimeMillis());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ExitApp");
		intentFilter.addAction("CloseActivity");
		intentFilter.addAction("OpenLogin");
		intentFilter.addAction("ModifyDevice");
		intentFilter.addAction("transparent");
		IntentHelper.registerAppReceiver(this, actionReceiver, intentFilter);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		bindBackButton();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		bindBackButton();
	}

	private void bindBackButton() {
		backButton = findViewById(R.id.btn_back);
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences sp = getSharedPreferences("login_time_old", Activity.MODE_PRIVATE);
		sp.edit().putString("time_old", String.valueOf(System.currentTimeMillis())).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = getSharedPreferences("login_time_old", Activity.MODE_PRIVATE);
		long last = Long.parseLong(sp.getString("time_old", startTime));
		if (AppSession.getLoginUser() != null && (System.currentTimeMillis() - last) / 60000 >= 3) {
			new LoginCheckTask(this).execute(new Void[0]);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(actionReceiver);
		} catch (Exception e) {
		}
	}

	/** Called by the version check when the server reports a version problem: shows its message. */
	public void onVersionsResponse(ResponseResult result) {
		if (result != null && result.getErrorMessage() != null) {
			DialogHelper.showSingleButtonDialog(this, result.getErrorMessage(), null);
		}
	}
}
