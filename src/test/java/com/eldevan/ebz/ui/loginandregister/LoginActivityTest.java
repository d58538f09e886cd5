/*
 * Drives LoginActivity under Robolectric against a local server that is started before each test
 * and stopped after it. The tests cover password login, the server's error message, the remembered
 * masked name, the remember-password option and the switch to gesture verification. Each login
 * follows the same order: build the screen, wait until edit_code has text, type the name and
 * password, click login, then poll with waitFor until the screen finishes or a toast appears.
 * AppSession is static shared state, so every test begins and ends with no user. tip() and waitFor
 * are also used by LoginByMsgActivityTest.
 */
package com.eldevan.ebz.ui.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.gesture.lock.fund.GestureVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A fresh server is made for each test, so data a test changes does not reach the next one.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.startForApp();
        // AppSession outlives a single test, so a user left from an earlier test would make the
        // login assertions pass without a login.
        AppSession.setUser(null);
        AppSession.verifyCodeShown = false;
    }

    @After
    public void stop() {
        // Clearing the user again here keeps later test classes that share AppSession from
        // starting logged in.
        AppSession.setUser(null);
        server.stop();
    }

    /**
     * Polls for up to 10000 ms. Each round idles the main looper so that work posted to the main
     * thread runs, then sleeps 20 ms so background work can progress. A timeout returns without
     * failing, so callers assert afterwards and get a readable failure message.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Logs in as the first seed user with the given password.
     */
    private LoginActivity login(String password) throws Exception {
        return login("zhangming", password);
    }

    private LoginActivity login(String name, String password) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView code = a.findViewById(R.id.edit_code);
        // The screen fills edit_code on its own after it starts. Clicking login before that would
        // race the screen's startup work.
        waitFor(() -> code.getText().length() > 0);
        ((EditText) a.findViewById(R.id.edit_username)).setText(name);
        ((EditText) a.findViewById(R.id.edit_password)).setText(password);
        // The click only starts the login. Callers wait for its result themselves.
        a.findViewById(R.id.login).performClick();
        return a;
    }

    @Test
    public void theRightPasswordLogsInAndLeavesTheScreen() throws Exception {
        LoginActivity a = login("abc12345");
        waitFor(a::isFinishing);
        // The latest toast is the failure message, so a failed login reports why.
        assertTrue(tip(), a.isFinishing());
        assertNotNull(AppSession.getUser());
    }

    @Test
    public void eachSeedUserLogsInByItsNameAsTheScreensRuleAllows() throws Exception {
        for (String[] user : new String[][] {{"zhangming", "abc12345"}, {"lihua01", "qwe98765"}, {"zhaolei", "abc12345"}}) {
            // The session persists across iterations. It is cleared so that each user's login is
            // checked on its own, not by a leftover from the previous pass.
            AppSession.setUser(null);
            LoginActivity a = login(user[0], user[1]);
            waitFor(a::isFinishing);
            assertTrue(user[0] + ": " + tip(), a.isFinishing());
            assertEquals(user[0], AppSession.getUser().getUsername());
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity a = login("abc99999");
        // This waits on a substring and then asserts the full text. A message that only partly
        // matches therefore fails on assertEquals, which shows the actual text.
        waitFor(() -> tip() != null && tip().contains("密码错误"));
        assertEquals("用户名或密码错误", tip());
        assertNull(AppSession.getUser());
    }

    @Test
    public void theLastUserNameIsShownMaskedAndLogsInAgain() throws Exception {
        LoginActivity first = login("abc12345");
        waitFor(first::isFinishing);
        // The user is cleared so the next screen opens as for someone logged out. Only the
        // remembered name is left.
        AppSession.setUser(null);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The last successful name is shown masked: zhangming becomes zha***ing, with the first
        // three and last three letters kept.
        assertEquals("zha***ing", ((EditText) a.findViewById(R.id.edit_username)).getText().toString());
        TextView code = a.findViewById(R.id.edit_code);
        waitFor(() -> code.getText().length() > 0);
        ((EditText) a.findViewById(R.id.edit_password)).setText("abc12345");
        // Only the password is typed. Logging in as the full name proves the screen keeps the
        // unmasked name behind the mask.
        a.findViewById(R.id.login).performClick();
        waitFor(a::isFinishing);
        assertEquals("zhangming", AppSession.getUser().getUsername());
    }

    @Test
    public void aNameRememberedWithThePasswordLogsInOnEveryLaunch() throws Exception {
        // The first pass types the name. The two null passes leave the field as the screen fills
        // it, so those launches rely on the name remembered together with the checked password
        // box.
        for (String name : new String[] {"zhangming", null, null}) {
            AppSession.setUser(null);
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            TextView code = a.findViewById(R.id.edit_code);
            waitFor(() -> code.getText().length() > 0);
            if (name != null) {
                ((EditText) a.findViewById(R.id.edit_username)).setText(name);
            }
            ((android.widget.CheckBox) a.findViewById(R.id.CheckBox_password)).setChecked(true);
            ((EditText) a.findViewById(R.id.edit_password)).setText("abc12345");
            a.findViewById(R.id.login).performClick();
            waitFor(a::isFinishing);
            assertTrue(tip(), a.isFinishing());
        }
        // After three launches the session still holds the name typed on the first one.
        assertEquals("zhangming", AppSession.getUser().getUsername());
    }

    @Test
    public void theGestureSavedForTheLastUserIsAskedForInstead() throws Exception {
        // Gesture data is stored encrypted with this key. The inputCode file holds the gesture and
        // the customer number it belongs to, and LoginGuesture holds the last user's customer
        // number.
        String key = "userInfoLoginGes";
        RuntimeEnvironment.getApplication().getSharedPreferences("inputCode", Context.MODE_PRIVATE).edit()
                .putString("inputCode_spf", CryptoUtil.encrypt("1236", key))
                .putString("ecNo_verfify", CryptoUtil.encrypt("E1002", key)).commit();
        SharedPreferences last = RuntimeEnvironment.getApplication().getSharedPreferences("LoginGuesture", Context.MODE_PRIVATE);
        last.edit().putString("encrypt_ecNo", CryptoUtil.encrypt("E1001", key)).commit();
        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With E1002 owning the gesture and E1001 as the last user, the screen starts nothing.
        assertNull(shadowOf(other).getNextStartedActivity()); // the gesture is another user's
        // Once the last user matches the gesture's owner, the same launch starts
        // GestureVerifyActivity instead of waiting for a password.
        last.edit().putString("encrypt_ecNo", CryptoUtil.encrypt("E1002", key)).commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(GestureVerifyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    static String tip() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast was shown or the toast has no custom view. Otherwise it reads
        // txt_msg from that view, so it only sees toasts built with a layout containing txt_msg.
        return t == null || t.getView() == null ? null
                : ((TextView) t.getView().findViewById(R.id.txt_msg)).getText().toString();
    }
}
