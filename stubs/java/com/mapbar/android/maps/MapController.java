// Stand-in for Mapbar's map controller (the map engine is not available here): a(point) centres the
// map, a(level) sets the zoom; both are kept on the MapView.
package com.mapbar.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void a(GeoPoint center) {
		mapView.center = center;
	}

	public void a(int zoomLevel) {
		mapView.zoomLevel = zoomLevel;
	}
}
