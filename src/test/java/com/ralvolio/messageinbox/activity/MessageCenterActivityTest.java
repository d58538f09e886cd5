/*
 * Tests the message centre's list of message kinds against local HTTP servers. The first test
 * serves one type from a LoopbackServer and polls the main looper for up to 10 s until the list
 * shows it. It then checks that the empty-state view is hidden and that the type was cached under
 * MessageTypeTask.CACHE_KEY. The other two tests run the application against
 * StandInServer.startForApp. Before login, the first kind must be 我的消息 with an empty unread count
 * and no network toast. After one account leaves its message list and another logs in, the second
 * account's list must lack the first account's message. myMessages opens the first kind and waits
 * for a given message id; ids collects the listed message ids.
 */
package com.ralvolio.messageinbox.activity;

import static com.ralvolio.HybridTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.ralvolio.HybridTesting;
import com.ralvolio.LoopbackServer;
import com.ralvolio.messageinbox.bean.MessageEntityInfo;
import com.ralvolio.messageinbox.bean.MessageTypeBean;
import com.ralvolio.messageinbox.store.MessageCacheStore;
import com.ralvolio.messageinbox.task.MessageTypeTask;
import com.ralvolio.view.pulltorefresh.PullToRefreshSwipeMenuListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void theMessageTypesAreLoadedShownAndCached() throws Exception {
        // try-with-resources closes the server even when an assertion fails; the JSON gives
        // unReadNum as a string.
        try (LoopbackServer server = new LoopbackServer().answer("/mobile/message/types",
                "{\"success\":true,\"data\":[{\"typeCode\":\"01\",\"title\":\"系统消息\",\"messageSource\":\"broadcast\","
                        + "\"time\":\"2026-01-01\",\"unReadNum\":\"2\"}]}")) {
            MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
            ListView list = ((com.ralvolio.view.pulltorefresh.PullToRefreshListView)
                    screen.findViewById(R.id.lv_message_type)).getRefreshableView();
            // Wall-clock deadline of 10000 ms; each round advances the looper clock 100 ms and
            // sleeps 20 ms so background work can deliver its result.
            long end = System.currentTimeMillis() + 10000;
            while ((list.getCount() - list.getHeaderViewsCount()) == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // Header views count toward getCount, so they are subtracted; one data row is
            // expected.
            assertEquals(1, list.getCount() - list.getHeaderViewsCount());
            assertEquals(View.GONE, screen.findViewById(R.id.msg_center_nomessage).getVisibility());
            // Reading the cache by the task's key must return the single loaded type.
            assertEquals(1, MessageCacheStore.readMessageTypes(screen, MessageTypeTask.CACHE_KEY).size());
        }
    }

    /** Before login the centre shows the stand-in's kinds of message, 我的消息 without an unread count, and no error. */
    @Test
    @Config(application = EBaoApplication.class)
    public void beforeLoginTheCentreShowsTheKindsOfMessage() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            ListView types = MessageInboxTest.centreTypes();
            // The first data row sits right after the header views.
            MessageTypeBean mine = (MessageTypeBean) types.getItemAtPosition(types.getHeaderViewsCount());
            assertEquals("我的消息", mine.getTitle());
            // An empty string, not a count, is expected for the unread number before login.
            assertEquals("", mine.getUnReadNum());
            // showedToast checks for a toast with exactly this text; none may have been shown.
            assertFalse(ShadowToast.showedToast("网络异常"));
        } finally {
            // Stopped in finally so the server does not outlive the test.
            server.stop();
        }
    }

    /** lihua01's 我的消息, left; then zhangming logs in: his 我的消息 lists his message and none of hers. */
    @Test
    @Config(application = EBaoApplication.class)
    public void theSecondUsersMessagesAreTheirOwnOnly() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            // Logs in the first account; myMessages then waits until its message M3 is listed.
            HybridTesting.login(null, "lihua01", "qwe98765");
            // Drives the first screen through pause, stop and destroy before the second login.
            myMessages("M3").pause().stop().destroy(); // back: the screen keeps its list
            HybridTesting.login(null, "zhangming", "abc12345");
            // Waiting for the second account's M1 makes sure its list has loaded before M3's
            // absence is checked.
            assertFalse(ids(myMessages("M1").get()).contains("M3"));
        } finally {
            server.stop();
        }
    }

    /** 我的消息 (the centre's first kind) opened from the centre, once it lists the message given. */
    private static ActivityController<MessagesTypeActivity> myMessages(String msgId) throws Exception {
        // Fetches the centre's list of kinds through MessageInboxTest.centreTypes.
        ListView types = MessageInboxTest.centreTypes();
        int position = types.getHeaderViewsCount();
        // Clicks the first data row; the MessagesTypeActivity intent is then taken from the
        // application's started-activity queue.
        types.performItemClick(null, position, position);
        ActivityController<MessagesTypeActivity> screen = Robolectric.buildActivity(MessagesTypeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // await is given a label and a condition that holds once msgId is among the listed ids.
        await(msgId + " listed", () -> ids(screen.get()).contains(msgId));
        // Returns the controller so the caller can continue the lifecycle or get the activity.
        return screen;
    }

    private static List<String> ids(MessagesTypeActivity screen) {
        ListView rows = ((PullToRefreshSwipeMenuListView) screen.findViewById(R.id.messages_listView)).getRefreshableView();
        List<String> ids = new ArrayList<String>();
        // Walks every position, headers included, and keeps only MessageEntityInfo items, so any
        // other rows are skipped.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof MessageEntityInfo) {
                ids.add(((MessageEntityInfo) rows.getItemAtPosition(i)).getId());
            }
        }
        return ids;
    }
}
