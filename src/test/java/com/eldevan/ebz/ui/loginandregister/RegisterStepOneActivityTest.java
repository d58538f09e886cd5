/*
 * Covers registration: RegisterActivity's local form check, then RegisterStepOneActivity. That
 * screen asks the server for SMS or email codes, checks the image captcha and the agreement box,
 * and registers. The terms screen and the tab group that hosts login and registration are covered
 * as well. Most tests begin with fill, which waits for the server's captcha and types passwords
 * and mobile. Codes and captcha are then copied from the server's store. A successful registration
 * puts the new user into AppSession's user info and shows a dialog, whose OK leads to a second
 * dialog offering identity checking. Each test has its own server and starts with no user info.
 */
package com.eldevan.ebz.ui.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.login.task.RegisterTask;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.policy.PolicyActivity;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** Registration: RegisterActivity's first checks, then RegisterStepOneActivity's code, captcha and register call. */
@RunWith(RobolectricTestRunner.class)
public class RegisterStepOneActivityTest {
    /**
     * A mobile that is unregistered in the seed data, so registrations with it succeed.
     * 13800000001 is used where a registered one is needed.
     */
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
        // Typing waits until the captcha is issued and reg_code is empty, as on the other screens.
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
        // Waiting for both the code and the toast makes sure the send has completed before the
        // form is submitted.
        TestSupport.await(() -> server.getStore().lastCode(MOBILE) != null && TestSupport.lastTip() != null);
        ((EditText) a.findViewById(R.id.edit_mobile_code)).setText(server.getStore().lastCode(MOBILE));
        ((EditText) a.findViewById(R.id.code)).setText(server.getStore().lastCaptcha);
        // ll_CheckBox toggles acceptance of the agreement. One tap accepts it, and a second tap
        // takes it back.
        a.findViewById(R.id.ll_CheckBox).performClick();
        a.findViewById(R.id.login_ok).performClick();
        Dialog done = LoginNumberRelationOneActivityTest.awaitDialog("您已成功注册为示例助手用户！");
        // The user info is already set when the first dialog shows, before its OK is pressed.
        assertEquals(MOBILE, AppSession.getUserInfo().getMobile());
        done.findViewById(R.id.btnOk).performClick();
        LoginNumberRelationOneActivityTest.awaitDialog("您现在可以进行身份认证").findViewById(R.id.btnOk).performClick();
        // OK on the second dialog starts IdentityAuthenticationChoiceActivity and finishes the
        // registration screen.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(IdentityAuthenticationChoiceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Registers the mobile through the screen as a new user does; the screen. */
    private RegisterStepOneActivity register(String mobile) throws Exception {
        RegisterStepOneActivity a = fill(mobile, "abc12345");
        a.findViewById(R.id.btnGetmoblicCode).performClick();
        TestSupport.await(() -> server.getStore().lastCode(mobile) != null);
        ((EditText) a.findViewById(R.id.edit_mobile_code)).setText(server.getStore().lastCode(mobile));
        ((EditText) a.findViewById(R.id.code)).setText(server.getStore().lastCaptcha);
        a.findViewById(R.id.ll_CheckBox).performClick();
        a.findViewById(R.id.login_ok).performClick();
        LoginNumberRelationOneActivityTest.awaitDialog("您已成功注册为示例助手用户！");
        return a;
    }

    @Test
    public void newUsersGetCustomerNumbersOfTheirOwnAndNoOnesPolicies() throws Exception {
        // Two registrations in one test. After each, the session holds the newer user, so the
        // customer numbers can be compared.
        register("13900000011");
        String first = AppSession.getUserInfo().getEcNo();
        register("13900000012");
        assertNotEquals(first, AppSession.getUserInfo().getEcNo());
        Robolectric.buildActivity(PolicyActivity.class).setup();
        // PolicyActivity loads for the second new user. Waiting for the products marks the load as
        // done before the policy list is checked.
        TestSupport.await(() -> PolicyCache.getPolicyProducts() != null);
        assertTrue(PolicyCache.getPolicyList().isEmpty()); // zhangming's E1001 policy is not the second new user's
    }

    @Test
    public void theRegisterTaskKeepsTheEmailItSends() throws Exception {
        RegisterStepOneActivity a = fill(MOBILE, "abc12345");
        String code = server.getStore().issueCode(MOBILE);
        // RegisterTask is called directly with positional arguments: the third is the mobile, the
        // fourth the email, the fifth a code from issueCode, and the last the captcha. The test
        // proves the email ends up in the session's user info.
        new RegisterTask(a).execute("", "E10ADC3949BA59ABBE56E057F20F883E", MOBILE, "new.user@example.com", code, "", "",
                "", "", "", "", "", server.getStore().lastCaptcha);
        LoginNumberRelationOneActivityTest.awaitDialog("您已成功注册为示例助手用户！");
        assertEquals("new.user@example.com", AppSession.getUserInfo().getEmail());
    }

    @Test
    public void aRegisteredMobileIsRefusedItsCode() throws Exception {
        RegisterStepOneActivity a = fill("13800000001", "abc12345");
        a.findViewById(R.id.btnGetmoblicCode).performClick();
        TestSupport.await(() -> TestSupport.lastTip() != null);
        // The server refuses a code for an already registered mobile with a toast, and its store
        // holds no code for that number.
        assertEquals("请填写未注册的手机号码", TestSupport.lastTip());
        assertNull(server.getStore().lastCode("13800000001"));
    }

    @Test
    public void leavingTheMobileFieldTellsWhetherItIsRegistered() throws Exception {
        RegisterStepOneActivity a = fill("13800000001", "abc12345");
        View hint = a.findViewById(R.id.number_tvRegister);
        assertEquals(View.GONE, hint.getVisibility());
        // Moving focus from the number field to another field triggers the check. For a registered
        // mobile, the hidden hint then becomes visible.
        a.findViewById(R.id.number).requestFocus();
        a.findViewById(R.id.edit_mobile_code).requestFocus();
        TestSupport.await(() -> hint.getVisibility() == View.VISIBLE);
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
        // The server's captcha error stops registration, so no user info is set.
        assertNull(AppSession.getUserInfo());
    }

    @Test
    public void anEmailGetsItsCodeToo() throws Exception {
        RegisterStepOneActivity a = fill(MOBILE, "abc12345");
        ((EditText) a.findViewById(R.id.emil)).setText("new.user@example.com");
        a.findViewById(R.id.btnGetemilCode).performClick();
        TestSupport.await(() -> "邮箱验证码已发送".equals(TestSupport.lastTip()));
        // The email code follows the same path as the mobile one, with its own field, button and
        // toast, and the store holds a code for the address.
        assertNotNull(server.getStore().lastCode("new.user@example.com"));
    }

    @Test
    public void aTakenUserNameIsToldWhenTheFieldIsLeft() throws Exception {
        RegisterStepOneActivity a = fill(MOBILE, "abc12345");
        EditText name = a.findViewById(R.id.username);
        name.requestFocus();
        name.setText("zhangming");
        a.findViewById(R.id.edit_mobile_code).requestFocus();
        // Leaving the user name field checks the name. A taken name gets a toast, while the field
        // stays enabled so it can be corrected.
        TestSupport.await(() -> "用户名已存在".equals(TestSupport.lastTip()));
        assertTrue(name.isEnabled());
    }

    @Test
    public void theAgreementMustBeAccepted() throws Exception {
        RegisterStepOneActivity a = fill(MOBILE, "abc12345");
        ((EditText) a.findViewById(R.id.edit_mobile_code)).setText(server.getStore().issueCode(MOBILE));
        ((EditText) a.findViewById(R.id.code)).setText(server.getStore().lastCaptcha);
        a.findViewById(R.id.login_ok).performClick();
        // Without acceptance the toast appears straight after the click, so the check is made on
        // the screen before any request.
        assertEquals("请阅读并同意示例保险示例助手客户端客户服务协议", TestSupport.lastTip());
        a.findViewById(R.id.ll_CheckBox).performClick();
        a.findViewById(R.id.ll_CheckBox).performClick(); // a second tap takes the acceptance back
        a.findViewById(R.id.login_ok).performClick();
        assertEquals("请阅读并同意示例保险示例助手客户端客户服务协议", TestSupport.lastTip());
        // Both refusals leave the session with no user.
        assertNull(AppSession.getUserInfo());
    }

    @Test
    public void registerActivityHandsOnOnlyAFullForm() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.findViewById(R.id.btn_reg_submit).performClick();
        // With an empty form, submitting starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        for (int f : new int[] {R.id.et_reg_userName, R.id.et_idCard, R.id.et_mobile, R.id.et_password,
                R.id.et_confirmPassword, R.id.et_reg_captcha}) {
            ((EditText) a.findViewById(f)).setText("abc12345");
        }
        a.findViewById(R.id.btn_reg_submit).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // The six fields filled with the same text are still not enough: a dialog asks for the
        // authorization code.
        assertEquals("请填写授权码", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        ((EditText) a.findViewById(R.id.et_authCode)).setText("A1B2C3");
        a.findViewById(R.id.btn_reg_submit).performClick();
        // Only once et_authCode is filled does submitting start RegisterStepOneActivity.
        assertEquals(RegisterStepOneActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAgreementLinkOpensTheTerms() throws Exception {
        RegisterStepOneActivity a = Robolectric.buildActivity(RegisterStepOneActivity.class).setup().get();
        a.findViewById(R.id.btn_shuoming).performClick();
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(NewEclientTreatyActivity.class.getName(), terms.getComponent().getClassName());
        // The terms screen is built from the intent the link started. Its text views show fixed
        // wording, and the last one is matched exactly, including its trailing \r\n.
        NewEclientTreatyActivity t = Robolectric.buildActivity(NewEclientTreatyActivity.class, terms).setup().get();
        assertTrue(((TextView) t.findViewById(R.id.falvshengming)).getText().toString().startsWith("本网站资料"));
        assertEquals("由于本网站内容导致的一切诉讼或争议均适用中华人民共和国法律。\r\n",
                ((TextView) t.findViewById(R.id.falvshiyong)).getText().toString());
    }

    @Test
    public void theLoginGroupHostsLoginAndRegisterTabs() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginManagerActivityGroup.class)
                .putExtra("method", "policy").putExtra("url", "u1");
        LoginManagerActivityGroup g = Robolectric.buildActivity(LoginManagerActivityGroup.class, in).setup().get();
        ShadowTabHost tabs = shadowOf(g.getTabHost());
        // The left tab's content intent is LoginActivity and the right tab's is
        // RegisterStepOneActivity. Each carries the group's method and url extras.
        Intent login = shadowOf(tabs.getSpecByTag("left")).getContentAsIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("u1", login.getStringExtra("url"));
        Intent register = shadowOf(tabs.getSpecByTag("right")).getContentAsIntent();
        assertEquals(RegisterStepOneActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("policy", register.getStringExtra("method"));
        // Switching to the right tab sets the group's title view. The back button then finishes
        // the whole group.
        g.getTabHost().setCurrentTabByTag("right");
        assertEquals("注册", g.titleView.getText().toString());
        g.findViewById(R.id.back_btn).performClick();
        assertTrue(g.isFinishing());
    }
}
