/*
 * Checks the city's special services screen against a server started before each test and stopped
 * after it. The screen loads its services over the network, and the test waits for the first row
 * past the list's headers. It clicks that row and checks that the service screen starts with that
 * service's name.
 */
package com.eldevan.ebz.ui.branch.fengognsi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The special services of the user's city, on their own screen: a row opens its service. */
@RunWith(RobolectricTestRunner.class)
public class FengongsiChannelActivityTest {
	/**
	 * Started in start and stopped in stop, so each test runs against a server of its own.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theCitysServicesListAndARowOpensItsService() throws Exception {
		FengongsiChannelActivity a = Robolectric.buildActivity(FengongsiChannelActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.fengongsi_listview)).getRefreshableView();
		// The adapter also counts the pull-to-refresh list's header views, so a count above the
		// header count means at least one service row has arrived; await fails after ten seconds
		// otherwise.
		TestSupport.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		list.performItemClick(null, list.getHeaderViewsCount(), 0); // the first service's row
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(FengongsiApplicationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("保单查询", opened.getStringExtra("name"));
	}
}
