/*
 * Exercises the service-point screens for the session's city. It covers the list loaded from the
 * server, a point's detail with its service range, an entry screen filled from intent extras, the
 * city picker returning a new city, and the category boxes. Views are looked up by numeric id
 * throughout. Province and city are set in the shared session before each test, so every list
 * starts from the same city.
 */
package com.eldevan.ebz.ui.nserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service points near the user (numeric view ids, as the screens give them): the city's list, a point's detail and its service range. */
@RunWith(RobolectricTestRunner.class)
public class OneAddnActivityTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		// The points list and the picker's currCity extra both follow these session values, as the
		// asserts on the first list and on the picker show.
		AppSession.getCityInfo().setProvince("北京");
		AppSession.getCityInfo().setCity("北京");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theCitysHospitalsListAndOneOpensWithItsServiceRange() throws Exception {
		OneAddnActivity points = Robolectric.buildActivity(OneAddnActivity.class).setup().get();
		final ListView list = points.findViewById(2131231881);
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		// Tapping the only row must start the detail screen with the point's name as an extra.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(points).getNextStartedActivity();
		assertEquals("北京协和医院", open.getStringExtra("name"));

		OneAddnReadActivity read = Robolectric.buildActivity(OneAddnReadActivity.class, open).setup().get();
		assertEquals("北京市东城区帅府园1号", ((TextView) read.findViewById(2131231896)).getText().toString());
		// After this click, the range view must be visible and hold the point's service range.
		read.findViewById(2131231893).performClick();
		TextView range = read.findViewById(2131231901);
		assertEquals(View.VISIBLE, range.getVisibility());
		assertEquals("门诊、住院", range.getText().toString());
	}

	@Test
	public void anEntryShowsAllItsFields() {
		// The address is padded with spaces, and the entry screen must show it trimmed. The name
		// and the discount pass through as given.
		Intent entry = new Intent().putExtra("address", " 北京市海淀区中关村大街2号 ").putExtra("name", "健康餐厅中关村店").putExtra("jinka", "9折");
		OneAddnMessageActivity message = Robolectric.buildActivity(OneAddnMessageActivity.class, entry).setup().get();
		assertEquals("北京市海淀区中关村大街2号", ((TextView) message.findViewById(2131231885)).getText().toString());
		assertEquals("健康餐厅中关村店", ((TextView) message.findViewById(2131231884)).getText().toString());
		assertEquals("9折", ((TextView) message.findViewById(2131231889)).getText().toString());
	}

	@Test
	public void aCityChosenFromTheCityListReloadsThePoints() throws Exception {
		OneAddnActivity points = Robolectric.buildActivity(OneAddnActivity.class).setup().get();
		points.findViewById(2131231873).performClick();
		// The picker is started for a result, with the session's city passed as currCity.
		Intent pick = shadowOf(points).getNextStartedActivityForResult().intent;
		assertEquals("北京", pick.getStringExtra("currCity"));

		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
		final ListView list = cities.findViewById(2131231270);
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		((android.widget.EditText) cities.findViewById(2131231903)).setText("上海");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent chosen = shadowOf(cities).getResultIntent();
		assertEquals("上海", chosen.getStringExtra("city"));

		// Replaying the result with the same request intent makes the points screen load the
		// chosen city. The wait then checks its single row by name.
		shadowOf(points).receiveResult(pick, android.app.Activity.RESULT_OK, chosen);
		final ListView shown = points.findViewById(2131231881);
		TestSupport.await(() -> shown.getAdapter().getCount() == 1
				&& "上海瑞金医院".equals(((java.util.Map<?, ?>) shown.getAdapter().getItem(0)).get("name")));
	}

	@Test
	public void eachCategoryBoxListsThePointsOfItsCategory() throws Exception {
		OneAddnActivity points = Robolectric.buildActivity(OneAddnActivity.class).setup().get();
		final ListView list = points.findViewById(2131231881);
		// The six category boxes have consecutive ids. Each checked box must leave exactly one
		// point whose category field equals the box's label. The label is read before checking the
		// box, so the lambda compares against that box's category.
		for (int id = 2131231875; id <= 2131231880; id++) { // the six boxes
			final String category = ((android.widget.CheckBox) points.findViewById(id)).getText().toString();
			((android.widget.CheckBox) points.findViewById(id)).setChecked(true);
			TestSupport.await(() -> list.getAdapter().getCount() == 1
					&& category.equals(((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("category")));
		}
	}
}
