package com.ralvolio.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralvolio.activity.HtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MAngeliaReceiverTest {

    @Test
    public void aPushedNotificationIsShownAndOpensItsUrlInTheWebScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Intent pushed = new Intent("com.telnevio.angelia.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("com.telnevio.angelia.android.extra.NOTIFICATION_TITLE", "保单提醒")
                .putExtra("com.telnevio.angelia.android.extra.NOTIFICATION_ALERT", "您的保单即将到期")
                .putExtra("com.telnevio.angelia.android.extra.NOTIFICATION_EXTRAS", "{\"url\":\"page/renew.html\"}");
        new MAngeliaReceiver().onReceive(app, pushed);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("您的保单即将到期", shadowOf(shown).getContentText().toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HtmlActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("page/renew.html", open.getStringExtra("Url"));
    }
}
