/*
 * Places a marker at a position passed in as a string array and animates the map to it at zoom 16.
 * The map SDK is set up before the layout is inflated, and the MapView receives each pause, resume
 * and destroy call ahead of the base activity.
 */
package com.ralvolio.map;

import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseActivity;

/**
 * 
 * 类的描述： 坐标转地图<br>
 *
 */
public class CoordinatesToMap extends BaseActivity {

	public MapView mapView = null;
	public BaiduMap baiduMap = null;

	private String[] coordinates = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_coordinatestomap);
		mapView = (MapView) findViewById(R.id.bdmapView);
		baiduMap = mapView.getMap();
		// 设置地图类型
		baiduMap.setMapType(1);
		baiduMap.setMyLocationEnabled(true);

		// Needs at least two entries that parse as doubles, or the parsing below throws; index 0
		// is longitude and index 1 is latitude.
		coordinates = this.getIntent().getExtras().getStringArray("Coordinates");

		// 经纬度
		double longitude = Double.parseDouble(coordinates[0]);
		double latitude = Double.parseDouble(coordinates[1]);
		// LatLng takes latitude first, so {"116.40", "39.91"} becomes LatLng(39.91, 116.40).
		LatLng jingWeiDu = new LatLng(latitude, longitude);

		// 添加一个点
		MarkerOptions options = new MarkerOptions().position(jingWeiDu).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
		// 添加地图覆盖物
		baiduMap.addOverlay(options);

		// 地图状态改变 缩放地图
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(jingWeiDu, 16);
		// 更新地图状态，此处播放动画
		baiduMap.animateMapStatus(msu);
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
