/*
 * Ties the receiver to the screen's life: onCreate registers it for three control actions, and
 * onDestroy unregisters it.
 */
package com.eldevan.ebz.common.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.eldevan.ebz.common.util.IntentHelper;

/**
 * Base of the tabbed screens: like BaseActivity, it finishes on the app-wide ExitApp, OpenLogin
 * and ModifyDevice broadcasts.
 */
@SuppressWarnings("deprecation")
public class BaseTabActivity extends TabActivity {

	/**
	 * Finishes on any action that reaches it, with no CloseActivity list check, so the filter
	 * alone decides which broadcasts close tab screens.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ExitApp");
		intentFilter.addAction("OpenLogin");
		intentFilter.addAction("ModifyDevice");
		IntentHelper.registerAppReceiver(this, actionReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed so that teardown still completes.
		try {
			unregisterReceiver(actionReceiver);
		} catch (Exception e) {
		}
	}
}
