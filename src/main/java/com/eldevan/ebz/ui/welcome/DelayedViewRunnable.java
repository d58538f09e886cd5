package com.eldevan.ebz.ui.welcome;

import android.view.View;

/**
 * Waits, off the main thread, and then has MainActivityNew2's handler hide the view.
 */
class DelayedViewRunnable implements Runnable {

	private final MainActivityNew2 activity;
	private final long delay;
	private final View view;

	DelayedViewRunnable(MainActivityNew2 activity, long delay, View view) {
		this.activity = activity;
		this.delay = delay;
		this.view = view;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			return;
		}
		activity.handler.sendMessage(activity.handler.obtainMessage(0, view));
	}
}
