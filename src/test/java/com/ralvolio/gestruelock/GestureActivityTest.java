/*
 * Drives the gesture-lock screens with synthetic touches. Drawing a pattern twice saves it
 * encrypted, a wrong try at the login screen carries over to the edit screen's tries-left tip, and
 * the password login link cancels the unlock screen. draw turns (row, col) node lists into one
 * down, several moves and one up on the lock view, which is the first child of the gesture
 * container. Node positions come from a quarter of the screen width, so the tests rely on the lock
 * view's grid matching that geometry. Only the second test runs with EBaoApplication.
 */
package com.ralvolio.gestruelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.utils.AesCipher;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GestureActivityTest {

    @Test
    public void aPatternDrawnTwiceIsSavedEncrypted() throws Exception {
        Intent intent = new Intent().putExtra("gesture_mode", GestureActivity.GestureMode.Set);
        GestureActivity screen = Robolectric.buildActivity(GestureActivity.class, intent).setup().get();
        assertFalse(screen.findViewById(R.id.gesture_tv_pwd_login).isShown()); // 密码登录 only when unlocking
        View drawline = ((FrameLayout) screen.findViewById(R.id.gesture_container)).getChildAt(0);
        // Cell size in pixels. With a width of 1080 px, the cell is 270 and node (1,2) lands at x
        // 2*270+270 = 810, y 270+135 = 405.
        int cell = screen.getResources().getDisplayMetrics().widthPixels / 4;
        // Top row left to right, then one step down in the right column; numbering nodes 1 to 9
        // row by row gives 1, 2, 3, 6, the code asserted below.
        int[][] nodes = {{0, 0}, {0, 1}, {0, 2}, {1, 2}};
        draw(drawline, cell, nodes);
        // Advances the main looper clock two seconds, so any delayed work posted after the first
        // drawing runs before the second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        draw(drawline, cell, nodes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A matching second drawing finishes the screen with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String saved = new PreferenceStore(screen).getString("gesture_inputode", "");
        // The stored value is the encrypted node string; decrypting it with the same key must give
        // back 1236.
        assertEquals("1236", AesCipher.decrypt(saved, "GESTURE_KEY_HERE"));
    }

    /** A try lost at the gesture login counts at the edit screen too: the tries it shows are those left before it locks. */
    @Test
    @Config(application = EBaoApplication.class)
    public void theEditScreenShowsTheTriesLeftBeforeItLocks() throws Exception {
        // Seeds a saved pattern of 1236 for both screens to compare against, storing
        // AesCipher.encrypt's result through toString.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("gesture_inputode",
                AesCipher.encrypt("1236", "GESTURE_KEY_HERE").toString());
        // Left column top to bottom, then one step right: nodes 1, 4, 7, 8, which do not match
        // 1236.
        int[][] wrong = {{0, 0}, {1, 0}, {2, 0}, {2, 1}};
        GestureLoginActivity login = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        int cell = login.getResources().getDisplayMetrics().widthPixels / 4;
        // One wrong drawing here and one at the edit screen below; after these two, the tip must
        // report 3 tries left.
        draw(((FrameLayout) login.findViewById(R.id.gesture_container)).getChildAt(0), cell, wrong);

        Intent intent = new Intent().putExtra("gesture_mode", GestureActivity.GestureMode.Edit);
        GestureActivity screen = Robolectric.buildActivity(GestureActivity.class, intent).setup().get();
        draw(((FrameLayout) screen.findViewById(R.id.gesture_container)).getChildAt(0), cell, wrong);
        assertEquals("密码错误,还可以再绘制3次", ((TextView) screen.findViewById(R.id.gesture_set_tip)).getText().toString());
    }

    /** At the unlock screen the password login link leaves it, so the caller can ask for the password. */
    @Test
    public void thePasswordLoginLinkLeavesTheUnlockScreen() throws Exception {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("gesture_inputode",
                AesCipher.encrypt("1236", "GESTURE_KEY_HERE").toString());
        // An intent without gesture_mode opens the screen in unlock mode, where the link is shown.
        GestureActivity screen = Robolectric.buildActivity(GestureActivity.class, new Intent()).setup().get();
        screen.findViewById(R.id.gesture_tv_pwd_login).performClick();
        assertTrue(screen.isFinishing());
        // RESULT_CANCELED tells the caller the screen was left by the link, not by a successful
        // unlock.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /** Touches the nodes (row, col) in order, as a finger would. */
    private static void draw(View view, int cell, int[][] nodes) {
        // All events share the down time t; each step's event time is 50 ms after the one before.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length; i++) {
            float x = nodes[i][1] * cell + cell;
            float y = nodes[i][0] * cell + cell / 2f;
            // The first node gets ACTION_DOWN and each later node ACTION_MOVE, with meta state 0.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event repeats the last node's coordinates 50 ms after the last move, so the
        // gesture ends on that node.
        float x = nodes[nodes.length - 1][1] * cell + cell;
        float y = nodes[nodes.length - 1][0] * cell + cell / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + nodes.length * 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
