/*
 * Keeps cityView in step with the gallery: a selected card shows as 适用： plus its name, and with
 * nothing selected the city is shown again.
 */
package com.eldevan.ebz.ui.nserve;

import android.view.View;
import android.widget.AdapterView;

/** Names the selected card under the gallery. */
class GallerySelectedListener implements AdapterView.OnItemSelectedListener {
	private final OneAddnReadActivity activity;

	GallerySelectedListener(OneAddnReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.cityView.setText("适用：" + parent.getItemAtPosition(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		activity.cityView.setText(activity.city);
	}
}
