package com.eldevan.ebz.ui.nserve;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the letter bar shows the touched letter and scrolls the list to its first city; the
 * hint goes when the finger lifts.
 */
class LetterBarTouchListener implements View.OnTouchListener {
	private final CityListActivity activity;

	LetterBarTouchListener(CityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			activity.hintView.setVisibility(View.INVISIBLE);
			return true;
		}
		int height = activity.letterHeight > 0 ? activity.letterHeight
				: Math.max(1, v.getHeight() / activity.letters.length);
		int index = Math.max(0, Math.min(activity.letters.length - 1, (int) (event.getY() / height)));
		String letter = activity.letters[index];
		activity.hintView.setText(letter);
		activity.hintView.setVisibility(View.VISIBLE);
		Object position = activity.indexMap.get(letter);
		if (position != null) {
			activity.cityListView.setSelection((Integer) position);
		}
		return true;
	}
}
