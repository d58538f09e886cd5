/*
 * Adds the centre's name, in black centred text, above the marker that the parent draws at the
 * map's centre; shadow passes or a null name leave only the marker.
 */
package com.eldevan.ebz.ui.customer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.mapbar.android.maps.MapView;

/** The service centre's name in a label over its location marker. */
class MarkerOverlay extends LocationOverlay {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	MarkerOverlay(MyMapViewActivity activity, Drawable icon) {
		super(activity, icon);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(28f);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		if (shadow || activity.name == null) {
			return;
		}
		// A map 800 high with a marker 64 high gives top 336 and a text baseline at 328, just
		// above the marker.
		int top = mapView.getHeight() / 2 - (marker == null ? 0 : marker.getIntrinsicHeight());
		canvas.drawText(activity.name, mapView.getWidth() / 2, top - 8, paint);
	}
}
