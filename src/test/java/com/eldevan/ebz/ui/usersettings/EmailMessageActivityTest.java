/*
 * Tests the message list with zhangming logged in. The list is filled from the server. A tapped
 * row starts EmailDetailMessageActivity with the message text as the textContent extra and marks
 * that item read, and the detail screen shows that text. A second test opens the list twice. The
 * second opening still holds both messages, newest first, one of them kept on the device from the
 * first fetch.
 */
package com.eldevan.ebz.ui.usersettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.emailmessage.storage.EmailMessage;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's messages: the list from the server, a tapped message fetched and shown in full. */
@RunWith(RobolectricTestRunner.class)
public class EmailMessageActivityTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aListedMessageOpensInFull() throws Exception {
		final EmailMessageActivity a = Robolectric.buildActivity(EmailMessageActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listView);
		TestSupport.await(() -> list.getAdapter().getCount() > 0);
		// getView builds the row for position 0, and clicking it runs the row handler. The detail
		// screen starts only once the message comes back, hence the wait that follows.
		list.getAdapter().getView(0, null, list).performClick();
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(EmailDetailMessageActivity.class.getName(), detail.getComponent().getClassName());
		// Checked after the tap: the tapped item's read flag is now 1.
		assertEquals("1", ((EmailMessage) list.getAdapter().getItem(0)).getIsRead());
		EmailDetailMessageActivity d = Robolectric.buildActivity(EmailDetailMessageActivity.class, detail).setup().get();
		assertEquals(detail.getStringExtra("textContent"), ((TextView) d.findViewById(R.id.tv_show)).getText().toString());
		// Keeps the equality above from passing on two empty texts.
		assertFalse(detail.getStringExtra("textContent").isEmpty());
	}

	@Test
	public void reopeningTheListFetchesOnlyNewerMessages() throws Exception {
		final ListView first = (ListView) Robolectric.buildActivity(EmailMessageActivity.class).setup().get().findViewById(R.id.listView);
		// The first opening must show both of the server's messages before the second opening
		// starts.
		TestSupport.await(() -> first.getAdapter().getCount() == 2);
		final ListView again = (ListView) Robolectric.buildActivity(EmailMessageActivity.class).setup().get().findViewById(R.id.listView);
		TestSupport.await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // the fetch is back
		assertEquals(2, again.getAdapter().getCount());
		assertEquals("续期缴费提醒", ((EmailMessage) again.getAdapter().getItem(0)).getTitle()); // the newest on top
		EmailMessage kept = (EmailMessage) again.getAdapter().getItem(1); // kept on the device; its text holds an "&"
		assertEquals("红利通知", kept.getTitle());
		// The push type of the kept message survives being stored on the device.
		assertEquals("1", kept.getPushType());
	}
}
