package com.eldevan.ebz.ui.branch.fengognsi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The branch channel: the city's services from the server, filtered by name, a tapped one opened. */
@RunWith(RobolectricTestRunner.class)
public class FengongsiChannelActivityTest {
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
	public void theServicesLoadFilterByNameAndOpen() throws Exception {
		FengongsiChannelActivity channel = Robolectric.buildActivity(FengongsiChannelActivity.class).setup().get();
		final ListView list = channel.findViewById(R.id.fengongsi_listview);
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		EditText search = channel.findViewById(R.id.fengongsi_edit_search);
		search.setText("理赔");
		assertEquals(0, list.getAdapter().getCount());
		search.setText("保单");
		assertEquals(1, list.getAdapter().getCount());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(channel).getNextStartedActivity();
		assertEquals(FengongsiApplicationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("保单查询", open.getStringExtra("name"));
		assertEquals("S1", open.getStringExtra("app_id"));
	}
}
