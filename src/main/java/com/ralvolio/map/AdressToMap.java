/*
 * Shows a map centred on fixed coordinates at zoom 16 and keeps the "Address" extra from the
 * starting intent in a field. The MapView gets each pause, resume and destroy call before the base
 * activity does.
 */
package com.ralvolio.map;

import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseActivity;

/**
 * 
 * 类的描述： 地址转地图<br>
 *
 */
public class AdressToMap extends BaseActivity {

	public MapView mapView = null;
	public BaiduMap baiduMap = null;

	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised before setContentView because inflating the layout creates
		// the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		mapView = (MapView) findViewById(R.id.id_bmapView);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		// LatLng 参数顺序为 纬度, 经度
		LatLng beijing = new LatLng(39.915168, 116.403875);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(beijing));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16.0f).build()));
		// The starting intent must carry extras, because getExtras() returns null otherwise and
		// this call throws.
		address = this.getIntent().getExtras().getString("Address");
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
