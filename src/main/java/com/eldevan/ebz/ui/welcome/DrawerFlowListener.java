package com.eldevan.ebz.ui.welcome;

import android.view.View;

import com.eldevan.ebz.ui.welcome.widget.MultiDirectionSlidingDrawer;

/**
 * When MainActivityNew2's drawer opens or closes, shows the overlay for two seconds.
 */
class DrawerFlowListener implements MultiDirectionSlidingDrawer.OnFlowListener {

	private final MainActivityNew2 activity;

	DrawerFlowListener(MainActivityNew2 activity) {
		this.activity = activity;
	}

	@Override
	public void onFlow(boolean opened) {
		activity.overlayView.setVisibility(View.VISIBLE);
		MainActivityNew2.startDelayedThread(activity, 2000L, activity.overlayView);
	}
}
