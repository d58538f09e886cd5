/*
 * Checks that building MessageDetailActivity with a Msg_id extra makes it call the detail endpoint
 * of a LoopbackServer with that id. The test then pumps the main looper until a request is
 * recorded and inspects the first one.
 */
package com.ralvolio.messageinbox.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralvolio.LoopbackServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

    @Test
    public void openingAMessageTellsTheServerWhichOne() throws Exception {
        try (LoopbackServer server = new LoopbackServer().answer("/mobile/message/detail", "{\"success\":true}")) {
            Robolectric.buildActivity(MessageDetailActivity.class, new Intent().putExtra("Msg_id", "m7")).setup();
            // Polls for up to ten seconds. Idling the main looper runs queued callbacks, and the
            // short sleep gives other threads time to reach the server.
            long end = System.currentTimeMillis() + 10000;
            while (server.requests.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // If no request arrived in time, get(0) throws before any assertion runs. The request
            // text serves as the failure message.
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("/mobile/message/detail"));
            assertTrue(server.requests.get(0), server.requests.get(0).contains("\"msgId\":\"m7\""));
        }
    }
}
