/*
 * Checks that WBShareActivity, created with no share client installed, finishes straight away and
 * reports cancel to the listener on the ShareCallback singleton.
 */
package com.ralvolio.share.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvolio.share.callback.ShareCallback;
import com.ralvolio.share.listener.ShareListener;
import com.tencent.tauth.UiError;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WBShareActivityTest {

    @Test
    public void withNoWeiboClientTheShareEndsCancelled() {
        // Holds the last callback outcome; it stays empty if no callback arrives.
        final String[] outcome = {""};
        // Set on the singleton before the activity exists, so the activity's report reaches this
        // listener.
        ShareCallback.getInstance().setListener(new ShareListener() {
            @Override
            public void onShareStart(String platform) {
            }

            @Override
            public void onComplete(Object response) {
                outcome[0] = "complete";
            }

            @Override
            public void onError(UiError error) {
                outcome[0] = "error";
            }

            @Override
            public void onCancel() {
                outcome[0] = "cancel";
            }
        });
        // Only create runs, with an empty saved state, so the finish must already happen there.
        WBShareActivity screen = Robolectric.buildActivity(WBShareActivity.class).create(new Bundle()).get();
        assertTrue(screen.isFinishing());
        // Neither complete nor error may be the last outcome reported.
        assertEquals("cancel", outcome[0]);
    }
}
