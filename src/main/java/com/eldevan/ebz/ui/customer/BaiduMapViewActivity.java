/*
 * Shows a single location on a Baidu map with a labelled popup. onCreate initialises the Baidu
 * SDK, parses the "position" extra as longitude,latitude and places a marker with an info window
 * showing the "name" extra, then zooms in. Tapping the marker rebuilds the popup with a listener
 * that hides it. Pause, resume and destroy are forwarded to the MapView.
 */
package com.eldevan.ebz.ui.customer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

public class BaiduMapViewActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener {
	private MapView mapView = null;
	/**
	 * Pieces of the "position" extra split on commas: index 0 is the longitude, index 1 the
	 * latitude.
	 */
	private String[] positionParts;
	private double latitude, longitude;
	private BaiduMap baiduMap;
	private InfoWindow infoWindow;
	private String markerName;

	/**
	 * 添加标记
	 * 
	 * @param latitude
	 * @param longitude
	 */
	@SuppressLint("NewApi")
	private void addMarker(double latitude, double longitude) {
		// Adds a non-draggable marker, centres the map on the point at zoom 18, then shows the
		// name in an info window drawn from a Button rendered to a bitmap.
		LatLng location = new LatLng(latitude, longitude);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		MarkerOptions option = new MarkerOptions().position(location).icon(bitmap).zIndex(9).draggable(false); 
		baiduMap.addOverlay(option); 
		
		// 放大到更新的位置
		MapStatus mMapStatus = new MapStatus.Builder().target(location).zoom(18).build(); 
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus); 
		baiduMap.setMapStatus(mMapStatusUpdate); 
		// 显示提示信息

		Button button = new Button(getApplicationContext());
		// The spaces pad the label inside the popup background.
		button.setText("   "+markerName+ "   ");
		// 设置LayoutParams
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(lp);
		button.setBackgroundResource(R.drawable.popup_bg);
		button.setGravity(Gravity.CENTER);
		// The window sits at a y offset of -47 above the point and is given no click listener, so
		// this first popup is not hidden by tapping it.
		LatLng ll = new LatLng(latitude, longitude);
		// 创建InfoWindow， 传入view，地理坐标,点击事件监听
		infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll,-47, null);
		// 显示这个InfoWindow
		baiduMap.showInfoWindow(infoWindow);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The SDK is initialised before setContentView because the layout holds the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.ebz_customer_center_baidumapview);
		super.onCreate(savedInstanceState);
		String position = getIntent().getStringExtra("position");
		markerName = getIntent().getStringExtra("name");

		// For example, "116.40,39.91" gives longitude 116.40 and latitude 39.91, and addMarker
		// then builds LatLng in latitude-first order.
		positionParts = position.split(",");
		mapView = (MapView) findViewById(R.id.mapViewDemo);
		longitude = Double.parseDouble(positionParts[0]);
		latitude = Double.parseDouble(positionParts[1]);
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		baiduMap.setOnMarkerClickListener(this);
		// 设置地图类型为MAP_TYPE_SATELLITE 表示卫星地图，MAP_TYPE_NORMAL 表示普通地图
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		addMarker(latitude, longitude);

		// 地图比例尺级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
		// Runs after addMarker, so the map animates from zoom 18 out to 16 around the marker.
		baiduMap.animateMapStatus(msu);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**
		 * 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
		 */
		mapView.onDestroy();

	}

	/**
	 * 地图指标点击监听
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
			// Rebuilds the popup at the tapped marker's own position, this time with a listener
			// that hides the window when it is tapped.
			Button location = new Button(getApplicationContext());
			location.setText(markerName);
			// 设置LayoutParams
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			location.setLayoutParams(lp);
			location.setBackgroundResource(R.drawable.popup_bg);
			location.setGravity(Gravity.CENTER);

			// 创建InfoWindow的点击事件监听者
			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick() {

					// 移除infoWindow
					baiduMap.hideInfoWindow();
				}
			};
			// 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量, 点击事件
			LatLng ll = marker.getPosition();
			infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(location), ll,-47, listener);
			// 显示 InfoWindow
			baiduMap.showInfoWindow(infoWindow);
		return false;
	}

	/**
	 * 在activity执行onPause时执行mMapView. onPause ()，暂停地图的绘制
	 */

	@Override
	protected void onPause() {
		super.onPause();
		// MapView needs the activity's pause and resume forwarded to stop and restart drawing.
		mapView.onPause();

	}

	/**
	 * 在activity执行onResume时执行mMapView. onResume ()，重新绘制加载地图
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}
}
