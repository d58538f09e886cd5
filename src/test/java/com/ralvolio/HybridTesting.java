package com.ralvolio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.ralvolio.jsbridge.EBaoBridge;
import com.ralvolio.pwd.PwdLoginActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.x5engine.X5WebView;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/**
 * What the hybrid version's tests share: waiting on the main looper, and the password login as a user does it: the account and password typed into the
 * login screen, whose login button hands them to its login page (window.loginBridge). The page's part,
 * which runs no script under the host, is played here: it posts what it was handed to the server's login
 * and hands the answer's data to the app's bridge (ECSS.saveUserInfo).
 */
public final class HybridTesting {

    private HybridTesting() {
    }

    /** Logs in on the login screen the intent opens (null: a fresh one); the screen is returned. */
    public static PwdLoginActivity login(Intent intent, String account, String password) throws Exception {
        PwdLoginActivity screen = Robolectric.buildActivity(PwdLoginActivity.class,
                intent == null ? new Intent() : intent).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.cet_username);
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // a touch clears a remembered account
        name.setText(account);
        ((EditText) screen.findViewById(R.id.cet_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();

        ShadowWebView page = shadowOf(((X5WebView) screen.findViewById(R.id.pwd_hideWebView)).getView());
        String call = page.getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:window.loginBridge("));
        List<String> args = new ArrayList<String>();
        for (Matcher m = Pattern.compile("'([^']*)'").matcher(call); m.find(); ) {
            args.add(m.group(1));
        }
        JSONObject answer = post("/mobile/user/login",
                new JSONObject().put("account", args.get(0)).put("password", args.get(1)));
        assertTrue(answer.toString(), answer.getBoolean("success"));
        ((EBaoBridge) page.getJavascriptInterface("ECSS")).saveUserInfo(answer.getJSONObject("data").toString());
        return screen;
    }

    /** Runs the main looper (its clock too) until done holds, at most fifteen seconds; fails otherwise. */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(what, done.call());
    }

    private static JSONObject post(String path, JSONObject data) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("ebz.hybrid.server.url") + path)
                .openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
