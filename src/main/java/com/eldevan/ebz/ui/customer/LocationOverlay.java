package com.eldevan.ebz.ui.customer;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.Overlay;

/**
 * Marks the service centre's location: the marker stands on the map's centre, where the screen
 * has put the centre's point, its tip on the spot.
 */
class LocationOverlay extends Overlay {
	final MyMapViewActivity activity;
	final Drawable marker;

	LocationOverlay(MyMapViewActivity activity, Drawable marker) {
		this.activity = activity;
		this.marker = marker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || marker == null) {
			return;
		}
		int x = mapView.getWidth() / 2;
		int y = mapView.getHeight() / 2;
		int w = marker.getIntrinsicWidth() / 2;
		marker.setBounds(x - w, y - marker.getIntrinsicHeight(), x + w, y);
		marker.draw(canvas);
	}
}
