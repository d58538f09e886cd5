package com.eldevan.ebz.push.angelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.eldevan.ebz.backend.PushBroker;
import com.eldevan.ebz.common.app.ConmmonWebAcitivity;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed notification is posted under a new id each time and opens the pushed page in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class MAngeliaReceiverTest {

	private static final String P = "com.telnevio.angelia.android.";

	private void push(Application app, String title, String extras) {
		new MAngeliaReceiver().onReceive(app, new Intent(P + "intent.NOTIFICATION_RECEIVED")
				.putExtra(P + "extra.NOTIFICATION_TITLE", title)
				.putExtra(P + "extra.NOTIFICATION_ALERT", "您的保单已生效")
				.putExtra(P + "extra.NOTIFICATION_EXTRAS", extras));
	}

	@Test
	public void eachNotificationGetsItsOwnIdAndOpensThePushedPage() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		push(app, "保单通知", "{\"url\":\"http://127.0.0.1/notice.html\"}");
		push(app, "理赔通知", "not json");

		Notification first = shadowOf(nm).getNotification(1);
		assertEquals("保单通知", shadowOf(first).getContentTitle().toString());
		assertEquals("您的保单已生效", shadowOf(first).getContentText().toString());
		Intent open = shadowOf(first.contentIntent).getSavedIntent();
		assertEquals(ConmmonWebAcitivity.class.getName(), open.getComponent().getClassName());
		assertEquals("理赔通知", shadowOf(shadowOf(nm).getNotification(2)).getContentTitle().toString());
		assertEquals(2, shadowOf(nm).size());
	}

	/** Of two notifications, the older one still opens its own page, not the newer one's. */
	@Test
	public void eachNotificationOpensItsOwnPage() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		push(app, "保单通知", "{\"url\":\"http://127.0.0.1/notice.html\"}");
		push(app, "理赔通知", "{\"url\":\"http://127.0.0.1/claim.html\"}");

		Intent open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		assertEquals("http://127.0.0.1/notice.html", open.getStringExtra("URL"));
		assertEquals("保单通知", open.getStringExtra("title"));
	}

	/** A push sent through the push service's broker becomes the main version's notification, which opens the pushed page. */
	@Test
	public void aPushThroughTheBrokerOpensThePushedPage() throws Exception {
		PushBroker broker = PushBroker.startForApp();
		try {
			Application app = RuntimeEnvironment.getApplication();
			TestSupport.connectPushClient(broker, MainTabFragmentActivity.class);

			broker.pushNotification("保单通知", "您的保单已生效", "{\"url\":\"http://127.0.0.1/notice.html\"}");
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			TestSupport.await(() -> shadowOf(nm).getNotification(1) != null);
			Intent open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
			assertEquals(ConmmonWebAcitivity.class.getName(), open.getComponent().getClassName());
			assertEquals("http://127.0.0.1/notice.html", open.getStringExtra("URL"));
		} finally {
			broker.stop();
		}
	}

	/**
	 * The push client (com.telnevio.angelia.core: ServiceEventReceiver, AngeliaService) sends each event to the
	 * package with the package's name as category (CONNECT_LOST without one). Robolectric delivers a broadcast
	 * by its action alone, but its package manager resolves receivers by the whole filter, categories too.
	 */
	@Test
	public void thePushClientsBroadcastsResolveToTheReceiver() {
		Application app = RuntimeEnvironment.getApplication();
		for (String event : new String[] { "CONNECTED", "REG_ID", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED", "CONNECT_LOST" }) {
			Intent sent = new Intent(P + "intent." + event).setPackage(app.getPackageName());
			if (!"CONNECT_LOST".equals(event)) {
				sent.addCategory(app.getPackageName());
			}
			assertTrue(event, app.getPackageManager().queryBroadcastReceivers(sent, 0).stream()
					.anyMatch(r -> MAngeliaReceiver.class.getName().equals(r.activityInfo.name)));
		}
	}
}
