package com.eldevan.ebz.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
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

/** The service centres: the city's list, another city chosen, a centre's detail and its place on the map. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCenterActivityTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		AppSession.getCityInfo().setCityCode(null);
		AppSession.getCityInfo().setCityName(null);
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
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("海淀客户服务中心", detail.getStringExtra("name"));

		CustomerCenterDetailActivity d = Robolectric.buildActivity(CustomerCenterDetailActivity.class, detail).setup().get();
		assertEquals("北京市海淀区中关村大街1号", ((TextView) d.findViewById(R.id.customer_center_list_item_textview_address)).getText().toString());
		assertEquals("010-62000001", ((TextView) d.findViewById(R.id.customer_center_list_item_textview_phone)).getText().toString());
		d.findViewById(R.id.customercenter_list_but_ditu).performClick();
		Intent map = shadowOf(d).getNextStartedActivity();
		assertEquals("116.31,39.98", map.getStringExtra("position"));

		BaiduMapViewActivity m = Robolectric.buildActivity(BaiduMapViewActivity.class, map).setup().get();
		assertEquals(1, ((MapView) m.findViewById(R.id.bmapView)).getMap().getOverlays().size());
	}

	@Test
	public void anotherCityChosenLoadsItsCentres() throws Exception {
		CustomerCenterActivity a = Robolectric.buildActivity(CustomerCenterActivity.class).setup().get();
		a.findViewById(R.id.customer_center_list_but_city).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("11000000", pick.getStringExtra("currCode"));

		CustomerCenterCityActivity cities = Robolectric.buildActivity(CustomerCenterCityActivity.class, pick).setup().get();
		final ListView list = cities.findViewById(R.id.listView1);
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		((EditText) cities.findViewById(R.id.customer_center_list_edit_search)).setText("上海");
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent chosen = shadowOf(cities).getResultIntent();
		assertEquals("31000000", chosen.getStringExtra("code"));

		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, chosen);
		final ListView centres = a.findViewById(R.id.customer_center_list_listview);
		TestSupport.await(() -> centres.getAdapter().getCount() == 1
				&& "黄浦客户服务中心".equals(((ServiceCenter) centres.getAdapter().getItem(0)).getName()));
	}
}
