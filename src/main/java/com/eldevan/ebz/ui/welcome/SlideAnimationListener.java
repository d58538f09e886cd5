/*
 * Forwards only the end of a ToulanActivity slide to its static onSlideAnimationEnd, passing the
 * animation type and view fixed at construction. Start and repeat events are ignored.
 */
package com.eldevan.ebz.ui.welcome;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hands the end of one slide of ToulanActivity on to its onSlideAnimationEnd.
 */
class SlideAnimationListener implements Animation.AnimationListener {

	private final ToulanActivity activity;
	private final int animType;
	private final View view;

	SlideAnimationListener(ToulanActivity activity, int animType, View view) {
		this.activity = activity;
		this.animType = animType;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ToulanActivity.onSlideAnimationEnd(activity, animType, view);
	}
}
