/*
 * Checks that the messages screen lists a message kept in the local database together with one
 * fetched from the server, newest first. AppInitializer prepares the app before MessageDao is
 * used. One message is stored, and a LoopbackServer answers the list request with a second
 * message. The test then polls the list until both rows show and checks which message the database
 * returns first.
 */
package com.ralvolio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.ralvolio.LoopbackServer;
import com.ralvolio.datastore.greendao.Message;
import com.ralvolio.datastore.greendao.MessageDao;
import com.ralvolio.utils.AppInitializer;
import com.ralvolio.view.pulltorefresh.PullToRefreshSwipeMenuListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    @Test
    public void storedAndNewMessagesAreListedNewestFirst() throws Exception {
        AppInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        // The stored message has id 1 and the earlier time; the served one has id 2 and a later
        // time, which decides the expected order.
        MessageDao.insertOrKeep(new Message("1", "", "旧消息", "c1", "2026-01-01", "1"));
        try (LoopbackServer server = new LoopbackServer().answer("/mobile/message/list",
                "{\"success\":true,\"data\":{\"noreadNum\":\"1\",\"list\":[{\"msgId\":\"2\",\"title\":\"新消息\","
                        + "\"content\":\"c2\",\"msgTime\":\"2026-02-01\",\"status\":\"0\"}]}}")) {
            MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class, new Intent()).setup().get();
            ListView list = ((PullToRefreshSwipeMenuListView) screen.findViewById(R.id.messages_listView))
                    .getRefreshableView();
            // The test polls for up to ten seconds of wall time, idling the main looper 100ms each
            // round, until two rows past the headers exist; the assertion after it reports the
            // count if they never do.
            long end = System.currentTimeMillis() + 10000;
            while ((list.getCount() - list.getHeaderViewsCount()) < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertEquals(2, list.getCount() - list.getHeaderViewsCount());
            // The first row from the database is the served message, which shows the fetched
            // message was stored and comes first as the newest.
            assertEquals("新消息", MessageDao.queryMessages("").get(0).getTitle());
        }
    }
}
