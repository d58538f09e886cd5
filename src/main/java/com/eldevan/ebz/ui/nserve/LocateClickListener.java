/*
 * Opens CityListActivity for a result with request code 1, passing the current city as currCity;
 * the chosen city comes back through onActivityResult.
 */
package com.eldevan.ebz.ui.nserve;

import android.content.Intent;
import android.view.View;

/** Opens the city list (request 1) with the current city. */
class LocateClickListener implements View.OnClickListener {
	private final OneAddnActivity activity;

	LocateClickListener(OneAddnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CityListActivity.class);
		intent.putExtra("currCity", activity.city);
		activity.startActivityForResult(intent, 1);
	}
}
