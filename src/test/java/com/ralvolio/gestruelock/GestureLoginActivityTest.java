/*
 * Checks that drawing the saved pattern at the gesture login screen logs in through the hidden web
 * view with the stored gesture account and password. The saved pattern is encrypted with
 * AesCipher, and the hidden web view's page finish is triggered by hand through its WebViewClient.
 * The pattern 1, 2, 3, 6 is then drawn inline with the same geometry as the draw helper in the
 * gesture screen test. The expected JavaScript call carries the encrypted, Base64-encoded account
 * and the plain password.
 */
package com.ralvolio.gestruelock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.config.FilePaths;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.utils.AesCipher;
import com.ralvolio.utils.AesEncryptor;

import org.apache.cordova.x5engine.X5WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class GestureLoginActivityTest {

    @Test
    public void theGestureSavedAtSetUpLogsInWithTheStoredAccount() {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        store.putString("gesture_inputode", AesCipher.encrypt("1236", "GESTURE_KEY_HERE").toString());
        store.putString("gesture_useraccount", "13800138000");
        store.putString("gesture_userpwd", "pw");
        GestureLoginActivity login = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        ShadowWebView web = shadowOf(((X5WebView) login.findViewById(R.id.gesture_hideWebView)).getView());
        // Robolectric's shadow web view loads no pages, so the finish callback is invoked by hand
        // with a page name before the gesture is drawn.
        web.getWebViewClient().onPageFinished(((X5WebView) login.findViewById(R.id.gesture_hideWebView)).getView(), "login.html");

        View drawline = ((FrameLayout) login.findViewById(R.id.gesture_container)).getChildAt(0);
        int cell = login.getResources().getDisplayMetrics().widthPixels / 4;
        int[][] nodes = {{0, 0}, {0, 1}, {0, 2}, {1, 2}};
        long t = SystemClock.uptimeMillis();
        // Runs one step more than there are nodes: i goes from 0 to 4 for four nodes. Math.min
        // reuses the last node at i 4 for ACTION_UP, so the up lands on the final node.
        for (int i = 0; i <= nodes.length; i++) {
            int[] n = nodes[Math.min(i, nodes.length - 1)];
            drawline.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    n[1] * cell + cell, n[0] * cell + cell / 2f, 0));
        }
        // Drains the main looper so any work queued by the matched gesture reaches the web view.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected account is encoded with Base64.DEFAULT, including its trailing line feed,
        // exactly as it must appear inside the quotes.
        String account = Base64.encodeToString(AesEncryptor.encrypt("13800138000", FilePaths.aesKey), Base64.DEFAULT);
        String called = web.getLastLoadedUrl();
        // Compares only the prefix of the call, with the actual URL as the failure message.
        assertTrue(called, called.startsWith("javascript:window.loginBridge('" + account + "','pw','"));
    }
}
