/*
 * Tests the password and user-name recovery screens against a server whose store records the
 * latest picture captcha and the code sent to each address, so tests can type back what the server
 * issued. Each screen is opened and awaited until its captcha has been issued and its captcha view
 * shows empty text. Fields are then typed by id and buttons pressed, and the outcome is read from
 * the latest dialog or the next started intent. A successful reset is proven by logging in with
 * the new password.
 */
package com.eldevan.ebz.ui.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The account-recovery screens: the password tabs (by user name and mobile, by account lookup), the user name, by policy. */
@RunWith(RobolectricTestRunner.class)
public class FindUserPwdManagerActivityTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.startForApp();
        // Clears any stored user so each screen starts with no one logged in.
        AppSession.setUserInfo(null);
    }

    @After
    public void stop() {
        TestSupport.awaitTasks(); // a screen's captcha load delivers here and not in the next test's set-up
        server.stop();
    }

    /**
     * Waits until the server has issued a captcha and the given captcha view shows empty text
     * before returning, so the captcha the test reads is already there.
     */
    private <T extends Activity> T open(Class<T> screen, int captchaView) throws Exception {
        T a = Robolectric.buildActivity(screen).setup().get();
        TestSupport.await(() -> server.getStore().lastCaptcha != null
                && "".equals(((TextView) a.findViewById(captchaView)).getText().toString()));
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void theManagerHostsBothWaysAsTabsAndMarksTheChosenOne() {
        FindUserPwdManagerActivity a = Robolectric.buildActivity(FindUserPwdManagerActivity.class).setup().get();
        ShadowTabHost tabs = shadowOf(a.getTabHost());
        assertEquals(FindUserPwdActivity.class.getName(),
                shadowOf(tabs.getSpecByTag("left")).getContentAsIntent().getComponent().getClassName());
        assertEquals(NewFindUserPwdActivity.class.getName(),
                shadowOf(tabs.getSpecByTag("right")).getContentAsIntent().getComponent().getClassName());
        // Choosing the right tab sets its background to email_check and the left tab's to
        // mobile_uncheck.
        a.getTabHost().setCurrentTabByTag("right");
        assertEquals(R.drawable.email_check, shadowOf(a.rightTabView.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.mobile_uncheck, shadowOf(a.leftTabView.getBackground()).getCreatedFromResId());
    }

    private FindUserPwdActivity resetByName(String userName) throws Exception {
        return reset(open(FindUserPwdActivity.class, R.id.tv_captcha), "13800000001", userName);
    }

    /**
     * Sends the code, waits until the store holds one for that address, then types that code, the
     * new password twice and the current captcha before submitting. The caller awaits the result.
     */
    private FindUserPwdActivity reset(FindUserPwdActivity a, String address, String userName) throws Exception {
        type(a, R.id.et_no, address);
        type(a, R.id.et_x, userName);
        a.findViewById(R.id.btn_send).performClick();
        TestSupport.await(() -> server.getStore().lastCode(address) != null);
        type(a, R.id.et_accept, server.getStore().lastCode(address));
        type(a, R.id.et_pwd, "xyz67890");
        type(a, R.id.et_pwd2, "xyz67890");
        type(a, R.id.et_yzm, server.getStore().lastCaptcha);
        a.findViewById(R.id.btn_submit).performClick();
        return a;
    }

    @Test
    public void thePasswordIsResetByTheCodeSentToTheAccountsMobile() throws Exception {
        FindUserPwdActivity a = resetByName("zhangming");
        LoginNumberRelationOneActivityTest.awaitDialog("密码重置成功,请您用新密码登录");
        assertTrue(a.isFinishing());
        TestSupport.login("zhangming", "xyz67890");
    }

    @Test
    public void theCodeCanGoToTheAccountsEmailChosenFromTheList() throws Exception {
        FindUserPwdActivity a = open(FindUserPwdActivity.class, R.id.tv_captcha);
        a.findViewById(R.id.title_btn).performClick();
        // Item 1 of the receiver-type list switches the address field to email, as its hint shows.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(1);
        assertEquals("邮箱地址", ((EditText) a.findViewById(R.id.et_no)).getHint().toString());
        reset(a, "lihua@example.com", "lihua01");
        LoginNumberRelationOneActivityTest.awaitDialog("密码重置成功,请您用新密码登录");
        TestSupport.login("lihua01", "xyz67890");
    }

    @Test
    public void anotherUsersNameResetsNothing() throws Exception {
        // Pairs the other account's name with the first account's mobile; the server refuses this
        // and the screen stays open.
        FindUserPwdActivity a = resetByName("lihua01");
        LoginNumberRelationOneActivityTest.awaitDialog("用户名与接收地址不符");
        assertFalse(a.isFinishing());
    }

    @Test
    public void theLookupTabChecksTheCodeSentToTheFoundMobileAndGoesOnToTheNewPassword() throws Exception {
        // This screen's captcha view has its own id.
        NewFindUserPwdActivity a = open(NewFindUserPwdActivity.class, R.id.tv_captcher);
        type(a, R.id.et_userName, "zhangming");
        type(a, R.id.et_captcha, server.getStore().lastCaptcha);
        a.findViewById(R.id.btn_getCode).performClick();
        TestSupport.await(() -> server.getStore().lastCode("13800000001") != null);
        // The found mobile is shown masked, with only its first three and last four digits.
        assertEquals("138****0001", ((EditText) a.findViewById(R.id.et_contact)).getText().toString());
        type(a, R.id.et_code, server.getStore().lastCode("13800000001"));
        a.findViewById(R.id.btn_next).performClick();
        // The next part of the form appears only after the code checks out.
        TestSupport.await(() -> a.findViewById(R.id.ll_main_sec).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btn_submit).performClick();
        Intent three = shadowOf(a).getNextStartedActivity();
        assertEquals(NewFindUserPwdThreeActivity.class.getName(), three.getComponent().getClassName());
        // Step three receives the verified code and the verification type as extras.
        assertEquals(server.getStore().lastCode("13800000001"), three.getStringExtra("verifycode"));
        assertEquals("mobile", three.getStringExtra("verifyType"));
    }

    private void findUserName(int tab, String address) throws Exception {
        FindUserNameActivity a = open(FindUserNameActivity.class, R.id.tv_captcha);
        a.findViewById(tab).performClick();
        type(a, R.id.et_address, address);
        server.getStore().lastCaptcha = null; // a sent code brings a new picture code
        a.findViewById(R.id.btn_send).performClick();
        // Waits for both the sent code and the fresh captcha before typing them.
        TestSupport.await(() -> server.getStore().lastCode(address) != null && server.getStore().lastCaptcha != null);
        type(a, R.id.et_receive_code, server.getStore().lastCode(address));
        type(a, R.id.et_verify_code, server.getStore().lastCaptcha);
        a.findViewById(R.id.btn_submit).performClick();
        LoginNumberRelationOneActivityTest.awaitDialog("用户名找回成功");
        assertTrue(a.isFinishing());
    }

    @Test
    public void theUserNameIsSentOnceTheMobilesCodeChecksOut() throws Exception {
        findUserName(R.id.tv_mobile_type, "13800000001");
    }

    @Test
    public void orOnceTheEmailsCodeChecksOut() throws Exception {
        findUserName(R.id.tv_email_type, "lihua@example.com");
    }

    @Test
    public void theUserNameWantsAnElevenDigitMobile() throws Exception {
        FindUserNameActivity a = open(FindUserNameActivity.class, R.id.tv_captcha);
        type(a, R.id.et_address, "1380000");
        a.findViewById(R.id.btn_send).performClick();
        // A 7-digit mobile is refused with a dialog.
        LoginNumberRelationOneActivityTest.awaitDialog("请填正确的手机号码");
    }

    @Test
    public void byPolicyTheIdTypeIsChosenFromTheList() throws Exception {
        FindPwdByPolicyActivity a = open(FindPwdByPolicyActivity.class, R.id.find_pwd_policy_verifycode_view);
        a.findViewById(R.id.find_pwd_policy_idtype_layout).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Item 2 of the id-type list is written into the id-type view.
        shadowOf(list).performItemClick(2);
        assertEquals("驾驶证", ((TextView) a.findViewById(R.id.find_pwd_policy_idtype)).getText().toString());
    }
}
