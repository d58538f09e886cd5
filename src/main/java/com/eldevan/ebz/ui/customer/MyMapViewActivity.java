/*
 * Shows one location on a map. The launching Intent supplies a "longitude,latitude" position
 * string and a name. The activity centres the map on that point at a fixed level and adds two
 * overlays, one built from the marker drawable and one from marker1. Any click routed to this
 * listener closes the screen, and the static active flag is cleared when the activity is
 * destroyed.
 */
package com.eldevan.ebz.ui.customer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.eldevan.ebz.R;
import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapActivity;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;

/**
 * 地图显示
 */
public class MyMapViewActivity extends MapActivity implements OnClickListener {
	private MapView mapView;
	private MapController mapController;
	private GeoPoint point;
	private String[] address;
	private Drawable marker;
	public Double latitude;
	public Double longitude;
	LocationOverlay myOverlay;
	private Button cancel;
	public String name;
	public static boolean active = false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);
		cancel = (Button) findViewById(R.id.back_btn);
		cancel.setOnClickListener(this);
		Intent address = getIntent();
		String position = address.getStringExtra("position");
		name = address.getStringExtra("name");
		// The position extra is split on commas, and index 0 is read as longitude and index 1 as
		// latitude. It must hold at least two numeric parts, or parsing throws and onCreate fails.
		this.address = position.split(",");
		mapView = (com.mapbar.android.maps.MapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true); // 设置地图放大缩小工具
		mapController = mapView.getController(); // 获取控制器
		this.longitude = Double.parseDouble(this.address[0]);
		this.latitude = Double.parseDouble(this.address[1]);

		// GeoPoint takes integer microdegrees, latitude first. Position "116.4,39.9" gives
		// GeoPoint(39900000, 116400000), and the int cast drops any digits beyond the sixth
		// decimal.
		point = new GeoPoint((int) (this.latitude * 1E6),
			(int) (this.longitude * 1E6));
		mapController.a(point);

		mapController.a(8);
		marker = getResources().getDrawable(R.drawable.marker);
		myOverlay = new LocationOverlay(this, marker);
		mapView.getOverlays().add(myOverlay);
		final Drawable icon = this.getResources().getDrawable(
			R.drawable.marker1);
		// Bounds are set from the drawable's intrinsic size before MarkerOverlay receives it,
		// since a Drawable's bounds start out empty.
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		mapView.getOverlays().add(new MarkerOverlay(MyMapViewActivity.this, icon));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;

		default:
			break;
		}
		// Whatever view was clicked, the activity is finished.
		this.finish();
	}

}
