// Stand-in for Mapbar's map overlay (the map engine is not available here): something drawn over the map.
package com.mapbar.android.maps;

import android.graphics.Canvas;

public class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
