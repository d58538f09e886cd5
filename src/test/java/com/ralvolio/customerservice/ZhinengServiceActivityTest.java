/*
 * Robolectric tests of the ZhinengServiceActivity chat against the local backend that
 * StandInServer.startForApp starts. Background replies are awaited by idling the main looper in a
 * loop, either directly or through HybridTesting.await. The list's ChatInfo rows are read by two
 * helpers: answered finds a robot reply by its content, and asked collects the user's own lines.
 * The tests cover a question and its answer, the voice-input switch, the welcome with hot issues
 * and the more-questions page that hands its pick back, and a logged-in user's last chat reloaded
 * by pulling the list down.
 */
package com.ralvolio.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;
import com.ralvolio.HybridTesting;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.customerservice.bean.ChatInfo;
import com.ralvolio.customerservice.helper.Repository;
import com.ralvolio.datastore.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class ZhinengServiceActivityTest {

    @Test
    public void aQuestionSentGetsTheRobotsAnswerInTheChat() throws Exception {
        StandInServer.startForApp();
        ZhinengServiceActivity chat = Robolectric.buildActivity(ZhinengServiceActivity.class).setup().get();
        ((EditText) chat.findViewById(R.id.input_sms)).setText("什么是犹豫期");
        // Sending posts the question to the backend; the reply arrives on another thread.
        TestSupport.tap(chat.findViewById(R.id.send_sms));

        String expected = "犹豫期是投保人收到保单后可无条件解除合同的期间。", answer = null;
        // Each round advances the main looper's clock by 500 ms and sleeps 20 ms for the reply
        // thread, stopping at the answer or after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !expected.equals(answer) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(20);
            answer = answered((ListView) chat.findViewById(R.id.message_chat_listview), expected) ? expected : null;
        }
        assertEquals(expected, answer);
        // the voice switch turns the input into the hold-to-talk bar, and back
        TestSupport.tap(chat.findViewById(R.id.ebz_voice_exchange_button));
        // The switch swaps the text field for the hold-to-talk bar, and a second tap brings the
        // field back.
        assertTrue(chat.findViewById(R.id.ebz_voice_input_bar).isShown() && !chat.findViewById(R.id.input_sms).isShown());
        TestSupport.tap(chat.findViewById(R.id.ebz_voice_exchange_button));
        assertTrue(chat.findViewById(R.id.input_sms).isShown());
    }

    /** Whether the robot's words in the chat hold that answer (its welcome comes too). */
    private static boolean answered(ListView list, String answer) {
        // The adapter may still be null before the first reply, in which case the loop returns
        // false.
        ListAdapter items = list.getAdapter();
        for (int i = 0; items != null && i < items.getCount(); i++) {
            Object item = items.getItem(i);
            // Rows with no protocol or singleNode are skipped, and the first row whose content
            // matches returns true.
            if (item instanceof ChatInfo && ((ChatInfo) item).protocol != null
                    && ((ChatInfo) item).protocol.singleNode != null
                    && answer.equals(((ChatInfo) item).protocol.singleNode.content)) {
                return true;
            }
        }
        return false;
    }

    /** The app's start fetches the hot issues; the chat opens with the robot's welcome offering them, and 更多问题 under them lists them on a page of their own, where the one picked is asked when the chat comes back. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theChatOpensWithAWelcomeOfferingTheHotIssues() throws Exception {
        StandInServer.startForApp();
        // Starting MainTabActivity runs the app's start, which stores the hot issues under
        // hot_issues in the PreferenceStore.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        HybridTesting.await("the hot issues fetched", () -> PreferenceStore.getInstance(tabs).get("hot_issues") != null);

        ActivityController<ZhinengServiceActivity> visit = Robolectric.buildActivity(ZhinengServiceActivity.class).setup();
        ZhinengServiceActivity chat = visit.get();
        ListView list = (ListView) chat.findViewById(R.id.message_chat_listview);
        // A one-slot array lets the lambda record the row index; -1 means not yet found.
        int[] first = {-1};
        HybridTesting.await("the robot's first words", () -> {
            // Takes the first row whose ChatInfo has a protocol, which is the robot's welcome
            // checked below.
            for (int i = 0; first[0] < 0 && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                first[0] = ((ChatInfo) list.getAdapter().getItem(i)).protocol != null ? i : -1;
            }
            return first[0] >= 0;
        });
        assertEquals("您好，我是智能客服，请问有什么可以帮您？",
                ((ChatInfo) list.getAdapter().getItem(first[0])).protocol.singleNode.content);
        // getView builds the row the way the list would; the children after the first are the
        // offered entries.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(first[0], null, list);
        List<String> offered = new ArrayList<String>();
        for (int i = 1; i < row.getChildCount(); i++) {
            offered.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("什么是犹豫期", "理赔需要哪些材料", "更多问题"), offered);

        // Idling lets the list lay out its rows, so getChildAt can find the welcome on screen.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible one; with nothing scrolled, position 0 stays 0.
        ViewGroup shown = (ViewGroup) list.getChildAt(first[0] - list.getFirstVisiblePosition());
        // The last child is 更多问题, which starts the page of questions.
        TestSupport.touch(shown.getChildAt(shown.getChildCount() - 1));
        Intent more = shadowOf(chat).getNextStartedActivity();
        // Pauses and stops the chat as it would be while the new page covers it.
        visit.pause().stop();
        ExampleServiceActivity page = Robolectric.buildActivity(ExampleServiceActivity.class, more).setup().get();
        ListView questions = (ListView) page.findViewById(R.id.ebz_lv_more_question);
        assertEquals(2, questions.getAdapter().getCount());
        assertEquals(Arrays.asList("什么是犹豫期", "理赔需要哪些材料"), Arrays.asList(questions.getAdapter().getItem(0), questions.getAdapter().getItem(1)));
        TestSupport.touch(questions.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getPressedStateDuration())); // a list's row clicks once its pressed look has shown
        // Picking a question finishes the page.
        assertTrue(page.isFinishing());
        // Bringing the chat back to the front is when it asks the picked question.
        visit.restart().start().resume();
        HybridTesting.await("the picked question's answer", () -> answered(list, "犹豫期是投保人收到保单后可无条件解除合同的期间。"));
    }

    /** The chat of a user's last visit comes back when the list is pulled down; the list takes most of the screen, and a finger on it crashes nothing. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPullOnTheListBringsBackTheLastVisitsChat() throws Exception {
        StandInServer.startForApp();
        // Logs in as zhangming so the chat is kept under that user.
        HybridTesting.login(null, "zhangming", "abc12345");
        ActivityController<ZhinengServiceActivity> visit = Robolectric.buildActivity(ZhinengServiceActivity.class).setup();
        ListView earlier = (ListView) visit.get().findViewById(R.id.message_chat_listview);
        ((EditText) visit.get().findViewById(R.id.input_sms)).setText("什么是犹豫期");
        TestSupport.tap(visit.get().findViewById(R.id.send_sms));
        HybridTesting.await("the answer", () -> answered(earlier, "犹豫期是投保人收到保单后可无条件解除合同的期间。"));
        // Leaving through the back button first asks for a rating.
        TestSupport.tap(visit.get().findViewById(R.id.btn_back_custom_service));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 满意
        visit.pause().stop().destroy(); // the chat is kept on a thread of its own
        // The repository holds the chat under the user name once the save thread has finished.
        HybridTesting.await("the chat kept", () -> Repository.getInstance().get("zhangming") != null);

        ZhinengServiceActivity chat = Robolectric.buildActivity(ZhinengServiceActivity.class).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.message_chat_listview);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) chat.findViewById(R.id.swiperefreshlayout_history);
        // The wait ends when the adapter exists and the refresh layout is enabled.
        HybridTesting.await("the last visit's chat read", () -> list.getAdapter() != null && refresh.isEnabled());
        // The message gives the list's on-screen height; the list must be taller than half the
        // window.
        assertTrue("list " + TestSupport.onScreen(list).getHeight() + "px high",
                list.getHeight() > chat.getWindow().getDecorView().getHeight() / 2);
        // A plain touch on the refresh layout must not throw and does not load the history.
        TestSupport.touch(refresh);
        assertFalse(asked(list).contains("什么是犹豫期"));
        // Pulling the list down loads the last visit's lines.
        TestSupport.pullDown(list);
        HybridTesting.await("the last visit's question", () -> asked(list).contains("什么是犹豫期"));
    }

    /** The user's questions in the chat. */
    private static List<String> asked(ListView list) {
        // Every row is cast to ChatInfo, and those with fromOrTo 1 are the user's.
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ChatInfo item = (ChatInfo) list.getAdapter().getItem(i);
            if (item.fromOrTo == 1) {
                out.add(item.content);
            }
        }
        return out;
    }
}
