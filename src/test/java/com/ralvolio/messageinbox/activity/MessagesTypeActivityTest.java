/*
 * Tests MessagesTypeActivity against a LoopbackServer that returns fixed JSON lists for the
 * broadcast, unicast and read endpoints. The extras MsgType, MsgTypeCode, MsgTitle and MsgTime
 * choose which endpoint the screen asks and the type code its times are stored under. The tests
 * wait for data rows in one of two ways: an inline poll, or listed, which first moves the
 * main-looper clock on 200 ms and then awaits a row count. Together they cover unread markers and
 * stored times, marking everything read in edit mode, and new messages shown above earlier ones
 * when the screen is reopened.
 */
package com.ralvolio.messageinbox.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.testing.TestSupport;
import com.ralvolio.LoopbackServer;
import com.ralvolio.messageinbox.bean.MessageEntityInfo;
import com.ralvolio.view.pulltorefresh.PullToRefreshSwipeMenuListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MessagesTypeActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void broadcastMessagesAreListedUnreadAndTheirTimeKept() throws Exception {
        // The server lists the newer message first. Each item's createTime feeds the stored times
        // checked at the end.
        try (LoopbackServer server = new LoopbackServer().answer("/mobile/message/broadcast",
                "{\"success\":true,\"data\":[{\"id\":\"m2\",\"typeCode\":\"02\",\"title\":\"b\",\"textContent\":\"b\",\"createTime\":\"2026-02-02\"},"
                        + "{\"id\":\"m1\",\"typeCode\":\"02\",\"title\":\"a\",\"textContent\":\"a\",\"createTime\":\"2026-01-01\"}]}")) {
            Intent intent = new Intent().putExtra("MsgType", "broadcast").putExtra("MsgTypeCode", "02")
                    .putExtra("MsgTitle", "活动").putExtra("MsgTime", "");
            MessagesTypeActivity screen = Robolectric.buildActivity(MessagesTypeActivity.class, intent).setup().get();
            ListView list = ((PullToRefreshSwipeMenuListView) screen.findViewById(R.id.messages_listView))
                    .getRefreshableView();
            // Polls for up to ten seconds, until an adapter is set and at least two data rows
            // show.
            long end = System.currentTimeMillis() + 10000;
            while ((list.getAdapter() == null || (list.getCount() - list.getHeaderViewsCount()) < 2) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertEquals(2, list.getCount() - list.getHeaderViewsCount());
            // each row shows its unread dot
            TestSupport.onScreen(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_msg_item_read_num));
            // the newest time is kept under the doubled type code, the oldest as the next pull-up start
            com.ralvolio.datastore.prefs.PreferenceStore prefs =
                    com.ralvolio.datastore.prefs.PreferenceStore.getInstance(screen);
            // With type code 02, the newest-time key is 0202. Its value is the first item's
            // createTime, because the list came newest first.
            assertEquals("2026-02-02", prefs.get("0202"));
            // The pull-up key is the type code joined to brodcastLastMsgTime, spelled as it
            // stands, and holds the last item's time.
            assertEquals("2026-01-01", prefs.get("02brodcastLastMsgTime"));
        }
    }

    /** Marking all of the user's messages read, in edit mode, asks the server to mark each of them read. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void allMessagesMarkedReadAreEachMarkedReadOnTheServer() throws Exception {
        // One server answers both endpoints; the read endpoint only returns success.
        try (LoopbackServer server = new LoopbackServer().answer("/mobile/message/read", "{\"success\":true}")
                .answer("/mobile/message/unicast",
                "{\"success\":true,\"data\":[{\"id\":\"u1\",\"typeCode\":\"03\",\"title\":\"a\",\"textContent\":\"a\",\"createTime\":\"2026-01-01 09:00:00\"},"
                        + "{\"id\":\"u2\",\"typeCode\":\"03\",\"title\":\"b\",\"textContent\":\"b\",\"createTime\":\"2026-02-02 09:00:00\"}]}")) {
            Intent intent = new Intent().putExtra("MsgType", "unicast").putExtra("MsgTypeCode", "03")
                    .putExtra("MsgTitle", "我的消息").putExtra("MsgTime", "");
            MessagesTypeActivity screen = Robolectric.buildActivity(MessagesTypeActivity.class, intent).setup().get();
            // Waits for both unicast messages first, so that select-all has rows to select.
            listed(screen, 2);
            // Taps in a user's order: edit mode, then select all, then mark all read.
            TestSupport.tap(screen.findViewById(R.id.tv_operate_edit));
            TestSupport.tap(screen.findViewById(R.id.tv_operate_all_select));
            TestSupport.tap(screen.findViewById(R.id.tv_operate_all_read));

            // Each id must appear in some read request. The check requires neither one request per
            // id nor any order.
            for (String id : new String[] {"u1", "u2"}) {
                TestSupport.await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/mobile/message/read") && r.contains("\"" + id + "\"")));
            }
        }
    }

    /** Coming back to the user's messages, as many new ones as were listed before are shown above them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void newMessagesAsManyAsTheListedOnesAreShownOnReturn() throws Exception {
        // First load: two messages with type code 06.
        try (LoopbackServer server = new LoopbackServer().answer("/mobile/message/unicast",
                "{\"success\":true,\"data\":[{\"id\":\"u1\",\"typeCode\":\"06\",\"title\":\"a\",\"textContent\":\"a\",\"createTime\":\"2026-01-01 09:00:00\"},"
                        + "{\"id\":\"u2\",\"typeCode\":\"06\",\"title\":\"b\",\"textContent\":\"b\",\"createTime\":\"2026-01-02 09:00:00\"}]}")) {
            Intent intent = new Intent().putExtra("MsgType", "unicast").putExtra("MsgTypeCode", "06")
                    .putExtra("MsgTitle", "我的消息").putExtra("MsgTime", "");
            // Kept as a controller so the screen can be taken through pause, stop and destroy, as
            // when the user leaves it.
            ActivityController<MessagesTypeActivity> first = Robolectric.buildActivity(MessagesTypeActivity.class, intent).setup();
            listed(first.get(), 2);
            first.pause().stop().destroy();

            // Re-answering the same path changes what the reopened screen receives: two newer
            // messages.
            server.answer("/mobile/message/unicast",
                    "{\"success\":true,\"data\":[{\"id\":\"u3\",\"typeCode\":\"06\",\"title\":\"c\",\"textContent\":\"c\",\"createTime\":\"2026-02-01 09:00:00\"},"
                            + "{\"id\":\"u4\",\"typeCode\":\"06\",\"title\":\"d\",\"textContent\":\"d\",\"createTime\":\"2026-02-02 09:00:00\"}]}");
            // The second screen, built from the same Intent, must list four rows: the two new
            // messages plus the two listed before.
            ListView rows = listed(Robolectric.buildActivity(MessagesTypeActivity.class, intent).setup().get(), 4);
            // The newest message, titled d, heads the list.
            assertEquals("d", ((MessageEntityInfo) rows.getItemAtPosition(rows.getHeaderViewsCount())).getTitle());
        }
    }

    /** The screen's list once the load that starts 200 ms after it shows that many rows. */
    private static ListView listed(MessagesTypeActivity screen, int rows) throws Exception {
        ListView list = ((PullToRefreshSwipeMenuListView) screen.findViewById(R.id.messages_listView)).getRefreshableView();
        // Moving the looper clock on 200 ms lets the delayed load start; the await then waits for
        // its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Waits for exactly that many data rows, headers excluded.
        TestSupport.await(() -> list.getCount() - list.getHeaderViewsCount() == rows);
        return list;
    }
}
