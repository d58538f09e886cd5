/*
 * Tests GestureVerifyActivity against a gesture and credentials stored, before each test, in the
 * inputCode preferences under the key the edit screen uses, with a backend server running and a
 * password login done. A wrong pattern raises AppSession.gestureErrorCount and keeps the screen
 * open. The saved pattern finishes it and sends an action.Gesture broadcast. A later password
 * login resets the count, so wrong draws made before it do not add up with those made after it.
 */
package com.eldevan.ebz.gesture.lock.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GestureVerifyActivityTest {
    /**
     * Started fresh before each test and stopped after it, so no server state carries into the
     * next test.
     */
    private StandInServer server;

    /** zhangming's saved gesture (1-2-3-6), and his last login by password. */
    @Before
    public void start() throws Exception {
        server = StandInServer.startForApp();
        String key = "userInfoLoginGes";
        // commit() writes synchronously, so an activity built afterwards reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("inputCode", Context.MODE_PRIVATE).edit()
                .putString("inputCode_spf", CryptoUtil.encrypt("1236", key))
                .putString("encrypt_username", CryptoUtil.encrypt("zhangming", key))
                .putString("encrypt_login_pwd", CryptoUtil.encrypt("abc12345", key)).commit();
        TestSupport.login("zhangming", "abc12345");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aWrongGestureCountsAndTheSavedOneSignalsTheLogin() throws Exception {
        GestureVerifyActivity a = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        ViewGroup container = a.findViewById(R.id.gesture_container);

        GestureEditActivityTest.draw(container, 7, 8, 9, 6);
        assertEquals("密码错误", ((TextView) a.findViewById(R.id.text_tip)).getText().toString());
        // One wrong draw counts exactly once.
        assertEquals(1, AppSession.gestureErrorCount);
        assertFalse(a.isFinishing());

        GestureEditActivityTest.draw(container, 1, 2, 3, 6);
        assertTrue(a.isFinishing());
        // Searches every broadcast sent so far for one with the action.Gesture action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "action.Gesture".equals(i.getAction())));
    }

    @Test
    public void wrongGesturesBeforeALoginByPasswordNoLongerCountAfterIt() throws Exception {
        GestureVerifyActivity a = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        // Four wrong draws, one below the total of five that would come from the later draw if
        // nothing reset the count.
        for (int i = 0; i < 4; i++) {
            GestureEditActivityTest.draw((ViewGroup) a.findViewById(R.id.gesture_container), 7, 8, 9, 6);
        }
        TestSupport.login("zhangming", "abc12345"); // the user gives the password instead

        GestureVerifyActivity again = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        GestureEditActivityTest.draw((ViewGroup) again.findViewById(R.id.gesture_container), 7, 8, 9, 6);
        // Only the draw after the login counts, which gives 1 and not 5.
        assertEquals(1, AppSession.gestureErrorCount);
        assertNull(ShadowDialog.getLatestDialog()); // no "您已5次输入错误"
        assertFalse(again.isFinishing());
    }
}
