package com.eldevan.ebz.ui.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registration: RegisterActivity's first checks, then RegisterStepOneActivity's code, captcha and register call. */
@RunWith(RobolectricTestRunner.class)
public class RegisterStepOneActivityTest {
    private static final String MOBILE = "13900000009";
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.startForApp();
        AppSession.setUserInfo(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    private RegisterStepOneActivity fill(String mobile, String password) throws Exception {
        RegisterStepOneActivity a = Robolectric.buildActivity(RegisterStepOneActivity.class).setup().get();
        TestSupport.await(() -> server.getStore().lastCaptcha != null
                && "".equals(((TextView) a.findViewById(R.id.reg_code)).getText().toString()));
        ((EditText) a.findViewById(R.id.password)).setText(password);
        ((EditText) a.findViewById(R.id.password2)).setText(password);
        ((EditText) a.findViewById(R.id.number)).setText(mobile);
        return a;
    }

    @Test
    public void aNewMobileGetsItsCodeRegistersAndIsOfferedIdentityCheck() throws Exception {
        RegisterStepOneActivity a = fill(MOBILE, "abc12345");
        a.findViewById(R.id.btnGetmoblicCode).performClick();
        TestSupport.await(() -> server.getStore().lastCode(MOBILE) != null && TestSupport.lastTip() != null);
        ((EditText) a.findViewById(R.id.edit_mobile_code)).setText(server.getStore().lastCode(MOBILE));
        ((EditText) a.findViewById(R.id.code)).setText(server.getStore().lastCaptcha);
        a.findViewById(R.id.ll_CheckBox).performClick();
        a.findViewById(R.id.login_ok).performClick();
        Dialog done = LoginNumberRelationOneActivityTest.awaitDialog("您已成功注册为示例助手用户！");
        assertEquals(MOBILE, AppSession.getUserInfo().getMobile());
        done.findViewById(R.id.btnOk).performClick();
        LoginNumberRelationOneActivityTest.awaitDialog("您现在可以进行身份认证").findViewById(R.id.btnOk).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(IdentityAuthenticationChoiceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRegisteredMobileIsRefusedItsCode() throws Exception {
        RegisterStepOneActivity a = fill("13800000001", "abc12345");
        a.findViewById(R.id.btnGetmoblicCode).performClick();
        TestSupport.await(() -> TestSupport.lastTip() != null);
        assertEquals("请填写未注册的手机号码", TestSupport.lastTip());
        assertNull(server.getStore().lastCode("13800000001"));
    }

    @Test
    public void aWrongCaptchaRegistersNobody() throws Exception {
        RegisterStepOneActivity a = fill(MOBILE, "abc12345");
        ((EditText) a.findViewById(R.id.edit_mobile_code)).setText(server.getStore().issueCode(MOBILE));
        String captcha = server.getStore().lastCaptcha;
        ((EditText) a.findViewById(R.id.code)).setText(captcha.equals("0000") ? "1111" : "0000");
        a.findViewById(R.id.ll_CheckBox).performClick();
        a.findViewById(R.id.login_ok).performClick();
        TestSupport.await(() -> "图片验证码错误".equals(TestSupport.lastTip()));
        assertNull(AppSession.getUserInfo());
    }

    @Test
    public void registerActivityHandsOnOnlyAFullForm() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.findViewById(R.id.btn_reg_submit).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        for (int f : new int[] {R.id.et_reg_userName, R.id.et_idCard, R.id.et_mobile, R.id.et_password,
                R.id.et_confirmPassword, R.id.et_reg_captcha}) {
            ((EditText) a.findViewById(f)).setText("abc12345");
        }
        a.findViewById(R.id.btn_reg_submit).performClick();
        assertEquals(RegisterStepOneActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
