/*
 * Tests LoginByMsgActivity, the screen that sends an SMS code for login, against a local server
 * that each test starts and stops in a finally block. The screen is opened either with a mobile
 * number and its masked form as extras, built by handedTheMobile, or with no extras. The tests
 * check which number the server issues a code to, read back from its store with lastCode, and that
 * a malformed number gets no code. Toast text is read through LoginActivityTest.tip and waited on
 * with LoginActivityTest.waitFor.
 */
package com.eldevan.ebz.ui.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginByMsgActivityTest {

    @Test
    public void theCodeGoesToTheMobileTheLoginScreenHandsOn() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            LoginByMsgActivity a = handedTheMobile();
            // The field shows the masked extra, not the raw number. This test retypes the full
            // number before asking for the code.
            assertEquals("138****0001", ((EditText) a.findViewById(R.id.mobile_text_login)).getText().toString());
            ((EditText) a.findViewById(R.id.mobile_text_login)).setText("13800000001");
            a.findViewById(R.id.mobileCode_btn).performClick();
            LoginActivityTest.waitFor(() -> "短信验证码已发送".equals(LoginActivityTest.tip()));
            assertEquals("短信验证码已发送", LoginActivityTest.tip());
            assertNotNull(server.getStore().lastCode("13800000001"));
        } finally {
            // Stopping the server in finally frees it even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void thePrefilledMobileGetsTheCodeAsShownMasked() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            LoginByMsgActivity a = handedTheMobile();
            a.findViewById(R.id.mobileCode_btn).performClick();
            // Here the field is left masked, yet the code is issued to the full number from the
            // extras. The screen therefore sends the number behind the mask, not the field's text.
            LoginActivityTest.waitFor(() -> server.getStore().lastCode("13800000001") != null);
            assertNotNull(LoginActivityTest.tip(), server.getStore().lastCode("13800000001"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aMalformedMobileGetsNoCode() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            LoginByMsgActivity a = Robolectric.buildActivity(LoginByMsgActivity.class).setup().get();
            ((EditText) a.findViewById(R.id.mobile_text_login)).setText("1380000");
            a.findViewById(R.id.mobileCode_btn).performClick();
            // The format check runs before any request, so the toast is asserted right after the
            // click without waiting. The store holds no code for the seven-digit input.
            assertEquals("手机号码格式不正确", LoginActivityTest.tip());
            assertNull(server.getStore().lastCode("1380000"));
        } finally {
            server.stop();
        }
    }

    /** The screen as the login screen opens it, with the user's mobile and its masked form. */
    private static LoginByMsgActivity handedTheMobile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginByMsgActivity.class)
                .putExtra("mobile", "13800000001").putExtra("mobile_hiden", "138****0001");
        return Robolectric.buildActivity(LoginByMsgActivity.class, intent).setup().get();
    }
}
