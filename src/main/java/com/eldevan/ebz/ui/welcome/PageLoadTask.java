package com.eldevan.ebz.ui.welcome;

import android.os.AsyncTask;

/**
 * Measures ToulanActivity's visible frame once the screen is shown and works out the path of the
 * slide: a quarter of the frame across and down, then back by half of that.
 */
class PageLoadTask extends AsyncTask<Void, Void, Void> {

	private final ToulanActivity activity;

	PageLoadTask(ToulanActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.frameLeft = activity.visibleFrame.left;
		activity.contentWidth = activity.visibleFrame.width();
		activity.contentHeight = activity.visibleFrame.height();
		activity.gapX = ToulanActivity.roundScaled(activity, activity.contentWidth, 0.25);
		activity.gapY = ToulanActivity.roundScaled(activity, activity.contentHeight, 0.25);
		activity.offsetX = ToulanActivity.roundScaled(activity, activity.gapX, 0.5);
		activity.offsetY = ToulanActivity.roundScaled(activity, activity.gapY, 0.5);
		activity.startX = activity.frameLeft;
		activity.endX = activity.frameLeft + activity.gapX;
		activity.startY = 0;
		activity.endY = activity.gapY;
	}
}
