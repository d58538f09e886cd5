package com.ralvolio.messageinbox.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.ralvolio.LoopbackServer;
import com.ralvolio.messageinbox.store.MessageCacheStore;
import com.ralvolio.messageinbox.task.MessageTypeTask;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void theMessageTypesAreLoadedShownAndCached() throws Exception {
        try (LoopbackServer server = new LoopbackServer().answer("/mobile/message/types",
                "{\"success\":true,\"data\":[{\"typeCode\":\"01\",\"title\":\"系统消息\",\"messageSource\":\"broadcast\","
                        + "\"time\":\"2026-01-01\",\"unReadNum\":\"2\"}]}")) {
            MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
            ListView list = ((com.ralvolio.view.pulltorefresh.PullToRefreshListView)
                    screen.findViewById(R.id.lv_message_type)).getRefreshableView();
            long end = System.currentTimeMillis() + 10000;
            while ((list.getCount() - list.getHeaderViewsCount()) == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertEquals(1, list.getCount() - list.getHeaderViewsCount());
            assertEquals(View.GONE, screen.findViewById(R.id.msg_center_nomessage).getVisibility());
            assertEquals(1, MessageCacheStore.readMessageTypes(screen, MessageTypeTask.CACHE_KEY).size());
        }
    }
}
