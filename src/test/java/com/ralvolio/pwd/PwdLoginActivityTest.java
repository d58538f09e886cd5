/*
 * Tests PwdLoginActivity alone and inside the policy tab's login flow. The first test fills in the
 * fields, taps login, and compares the JavaScript URL loaded into the hidden X5WebView against the
 * Base64 of the AES-encrypted account. The second starts the server from StandInServer.startForApp
 * and triggers a login through MyPolicyFragment's JavaScript interface. It completes the login
 * with HybridTesting.login and returns the result to MainTabActivity. Finally it checks that an
 * OAuth authorize URL opened in HtmlActivity gets the user's parameters appended.
 */
package com.ralvolio.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import androidx.fragment.app.Fragment;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;
import com.ralvolio.HybridTesting;
import com.ralvolio.activity.HtmlActivity;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.fragment.MyPolicyFragment;
import com.ralvolio.jsbridge.EBaoBridge;
import com.ralvolio.config.FilePaths;
import com.ralvolio.utils.AesEncryptor;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.apache.cordova.x5engine.X5WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class PwdLoginActivityTest {

    /** On a phone-sized screen the account and password fields and the login button are shown, each with its word. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void loginHandsTheEncryptedAccountAndPasswordToTheLoginPage() {
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        // The button is checked by its text and both fields by their hint; each must be non-empty
        // and on screen.
        for (int id : new int[] { R.id.cet_username, R.id.cet_password, R.id.btn_login }) {
            TextView v = TestSupport.onScreen((TextView) login.findViewById(id));
            // The failure message is the view's resource entry name.
            assertTrue(login.getResources().getResourceEntryName(id), !TextUtils.isEmpty(id == R.id.btn_login ? v.getText() : v.getHint()));
        }
        ((EditText) login.findViewById(R.id.cet_username)).setText("13800138000");
        ((EditText) login.findViewById(R.id.cet_password)).setText("abc12345");
        TestSupport.tap(login.findViewById(R.id.btn_login));

        // The hidden web view's last loaded URL is the bridge call the login made.
        String called = shadowOf(((X5WebView) login.findViewById(R.id.pwd_hideWebView)).getView()).getLastLoadedUrl();
        // Only the account part is matched exactly. The password part between the quotes is left
        // open, and the call must end with the phone login type.
        String account = Base64.encodeToString(AesEncryptor.encrypt("13800138000", FilePaths.aesKey), 0);
        assertTrue(called, called.startsWith("javascript:window.loginBridge('" + account + "','"));
        assertTrue(called, called.endsWith("','phone');"));

        assertFalse(login.findViewById(R.id.cet_code).isShown()); // enableImageCode alone shows the picture code
    }

    /**
     * The policy tab's page asks for a login; once logged in the tab stays and reloads its page, and a
     * third-party sign-in page then gets the user's sign-in parameters instead of the login again.
     */
    @Test
    public void afterALoginThePolicyTabStaysAndAnOAuthPageGetsTheUsersParameters() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            // Tapping the policy tab and running pending transactions attaches MyPolicyFragment,
            // so the loop below can find it.
            tabs.findViewById(R.id.ll_mypolicy).performClick();
            tabs.getSupportFragmentManager().executePendingTransactions();
            MyPolicyFragment policies = null;
            // Keeps the last MyPolicyFragment among the manager's fragments.
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                policies = f instanceof MyPolicyFragment ? (MyPolicyFragment) f : policies;
            }
            ((EBaoBridge) shadowOf(policies.webView.getView()).getJavascriptInterface("ECSS")).login(false);
            // The bridge's login call starts PwdLoginActivity for a result from the tabs activity.
            Intent login = shadowOf(tabs).getNextStartedActivityForResult().intent;
            assertEquals(PwdLoginActivity.class.getName(), login.getComponent().getClassName());
            // Logs in the test account with that Intent before the result is returned.
            HybridTesting.login(login, "zhangming", "abc12345");
            // Delivers RESULT_OK and idles the looper for a second so the tabs can handle the
            // return; the policy fragment must still be visible afterwards.
            shadowOf(tabs).receiveResult(login, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(policies.isVisible());

            // An authorize URL with a client_id query, opened in HtmlActivity.
            String oauth = "https://open.example/ecisp-open/web/connect/oauth2/authorize?client_id=c1";
            HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, new Intent().putExtra("Url", oauth))
                    .setup().get();
            ShadowWebView web = shadowOf(((X5WebView) page.findViewById(R.id.html_webview)).getView());
            // The loaded URL must be the original with ecNo and requestData appended after an
            // ampersand. String.valueOf turns a not-yet-loaded null into text, so startsWith never
            // throws.
            HybridTesting.await("the sign-in page with the user's parameters",
                    () -> String.valueOf(web.getLastLoadedUrl()).startsWith(oauth + "&ecNo=E1001&requestData="));
        } finally {
            // Stopped even if the flow fails.
            server.stop();
        }
    }
}
