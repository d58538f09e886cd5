package com.ralvolio.messageinbox.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.testing.TestSupport;
import com.ralvolio.LoopbackServer;
import com.ralvolio.view.pulltorefresh.PullToRefreshSwipeMenuListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MessagesTypeActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void broadcastMessagesAreListedUnreadAndTheirTimeKept() throws Exception {
        try (LoopbackServer server = new LoopbackServer().answer("/mobile/message/broadcast",
                "{\"success\":true,\"data\":[{\"id\":\"m2\",\"typeCode\":\"02\",\"title\":\"b\",\"textContent\":\"b\",\"createTime\":\"2026-02-02\"},"
                        + "{\"id\":\"m1\",\"typeCode\":\"02\",\"title\":\"a\",\"textContent\":\"a\",\"createTime\":\"2026-01-01\"}]}")) {
            Intent intent = new Intent().putExtra("MsgType", "broadcast").putExtra("MsgTypeCode", "02")
                    .putExtra("MsgTitle", "活动").putExtra("MsgTime", "");
            MessagesTypeActivity screen = Robolectric.buildActivity(MessagesTypeActivity.class, intent).setup().get();
            ListView list = ((PullToRefreshSwipeMenuListView) screen.findViewById(R.id.messages_listView))
                    .getRefreshableView();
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
            assertEquals("2026-02-02", prefs.get("0202"));
            assertEquals("2026-01-01", prefs.get("02brodcastLastMsgTime"));
        }
    }
}
