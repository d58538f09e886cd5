/*
 * Drives the message centre, the per-kind message screen and the inbox list against the server
 * from StandInServer.startForApp, with a logged-in test account. Each test builds activities with
 * Robolectric, waits with HybridTesting.await until list rows arrive, taps rows, and reads the
 * Intent each tap started to see which message it carries. centreTypes opens the centre and waits
 * for its two kinds; openType taps one kind and builds the MessagesTypeActivity that tap started.
 * Every test runs after the @Before method has started the server and logged in.
 */
package com.ralvolio.messageinbox.activity;

import static com.ralvolio.HybridTesting.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.ralvolio.HybridTesting;
import com.ralvolio.activity.MessagesActivity;
import com.ralvolio.messageinbox.bean.MessageEntityInfo;
import com.ralvolio.messageinbox.bean.MessageTypeBean;
import com.ralvolio.view.pulltorefresh.PullToRefreshListView;
import com.ralvolio.view.pulltorefresh.PullToRefreshSwipeMenuListView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The hybrid inbox of a logged-in user (zhangming: M1 unread, M2 read; two announcements) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class MessageInboxTest {

    /**
     * Started before each test and stopped after it, so each test gets its own server.
     */
    private StandInServer server;

    @Before
    public void loginAsZhangming() throws Exception {
        server = StandInServer.startForApp();
        // Logs in before any screen is built, so the centre and lists load this account's
        // messages.
        HybridTesting.login(null, "zhangming", "abc12345");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The centre lists the user's kinds of message; each message row opens its own message, and reading one marks it read. */
    @Test
    public void eachMessageOfTheCentreOpensItselfAndIsReadThere() throws Exception {
        ListView types = centreTypes();
        // List positions count header rows first, so the first kind sits at getHeaderViewsCount();
        // with one header that is position 1. Before anything is read, its unread count is the
        // string 1.
        assertEquals("1", ((MessageTypeBean) types.getItemAtPosition(types.getHeaderViewsCount())).getUnReadNum());
        MessagesTypeActivity mine = openType(types, 0);

        ListView rows = ((PullToRefreshSwipeMenuListView) mine.findViewById(R.id.messages_listView)).getRefreshableView();
        // Only data rows count: headers are subtracted from getCount.
        await("the user's two messages", () -> rows.getCount() - rows.getHeaderViewsCount() == 2);
        Set<String> opened = new HashSet<String>();
        for (int i = 0; i < 2; i++) {
            int position = rows.getHeaderViewsCount() + i;
            MessageEntityInfo row = (MessageEntityInfo) rows.getItemAtPosition(position);
            // Simulates a tap with no row view. The Intent the tap starts is then read from the
            // activity's shadow.
            rows.performItemClick(null, position, position);
            Intent detail = shadowOf(mine).getNextStartedActivity();
            // The Intent must carry this row's own id under Msg_id and its text under tv_content_,
            // so a tap that opened another row fails here.
            assertEquals(row.getId(), detail.getStringExtra("Msg_id"));
            assertEquals(row.getTextContent(), detail.getStringExtra("tv_content_"));
            opened.add(detail.getStringExtra("Msg_id"));
            // Building the detail screen from the same Intent is the step that reads the message,
            // and the later unread check depends on it.
            Robolectric.buildActivity(MessageDetailActivity.class, detail).setup();
        }
        // Comparing as a set ignores row order but still needs both ids.
        assertEquals(new HashSet<String>(Arrays.asList("M1", "M2")), opened);

        // A new centre fetches the kinds again, so its unread count shows the server's state after
        // the detail screens ran. await retries because the read may arrive later.
        ListView again = centreTypes();
        await("M1 read on the server", () -> "0".equals(
                ((MessageTypeBean) again.getItemAtPosition(again.getHeaderViewsCount())).getUnReadNum()));
    }

    /** The announcements come newest first; pulling up asks for older ones only, and there are none. */
    @Test
    public void announcementsComeNewestFirstAndPullingUpAddsNoneShownAlready() throws Exception {
        // Index 1 opens the second kind the centre lists.
        MessagesTypeActivity news = openType(centreTypes(), 1);
        PullToRefreshSwipeMenuListView pull = (PullToRefreshSwipeMenuListView) news.findViewById(R.id.messages_listView);
        ListView rows = pull.getRefreshableView();
        await("the two announcements", () -> rows.getCount() - rows.getHeaderViewsCount() == 2);
        // The first data row must be the newer announcement, carrying the title given here.
        assertEquals("春节期间服务时间调整", ((MessageEntityInfo) rows.getItemAtPosition(rows.getHeaderViewsCount())).getTitle());

        // Calls the pull-up handler directly instead of dragging the list.
        news.onPullUpToRefresh(pull);
        // Waits for the end-of-list toast before counting, so any rows the load added would
        // already be in the list.
        await("the end of the list told", () -> "全部消息加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows.getCount() - rows.getHeaderViewsCount());
    }

    /** The inbox list (MessagesActivity) opens the message of the row touched. */
    @Test
    public void eachRowOfTheInboxListOpensItsMessage() throws Exception {
        // The inbox list holds greendao Message rows, not MessageEntityInfo, and its Intent uses
        // the lower-case key msg_id.
        MessagesActivity inbox = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ListView rows = ((PullToRefreshSwipeMenuListView) inbox.findViewById(R.id.messages_listView)).getRefreshableView();
        await("the user's two messages", () -> rows.getCount() - rows.getHeaderViewsCount() == 2);
        for (int i = 0; i < 2; i++) {
            int position = rows.getHeaderViewsCount() + i;
            com.ralvolio.datastore.greendao.Message row = (com.ralvolio.datastore.greendao.Message) rows.getItemAtPosition(position);
            rows.performItemClick(null, position, position);
            assertEquals(row.getMsgId(), shadowOf(inbox).getNextStartedActivity().getStringExtra("msg_id"));
        }
    }

    /** The message centre, once its kinds of message are shown. */
    static ListView centreTypes() throws Exception {
        // Each call builds a new MessageCenterActivity, so the kinds are fetched again every time.
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView types = ((PullToRefreshListView) centre.findViewById(R.id.lv_message_type)).getRefreshableView();
        // Returns only once both kinds are listed, so callers can index them straight away.
        await("the centre's kinds of message", () -> types.getCount() - types.getHeaderViewsCount() == 2);
        return types;
    }

    /** Touches the i-th kind of message and opens the screen it starts. */
    private static MessagesTypeActivity openType(ListView types, int i) {
        int position = types.getHeaderViewsCount() + i;
        types.performItemClick(null, position, position);
        // The started Intent is read from the application's shadow.
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails early if the tap opened some other screen.
        assertEquals(MessagesTypeActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MessagesTypeActivity.class, started).setup().get();
    }
}
