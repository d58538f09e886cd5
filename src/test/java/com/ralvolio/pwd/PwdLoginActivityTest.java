package com.ralvolio.pwd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.config.FilePaths;
import com.ralvolio.utils.AesEncryptor;

import android.widget.EditText;

import org.apache.cordova.x5engine.X5WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class PwdLoginActivityTest {

    @Test
    public void loginHandsTheEncryptedAccountAndPasswordToTheLoginPage() {
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.cet_username)).setText("13800138000");
        ((EditText) login.findViewById(R.id.cet_password)).setText("abc12345");
        login.findViewById(R.id.btn_login).performClick();

        String called = shadowOf(((X5WebView) login.findViewById(R.id.pwd_hideWebView)).getView()).getLastLoadedUrl();
        String account = Base64.encodeToString(AesEncryptor.encrypt("13800138000", FilePaths.aesKey), 0);
        assertTrue(called, called.startsWith("javascript:window.loginBridge('" + account + "','"));
        assertTrue(called, called.endsWith("','phone');"));
    }
}
