package com.ralvolio.customerservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.ralvolio.customerservice.bean.ChatInfo;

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
        chat.findViewById(R.id.send_sms).performClick();

        String expected = "犹豫期是投保人收到保单后可无条件解除合同的期间。", answer = null;
        for (long end = System.currentTimeMillis() + 10000; !expected.equals(answer) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(20);
            ListAdapter items = ((ListView) chat.findViewById(R.id.message_chat_listview)).getAdapter();
            for (int i = 0; items != null && i < items.getCount(); i++) {
                Object item = items.getItem(i);
                if (item instanceof ChatInfo && ((ChatInfo) item).protocol != null
                        && ((ChatInfo) item).protocol.singleNode != null) {
                    answer = ((ChatInfo) item).protocol.singleNode.content;
                }
            }
        }
        assertEquals(expected, answer);
    }
}
