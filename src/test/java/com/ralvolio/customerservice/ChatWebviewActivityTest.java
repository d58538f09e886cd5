/*
 * Robolectric test that ChatWebviewActivity shows its title extra, loads its URL extra in the
 * WebView with JavaScript on, and finishes on its back button.
 */
package com.ralvolio.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class ChatWebviewActivityTest {

    @Test
    public void loadsTheLinkUnderItsTitleAndBackCloses() {
        // The screen reads the link from URL and its heading from title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatWebviewActivity.class)
                .putExtra("URL", "http://127.0.0.1/faq.html").putExtra("title", "常见问题");
        ChatWebviewActivity screen = Robolectric.buildActivity(ChatWebviewActivity.class, intent).setup().get();
        assertEquals("常见问题", ((TextView) screen.findViewById(R.id.chat_wb_title)).getText().toString());
        WebView web = screen.findViewById(R.id.wb_conmmon_activity_chat);
        // The shadow WebView records the loadUrl call without fetching anything.
        assertEquals("http://127.0.0.1/faq.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // The back button finishes the screen.
        screen.findViewById(R.id.btn_back_chat).performClick();
        assertTrue(screen.isFinishing());
    }
}
