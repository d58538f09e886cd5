/*
 * Walks through binding a mobile number that several accounts share, across three screens, and
 * through the two ways the login screen enters that flow. Step one checks name, password and image
 * captcha, then passes the account's real name, registration date, mobile and url to step two.
 * Step two shows the logged-in account and opens step three. Step three sends an SMS code,
 * confirms through two dialogs and moves the number to the current user. The method and url extras
 * travel along each hop, and the tests check them there. Each test has its own server and clears
 * AppSession's user info, which step one sets on success.
 */
package com.eldevan.ebz.ui.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The mobile-binding flow for a mobile several users share: account check, account shown, the mobile bound by code. */
@RunWith(RobolectricTestRunner.class)
public class LoginNumberRelationOneActivityTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.startForApp();
        // Step one writes the user info on success, so clearing it lets
        // aMobileIsNoNameForTheAccountCheck prove nothing was set.
        AppSession.setUserInfo(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    private LoginNumberRelationOneActivity stepOne(String name) throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginNumberRelationOneActivity.class)
                .putExtra("method", "policy").putExtra("url", "u1");
        LoginNumberRelationOneActivity a = Robolectric.buildActivity(LoginNumberRelationOneActivity.class, in).setup().get();
        // Waits until the server has issued a captcha and the screen's code view reads empty. The
        // captcha is then copied from the server's store, not read off the screen.
        TestSupport.await(() -> server.getStore().lastCaptcha != null
                && "".equals(((TextView) a.findViewById(R.id.code)).getText().toString()));
        ((EditText) a.findViewById(R.id.edit_username)).setText(name);
        ((EditText) a.findViewById(R.id.edit_password)).setText("abc12345");
        ((EditText) a.findViewById(R.id.edit_code)).setText(server.getStore().lastCaptcha);
        // The click starts the check. Callers wait for the next screen or read the tip.
        a.findViewById(R.id.btn_next).performClick();
        return a;
    }

    @Test
    public void theAccountCheckHandsTheAccountOnToStepTwo() throws Exception {
        LoginNumberRelationOneActivity a = stepOne("zhangming");
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent two = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginNumberRelationTwoActivity.class.getName(), two.getComponent().getClassName());
        // Name, date and mobile come from the server's seed record for this account. The url is
        // the one handed to step one.
        assertEquals("张明", two.getStringExtra("personName"));
        assertEquals("2018-05-20", two.getStringExtra("registerTime"));
        assertEquals("13800000001", two.getStringExtra("mobile"));
        assertEquals("u1", two.getStringExtra("url"));
        assertEquals("zhangming", AppSession.getUserInfo().getUsername());
    }

    @Test
    public void aMobileIsNoNameForTheAccountCheck() throws Exception {
        stepOne("13800000001");
        // The tip is read without waiting, so a name in mobile form is refused on the screen
        // before any request, and no user info is set.
        assertEquals("用户名不能为手机号", TestSupport.lastTip());
        assertNull(AppSession.getUserInfo());
    }

    @Test
    public void stepTwoShowsTheAccountAndGoesOnToStepThree() throws Exception {
        // Step two reads the user name and ID number from the logged-in session, not from its
        // extras, so a login has to come first. Only name, date and mobile come from the intent.
        TestSupport.login("zhangming", "abc12345");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginNumberRelationTwoActivity.class)
                .putExtra("personName", "张明").putExtra("registerTime", "2018-05-20").putExtra("mobile", "13800000001")
                .putExtra("method", "policy").putExtra("url", "u1");
        LoginNumberRelationTwoActivity a = Robolectric.buildActivity(LoginNumberRelationTwoActivity.class, in).setup().get();
        assertEquals("张明", ((TextView) a.findViewById(R.id.realName)).getText().toString());
        assertEquals("2018-05-20", ((TextView) a.findViewById(R.id.registerTime)).getText().toString());
        assertEquals("zhangming", ((TextView) a.findViewById(R.id.userName)).getText().toString());
        assertEquals("110101198001011232", ((TextView) a.findViewById(R.id.identifyName)).getText().toString());
        a.findViewById(R.id.btn_next).performClick();
        Intent three = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginNumberRelationThreeActivity.class.getName(), three.getComponent().getClassName());
        assertEquals("u1", three.getStringExtra("url"));
    }

    private LoginNumberRelationThreeActivity stepThree(String mobile) {
        TestSupport.login("zhangming", "abc12345");
        LoginNumberRelationThreeActivity a = Robolectric.buildActivity(LoginNumberRelationThreeActivity.class).setup().get();
        // Step three prefills the session user's bound mobile. The test then overwrites it with
        // the number to bind.
        assertEquals("13800000001", ((EditText) a.findViewById(R.id.edit_mobile)).getText().toString());
        ((EditText) a.findViewById(R.id.edit_mobile)).setText(mobile);
        return a;
    }

    /** Waits for the showing dialog with this message (MessageDialog, ConfirmDialog). */
    static Dialog awaitDialog(String text) throws Exception {
        // Matches the latest showing dialog by its txt_msg text. A dialog still showing from an
        // earlier step is passed over until one with the expected message appears.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void stepThreeBindsTheMobileByItsCodeAndUnbindsItsOtherUser() throws Exception {
        LoginNumberRelationThreeActivity a = stepThree("13800000002");
        a.findViewById(R.id.btnGetmoblicCode).performClick();
        TestSupport.await(() -> server.getStore().lastCode("13800000002") != null);
        ((EditText) a.findViewById(R.id.edit_mobile_code)).setText(server.getStore().lastCode("13800000002"));
        a.findViewById(R.id.btn_sure).performClick();
        // The first dialog, warning that the number will be unbound from its other users, must be
        // confirmed before the bind request is made. OK on the second, success dialog finishes the
        // screen.
        awaitDialog("该手机号与当前用户绑定后，将与其他用户解绑").findViewById(R.id.btnOk).performClick();
        awaitDialog("您的手机号已经成功验证").findViewById(R.id.btnOk).performClick();
        assertEquals(true, a.isFinishing());
        // Logging in with the number as the name now gives the current account, which proves the
        // bind took effect.
        TestSupport.login("13800000002", "abc12345");
        assertEquals("zhangming", AppSession.getUserInfo().getUsername());
    }

    @Test
    public void aWrongCodeBindsNothing() throws Exception {
        LoginNumberRelationThreeActivity a = stepThree("13800000002");
        ((EditText) a.findViewById(R.id.edit_mobile_code)).setText("000000");
        a.findViewById(R.id.btn_sure).performClick();
        // A wrong code still passes through the confirm dialog. Only then does the server answer
        // with the code error toast.
        awaitDialog("该手机号与当前用户绑定后，将与其他用户解绑").findViewById(R.id.btnOk).performClick();
        TestSupport.await(() -> "短信验证码错误或已失效".equals(TestSupport.lastTip()));
        // The number still logs in as its earlier user with that user's password, so nothing was
        // rebound.
        TestSupport.login("13800000002", "qwe98765");
        assertEquals("lihua01", AppSession.getUserInfo().getUsername());
    }

    private LoginActivity loginAs(String name) throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("method", "policy").putExtra("url", "u1");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
        // As in LoginActivityTest, the click waits for edit_code to fill so that it does not race
        // the screen's startup.
        TestSupport.await(() -> ((TextView) a.findViewById(R.id.edit_code)).getText().length() > 0);
        ((EditText) a.findViewById(R.id.edit_username)).setText(name);
        ((EditText) a.findViewById(R.id.edit_password)).setText("abc12345");
        a.findViewById(R.id.login).performClick();
        return a;
    }

    @Test
    public void aMobileSharedByUsersSendsTheLoginToTheAccountCheck() throws Exception {
        LoginActivity a = loginAs("13800000003");
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent one = shadowOf(a).getNextStartedActivity();
        // A login using a number that several users share is sent to step one of the account
        // check, with the url passed on.
        assertEquals(LoginNumberRelationOneActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("u1", one.getStringExtra("url"));
    }

    @Test
    public void aUserWhoseMobileOthersShareIsAskedToBindIt() throws Exception {
        LoginActivity a = loginAs("wangfang");
        // A user whose own number others share gets a dialog. Its OK opens step three directly,
        // skipping steps one and two, with method passed on.
        awaitDialog("您的手机号存在多个用户，请重新进行绑定，绑定后可使用手机号登录").findViewById(R.id.btnOk).performClick();
        Intent three = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginNumberRelationThreeActivity.class.getName(), three.getComponent().getClassName());
        assertEquals("policy", three.getStringExtra("method"));
    }
}
