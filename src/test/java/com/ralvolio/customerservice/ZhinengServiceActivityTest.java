package com.ralvolio.customerservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import com.ralvolio.datastore.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class ZhinengServiceActivityTest {

    @Test
    public void aQuestionSentGetsTheRobotsAnswerInTheChat() throws Exception {
        StandInServer.startForApp();
        ZhinengServiceActivity chat = Robolectric.buildActivity(ZhinengServiceActivity.class).setup().get();
        ((EditText) chat.findViewById(R.id.input_sms)).setText("什么是犹豫期");
        TestSupport.tap(chat.findViewById(R.id.send_sms));

        String expected = "犹豫期是投保人收到保单后可无条件解除合同的期间。", answer = null;
        for (long end = System.currentTimeMillis() + 10000; !expected.equals(answer) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(20);
            ListAdapter items = ((ListView) chat.findViewById(R.id.message_chat_listview)).getAdapter();
            for (int i = 0; items != null && i < items.getCount(); i++) {
                Object item = items.getItem(i);
                if (item instanceof ChatInfo && ((ChatInfo) item).protocol != null
                        && ((ChatInfo) item).protocol.singleNode != null
                        && expected.equals(((ChatInfo) item).protocol.singleNode.content)) {
                    answer = expected; // the answer among the robot's words (its welcome comes too)
                }
            }
        }
        assertEquals(expected, answer);
    }

    /** The app's start fetches the hot issues; the chat opens with the robot's welcome offering them. */
    @Test
    public void theChatOpensWithAWelcomeOfferingTheHotIssues() throws Exception {
        StandInServer.startForApp();
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        HybridTesting.await("the hot issues fetched", () -> PreferenceStore.getInstance(tabs).get("hot_issues") != null);

        ZhinengServiceActivity chat = Robolectric.buildActivity(ZhinengServiceActivity.class).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.message_chat_listview);
        int[] first = {-1};
        HybridTesting.await("the robot's first words", () -> {
            for (int i = 0; first[0] < 0 && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                first[0] = ((ChatInfo) list.getAdapter().getItem(i)).protocol != null ? i : -1;
            }
            return first[0] >= 0;
        });
        assertEquals("您好，我是智能客服，请问有什么可以帮您？",
                ((ChatInfo) list.getAdapter().getItem(first[0])).protocol.singleNode.content);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(first[0], null, list);
        List<String> offered = new ArrayList<String>();
        for (int i = 1; i < row.getChildCount(); i++) {
            offered.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("什么是犹豫期", "理赔需要哪些材料"), offered);
    }
}
