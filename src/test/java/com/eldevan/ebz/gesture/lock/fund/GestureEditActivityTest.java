/*
 * Tests GestureEditActivity by sending made-up touch events over its nine dots. draw() finds each
 * dot's centre and gives the touch layer one down event, the moves and one up event, then lets
 * delayed work run. GestureVerifyActivityTest uses the same helper. A first valid pattern asks for
 * it again, and a matching second one is stored encrypted in the inputCode preferences together
 * with the user's EC number. A short pattern, a mismatch or a user with no EC number leaves only
 * prompt text and keeps the screen open. The session user is cleared after each test.
 */
package com.eldevan.ebz.gesture.lock.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.login.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureEditActivityTest {

    @After
    public void logOut() {
        AppSession.setUser(null);
    }

    /** Draws through the nodes (1-9) on the lock's touch layer. */
    static void draw(ViewGroup container, int... nodes) {
        // Child 0 takes the touch events, and child 1 holds the dots in node order, so node n is
        // child n-1.
        View events = container.getChildAt(0);
        ViewGroup dots = (ViewGroup) container.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // Runs nodes.length + 1 passes. For 1,2,3,6 they are DOWN on 1, MOVE to 2, 3 and 6, then
        // UP on 6, where Math.min clamps the last index. At least one node is needed, or nodes[-1]
        // throws.
        for (int i = 0; i <= nodes.length; i++) {
            View dot = dots.getChildAt(nodes[Math.min(i, nodes.length - 1)] - 1);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event uses the one timestamp t and puts the pointer at the centre of the dot's
            // layout bounds.
            events.onTouchEvent(MotionEvent.obtain(t, t, action,
                    (dot.getLeft() + dot.getRight()) / 2f, (dot.getTop() + dot.getBottom()) / 2f, 0));
        }
        // Moves the main looper 1.5 s forward, so work the lock posts with a delay has run before
        // the caller reads the tip or the preferences.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void theSameGestureTwiceIsSavedForTheUser() throws Exception {
        UserInfo user = new UserInfo();
        user.setUsername("zhangming");
        user.setEcNo("EC0001");
        AppSession.setUser(user);
        GestureEditActivity a = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        ViewGroup container = a.findViewById(R.id.gesture_container);

        draw(container, 1, 2, 3, 6);
        assertEquals("请再次输入手势密码", ((TextView) a.findViewById(R.id.text_tip)).getText().toString());
        draw(container, 1, 2, 3, 6);

        android.content.SharedPreferences p = a.getSharedPreferences("inputCode", Context.MODE_PRIVATE);
        // Both values use the same key. The saved code is the node numbers joined together, so
        // 1,2,3,6 gives "1236".
        assertEquals("1236", CryptoUtil.decrypt(p.getString("inputCode_spf", ""), "userInfoLoginGes"));
        assertEquals("EC0001", CryptoUtil.decrypt(p.getString("ecNo_verfify", ""), "userInfoLoginGes"));
    }

    @Test
    public void aShortOrDifferentSecondGestureIsRefused() throws Exception {
        GestureEditActivity a = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        ViewGroup container = a.findViewById(R.id.gesture_container);
        TextView tip = a.findViewById(R.id.text_tip);
        draw(container, 1, 2, 3);
        // Three nodes fall below the four-node minimum and are refused as a first draw, so the
        // next draw is taken as a new first draw.
        assertEquals("最少链接4个点, 请重新输入", tip.getText().toString());
        draw(container, 1, 2, 3, 6);
        draw(container, 7, 8, 9, 6);
        assertEquals("与上一次绘制不一致，请重新绘制", tip.getText().toString());
        // The mismatch leaves no gesture stored under inputCode_spf.
        assertFalse(a.getSharedPreferences("inputCode", Context.MODE_PRIVATE).contains("inputCode_spf"));
    }

    @Test
    public void withoutAnAccountNumberTheGestureIsNotReportedAsSet() throws Exception {
        UserInfo user = new UserInfo();
        user.setUsername("zhangming"); // no EC number
        AppSession.setUser(user);
        GestureEditActivity a = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        ViewGroup container = a.findViewById(R.id.gesture_container);
        draw(container, 1, 2, 3, 6);
        draw(container, 1, 2, 3, 6);
        // Both draws match, but without an EC number saving fails and the screen stays open for
        // another try.
        assertEquals("手势密码设置失败，请重新绘制", ((TextView) a.findViewById(R.id.text_tip)).getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void cancelClosesTheScreen() {
        GestureEditActivity a = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        a.findViewById(R.id.text_cancel).performClick();
        // Cancel only finishes the activity, and nothing is saved.
        assertTrue(a.isFinishing());
    }
}
