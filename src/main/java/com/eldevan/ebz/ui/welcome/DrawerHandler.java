package com.eldevan.ebz.ui.welcome;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * MainActivityNew2's main-thread handler: hides the view that a message carries.
 */
class DrawerHandler extends Handler {

	private final MainActivityNew2 activity;

	DrawerHandler(MainActivityNew2 activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof View && !activity.isFinishing()) {
			((View) msg.obj).setVisibility(View.GONE);
		}
	}
}
