/*
 * Checks that message detail renders the HTML in msg_content: the markup is dropped from the shown
 * text, the anchor becomes exactly one UrlClickSpan, and a movement method is set so that the span
 * can be tapped. A StandInServer runs during the test and is stopped in finally.
 */
package com.ralvolio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class MessageDetailActivityTest {

    @Test
    public void aMessageWithALinkShowsItsTextWithTheLinkMadeTappable() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                    .putExtra("msg_id", "1").putExtra("msg_content", "保单已生效 <a href=\"http://127.0.0.1/p\">查看</a>");
            MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
            TextView content = screen.findViewById(R.id.messagedetail_tv_content);
            // The anchor's word stays while its tags go, so the text is the plain body followed by
            // the link's word.
            assertEquals("保单已生效 查看", content.getText().toString());
            Spanned shown = (Spanned) content.getText();
            Object[] links = shown.getSpans(0, shown.length(), com.ralvolio.utils.UrlClickSpan.class);
            assertEquals(1, links.length);
            // Without a movement method a TextView ignores clicks on its spans, so the link would
            // not respond.
            assertTrue(content.getMovementMethod() != null);
        } finally {
            server.stop();
        }
    }
}
