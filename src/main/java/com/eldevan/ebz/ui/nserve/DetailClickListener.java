package com.eldevan.ebz.ui.nserve;

import android.view.View;

/** Shows the service range under the details, or hides it again. */
class DetailClickListener implements View.OnClickListener {
	private final OneAddnReadActivity activity;

	DetailClickListener(OneAddnReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.remarkView.getVisibility() == View.VISIBLE) {
			activity.remarkView.setVisibility(View.GONE);
		} else {
			activity.remarkView.setText(activity.serviceRange);
			activity.remarkView.setVisibility(View.VISIBLE);
		}
	}
}
