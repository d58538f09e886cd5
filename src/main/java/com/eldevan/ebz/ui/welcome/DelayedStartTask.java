package com.eldevan.ebz.ui.welcome;

import java.util.TimerTask;

/**
 * Runs on ToulanActivity's timer and asks its handler, on the main thread, to start the animation.
 */
class DelayedStartTask extends TimerTask {

	private final ToulanActivity activity;

	DelayedStartTask(ToulanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mainHandler.sendEmptyMessage(1);
	}
}
