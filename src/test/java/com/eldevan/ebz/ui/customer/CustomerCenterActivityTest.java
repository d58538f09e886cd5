/*
 * Drives the service-centre screens with Robolectric: the centre list for the current city, the
 * city picker with its letter index and search, a centre's detail with its call rows, the two map
 * screens and the cell-location map. start() clears the session's city and grants CALL_PHONE, so
 * every test starts with no city chosen, and a confirmed dial can start ACTION_CALL. Data moves
 * between the screens in Intent extras. The list passes a centre to the detail by its name, the
 * detail passes "position" to both maps, and the city picker returns "code", which the list screen
 * takes as an activity result and uses to reload its centres.
 */
package com.eldevan.ebz.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppPreferences;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.model.ServiceCenter;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** The service centres: the city's list and its letter index, another city chosen, a centre's detail and its place on the maps; the cell-location map. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCenterActivityTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		// A city left by an earlier test would decide which centres load; with none set, the list
		// opens on code 11000000, as anotherCityChosenLoadsItsCentres checks.
		AppSession.getCityInfo().setCityCode(null);
		AppSession.getCityInfo().setCityName(null);
		// Lets the confirmed dial in the two-number test start its ACTION_CALL.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theCitysCentreOpensItsDetailAndItsPlaceOnTheMap() throws Exception {
		CustomerCenterActivity a = Robolectric.buildActivity(CustomerCenterActivity.class).setup().get();
		final ListView list = a.findViewById(R.id.customer_center_list_listview);
		// Waits until the default city's list holds exactly one centre.
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("海淀客户服务中心", detail.getStringExtra("name"));

		CustomerCenterDetailActivity d = Robolectric.buildActivity(CustomerCenterDetailActivity.class, detail).setup().get();
		assertEquals("北京市海淀区中关村大街1号", ((TextView) d.findViewById(R.id.customer_center_list_item_textview_address)).getText().toString());
		assertEquals("010-62000001", ((TextView) d.findViewById(R.id.customer_center_list_item_textview_phone)).getText().toString());
		d.findViewById(R.id.customercenter_list_but_ditu).performClick();
		Intent map = shadowOf(d).getNextStartedActivity();
		// The position is "longitude,latitude": the Mapbar check below reads 39.98 as the latitude
		// and 116.31 as the longitude.
		assertEquals("116.31,39.98", map.getStringExtra("position"));

		BaiduMapViewActivity m = Robolectric.buildActivity(BaiduMapViewActivity.class, map).setup().get();
		// The Baidu map holds exactly one overlay for the centre.
		assertEquals(1, ((MapView) m.findViewById(R.id.bmapView)).getMap().getOverlays().size());

		// the Mapbar map screen takes the same extras: centred on the centre, its marker and name label
		MyMapViewActivity bar = Robolectric.buildActivity(MyMapViewActivity.class, map).setup().get();
		com.mapbar.android.maps.MapView barMap = bar.findViewById(R.id.mapView);
		// The E6 values are degrees times one million: 39.98 gives 39980000 and 116.31 gives
		// 116310000.
		assertEquals(39980000, barMap.getMapCenter().getLatitudeE6());
		assertEquals(116310000, barMap.getMapCenter().getLongitudeE6());
		assertEquals(2, barMap.getOverlays().size());
		assertEquals("海淀客户服务中心", bar.name);
		bar.findViewById(R.id.back_btn).performClick();
		// The back button finishes the map screen.
		assertTrue(bar.isFinishing());
	}

	@Test
	public void aCentreWithTwoNumbersShowsEachOnItsRowAndDialsTheOneTapped() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CustomerCenterDetailActivity.class)
				.putExtra("name", "黄浦客户服务中心").putExtra("phone", ",021-63000001,021-63000002");
		CustomerCenterDetailActivity d = Robolectric.buildActivity(CustomerCenterDetailActivity.class, in).setup().get();
		assertEquals("021-63000001", ((TextView) d.findViewById(R.id.customer_center_list_item_textview_phone)).getText().toString());
		// The second number gets its own row, which is visible.
		assertEquals(View.VISIBLE, d.findViewById(R.id.tablerow_call_02).getVisibility());
		d.findViewById(R.id.customer_center_list_item_textview_phone_02).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The confirmation names the tapped number, the second one, not the first.
		assertEquals("您是否要拨打服务专线:021-63000002", ((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
		ask.findViewById(R.id.btnOk).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call's tel: URI is built from the tapped number.
		assertEquals("tel:021-63000002", call.getDataString());
	}

	@Test
	public void theCellMapAsksTheNetworkForThePlaceOnlyOnAChineseCarrier() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager places = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		Robolectric.buildActivity(CustomerCenterMapActivity.class).setup();
		// With no carrier name and no cell location set, the map registers no listener with the
		// network provider.
		assertEquals(0, places.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkOperatorName("中国移动");
		GsmCellLocation cell = new GsmCellLocation();
		// A GSM cell with LAC 4100 and CID 17001 on a carrier named 中国移动.
		cell.setLacAndCid(4100, 17001);
		shadowOf(phone).setCellLocation(cell);
		Robolectric.buildActivity(CustomerCenterMapActivity.class).setup();
		// The count is read from the same ShadowLocationManager, and the first screen added
		// nothing, so the single listener is the second screen's.
		assertEquals(1, places.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
	}

	/** A city typed in the search while the city table is still being set up gets the failure tip. */
	@Test
	public void aSearchBeforeTheCitiesAreReadyGetsTheTip() {
		TestSupport.awaitTasks(); // the application's import of the city table
		// Marks the city table as not created, so the city screen treats the cities as not ready.
		AppPreferences.setCusCenterCityTableCreated(false);
		CustomerCenterCityActivity cities = Robolectric.buildActivity(CustomerCenterCityActivity.class).setup().get();
		// Lets the city screen's own tasks finish before the search text is typed.
		TestSupport.awaitTasks();
		((EditText) cities.findViewById(R.id.customer_center_list_edit_search)).setText("上海");
		// The text change alone gives the failure tip.
		assertEquals("获取失败，请稍后再试", TestSupport.lastTip());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void anotherCityChosenLoadsItsCentres() throws Exception {
		CustomerCenterActivity a = Robolectric.buildActivity(CustomerCenterActivity.class).setup().get();
		a.findViewById(R.id.customer_center_list_but_city).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The picker is started for a result, with the current city's code 11000000.
		assertEquals("11000000", pick.getStringExtra("currCode"));

		CustomerCenterCityActivity cities = Robolectric.buildActivity(CustomerCenterCityActivity.class, pick).setup().get();
		final ListView list = cities.findViewById(R.id.listView1);
		// More than two rows means the cities, with their letter headers, have been loaded.
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// a finger down on the letter index at A and moved to B: the list shows B's cities, the hint B
		View b = TestSupport.onScreen(((LinearLayout) cities.findViewById(R.id.layout)).getChildAt(1));
		int[] at = new int[2];
		b.getLocationInWindow(at);
		// The middle of B; the ACTION_DOWN below goes one letter's height higher, onto A, and the
		// move then reaches B.
		float x = at[0] + b.getWidth() / 2f, y = at[1] + b.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		b.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y - b.getHeight(), 0));
		b.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		// Runs the main looper's pending work so the list and the hint follow the touch.
		ShadowLooper.idleMainLooper();
		assertEquals("B", ((TextView) list.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		// B's header is the first visible row and 北京 the second.
		assertEquals("北京", ((TextView) list.getChildAt(1).findViewById(R.id.textView1)).getText().toString());
		assertEquals("B", TestSupport.onScreen((TextView) cities.findViewById(R.id.tv)).getText().toString());
		((EditText) cities.findViewById(R.id.customer_center_list_edit_search)).setText("上海");
		// Typing 上海 narrows the list to one city.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent chosen = shadowOf(cities).getResultIntent();
		// The result carries 上海's code, 31000000, under "code".
		assertEquals("31000000", chosen.getStringExtra("code"));

		// Passes the picker's result back to the list screen as RESULT_OK, which starts loading
		// that city's centres.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, chosen);
		final ListView centres = a.findViewById(R.id.customer_center_list_listview);
		// Waits for 上海's single centre, 黄浦客户服务中心.
		TestSupport.await(() -> centres.getAdapter().getCount() == 1
				&& "黄浦客户服务中心".equals(((ServiceCenter) centres.getAdapter().getItem(0)).getName()));
	}
}
