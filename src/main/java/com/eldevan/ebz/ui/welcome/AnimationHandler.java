package com.eldevan.ebz.ui.welcome;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * ToulanActivity's main-thread handler: shows the first view and starts its slide, the first of
 * the two legs (type 1, 500 ms).
 */
class AnimationHandler extends Handler {

	private final ToulanActivity activity;

	AnimationHandler(ToulanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.firstView.setVisibility(View.VISIBLE);
		activity.startSlideAnimation(activity.firstView, activity.startX, activity.endX, activity.startY,
				activity.endY, 1, 500);
	}
}
