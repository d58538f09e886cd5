/*
 * Feeds push broadcasts to MAngeliaReceiver and checks the notifications it posts, through
 * Robolectric's NotificationManager shadow. The url in the extras JSON must come back as the Url
 * extra of an HtmlActivity Intent, held in the notification's content PendingIntent. Two tests
 * call onReceive directly. The third sends a push through PushBroker to a client connected with
 * TestSupport.connectPushClient, then polls all notifications for one that opens HtmlActivity.
 */
package com.ralvolio.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.backend.PushBroker;
import com.eldevan.ebz.testing.TestSupport;
import com.ralvolio.HybridTesting;
import com.ralvolio.activity.HtmlActivity;
import com.ralvolio.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MAngeliaReceiverTest {

    @Test
    @Config(application = EBaoApplication.class)
    public void aPushedNotificationIsShownAndOpensItsUrlInTheWebScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // Supplies the push library's action and extra keys: a title, the alert text, and a JSON
        // extras string holding the url.
        Intent pushed = new Intent("com.telnevio.angelia.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("com.telnevio.angelia.android.extra.NOTIFICATION_TITLE", "保单提醒")
                .putExtra("com.telnevio.angelia.android.extra.NOTIFICATION_ALERT", "您的保单即将到期")
                .putExtra("com.telnevio.angelia.android.extra.NOTIFICATION_EXTRAS", "{\"url\":\"page/renew.html\"}");
        // Called directly on a new receiver, which is never registered.
        new MAngeliaReceiver().onReceive(app, pushed);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 1.
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("您的保单即将到期", shadowOf(shown).getContentText().toString());
        // getSavedIntent reads the Intent wrapped in the PendingIntent without sending it.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HtmlActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("page/renew.html", open.getStringExtra("Url"));
    }

    /** Of two pushed notifications, the older one still opens its own page, not the newer one's. */
    @Test
    @Config(application = EBaoApplication.class)
    public void eachNotificationOpensItsOwnPage() {
        Context app = RuntimeEnvironment.getApplication();
        // Two pushes in a row, the older page first.
        for (String page : new String[] {"page/renew.html", "page/claim.html"}) {
            new MAngeliaReceiver().onReceive(app, new Intent("com.telnevio.angelia.android.intent.NOTIFICATION_RECEIVED")
                    .putExtra("com.telnevio.angelia.android.extra.NOTIFICATION_TITLE", "保单提醒")
                    .putExtra("com.telnevio.angelia.android.extra.NOTIFICATION_EXTRAS", "{\"url\":\"" + page + "\"}"));
        }

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is read after the second push, and its Intent must still carry the first page's
        // url.
        assertEquals("page/renew.html", shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent().getStringExtra("Url"));
    }

    /** A push sent through the push service's broker reaches the hybrid's notification, which opens its page. */
    @Test
    @Config(application = EBaoApplication.class)
    public void aPushThroughTheBrokerBecomesTheHybridsNotification() throws Exception {
        PushBroker broker = PushBroker.startForApp();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Connects a push client for MainTabActivity before anything is pushed.
            TestSupport.connectPushClient(broker, MainTabActivity.class);

            broker.pushNotification("保单提醒", "您的保单即将到期", "{\"url\":\"page/renew.html\"}");
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // A one-element array lets the lambda hand back the match; a later match overwrites an
            // earlier one.
            Notification[] shown = {null};
            HybridTesting.await("the hybrid's notification", () -> {
                for (Notification n : shadowOf(nm).getAllNotifications()) {
                    // Skips notifications that have no content intent, or whose Intent has no
                    // component.
                    Intent open = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
                    shown[0] = open != null && open.getComponent() != null
                            && HtmlActivity.class.getName().equals(open.getComponent().getClassName()) ? n : shown[0];
                }
                return shown[0] != null;
            });
            assertEquals("您的保单即将到期", shadowOf(shown[0]).getContentText().toString());
            assertEquals("page/renew.html", shadowOf(shown[0].contentIntent).getSavedIntent().getStringExtra("Url"));
        } finally {
            // Stopped even when an assertion fails.
            broker.stop();
        }
    }
}
