/*
 * Exercises the three password-reset screens, both one at a time and chained. Step one finds an
 * account from a name or ID number plus an image captcha, then passes the account's mobile and
 * email encrypted with KEY. Step two shows one of them masked, issues a code to it, and passes the
 * code, the channel type and the still-encrypted contact to step three. Step three posts the new
 * password twice and reports success in a dialog. Later steps are built either from the intent the
 * earlier screen started or from intents the test assembles with CryptoUtil and KEY. Outcomes are
 * proven by logging in through TestSupport.login with the new or the old password.
 */
package com.eldevan.ebz.ui.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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

/** The forgotten-password flow LoginActivity opens: find the account, check the code sent to its mobile, set a new password. */
@RunWith(RobolectricTestRunner.class)
public class NewFindUserPwdOneActivityTest {
    /**
     * The key the screens use for the contact extras. Intents the tests build only decode
     * correctly if it matches.
     */
    private static final String KEY = "userInfoMobileAE";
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

    private NewFindUserPwdOneActivity stepOne(String account) throws Exception {
        NewFindUserPwdOneActivity a = Robolectric.buildActivity(NewFindUserPwdOneActivity.class).setup().get();
        // Waits until the captcha is issued and the code view is empty before typing, as the other
        // flows do.
        TestSupport.await(() -> server.getStore().lastCaptcha != null
                && "".equals(((TextView) a.findViewById(R.id.code)).getText().toString()));
        EditText accountEdit = a.findViewById(R.id.forget_password_account);
        // Focus goes into the field first, so that moving it away afterwards counts as leaving the
        // field.
        accountEdit.requestFocus();
        accountEdit.setText(account);
        a.findViewById(R.id.forget_password_code).requestFocus(); // the account's kind is judged when it loses focus
        ((EditText) a.findViewById(R.id.forget_password_code)).setText(server.getStore().lastCaptcha);
        a.findViewById(R.id.btn_next).performClick();
        return a;
    }

    @Test
    public void stepOneFindsTheAccountByItsNameAndHandsOnItsContacts() throws Exception {
        NewFindUserPwdOneActivity a = stepOne("zhangming");
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent two = shadowOf(a).getNextStartedActivity();
        assertEquals(NewFindUserPwdTwoActivity.class.getName(), two.getComponent().getClassName());
        // The extras are ciphertext. Decrypting them with KEY gives the account's seed mobile and
        // email.
        assertEquals("13800000001", CryptoUtil.decrypt(two.getStringExtra("mobileEncrypt"), KEY));
        assertEquals("zhangming@example.com", CryptoUtil.decrypt(two.getStringExtra("emailEncrypt"), KEY));
    }

    @Test
    public void stepOneFindsAnAccountTypedLastWithoutLeavingItsField() throws Exception {
        NewFindUserPwdOneActivity a = Robolectric.buildActivity(NewFindUserPwdOneActivity.class).setup().get();
        TestSupport.await(() -> server.getStore().lastCaptcha != null
                && "".equals(((TextView) a.findViewById(R.id.code)).getText().toString()));
        ((EditText) a.findViewById(R.id.forget_password_code)).setText(server.getStore().lastCaptcha);
        EditText accountEdit = a.findViewById(R.id.forget_password_account);
        accountEdit.requestFocus();
        // Here the captcha is typed first and the account last, while it still has focus. The
        // click itself must judge the account, which reaching step two proves.
        accountEdit.setText("zhangming");
        a.findViewById(R.id.btn_next).performClick();
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The last tip is the failure message, so a refusal reports why.
        assertEquals(TestSupport.lastTip(), NewFindUserPwdTwoActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stepOneTellsOfAnUnknownAccount() throws Exception {
        NewFindUserPwdOneActivity a = stepOne("nobody_here");
        TestSupport.await(() -> TestSupport.lastTip() != null);
        // An unknown account gets a toast and no next screen.
        assertEquals("未查询到注册信息", TestSupport.lastTip());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void stepTwoChecksTheCodeSentToTheBoundMobile() throws Exception {
        String mobile = CryptoUtil.encrypt("13800000001", KEY);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NewFindUserPwdTwoActivity.class)
                .putExtra("mobileEncrypt", mobile).putExtra("emailEncrypt", CryptoUtil.encrypt("zhangming@example.com", KEY));
        NewFindUserPwdTwoActivity a = Robolectric.buildActivity(NewFindUserPwdTwoActivity.class, in).setup().get();
        // The mobile is shown with its first three and last four digits: 13800000001 becomes
        // 138****0001.
        assertEquals("138****0001", ((EditText) a.findViewById(R.id.et_telORemail)).getText().toString());
        a.findViewById(R.id.btn_getcode_num).performClick();
        TestSupport.await(() -> server.getStore().lastCode("13800000001") != null);
        String code = server.getStore().lastCode("13800000001");
        ((EditText) a.findViewById(R.id.et_code_num)).setText(code);
        a.findViewById(R.id.btn_next).performClick();
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent three = shadowOf(a).getNextStartedActivity();
        assertEquals(NewFindUserPwdThreeActivity.class.getName(), three.getComponent().getClassName());
        // Step three gets the typed code, the channel mobile, and the contact exactly as encrypted
        // in step two's extras.
        assertEquals(code, three.getStringExtra("verifycode"));
        assertEquals("mobile", three.getStringExtra("verifyType"));
        assertEquals(mobile, three.getStringExtra("str1_telORemail"));
    }

    @Test
    public void stepTwoCanCheckACodeSentToTheBoundEmailInstead() throws Exception {
        String email = CryptoUtil.encrypt("zhangming@example.com", KEY);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NewFindUserPwdTwoActivity.class)
                .putExtra("mobileEncrypt", CryptoUtil.encrypt("13800000001", KEY)).putExtra("emailEncrypt", email);
        NewFindUserPwdTwoActivity a = Robolectric.buildActivity(NewFindUserPwdTwoActivity.class, in).setup().get();
        // The right tab switches to the email channel. The masked form keeps the first letter and
        // the domain, and the code is issued to the full address.
        a.findViewById(R.id.right).performClick();
        assertEquals("z***@example.com", ((EditText) a.findViewById(R.id.et_telORemail)).getText().toString());
        a.findViewById(R.id.btn_getcode_num).performClick();
        TestSupport.await(() -> server.getStore().lastCode("zhangming@example.com") != null);
        ((EditText) a.findViewById(R.id.et_code_num)).setText(server.getStore().lastCode("zhangming@example.com"));
        a.findViewById(R.id.btn_next).performClick();
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent three = shadowOf(a).getNextStartedActivity();
        assertEquals("email", three.getStringExtra("verifyType"));
        assertEquals(email, three.getStringExtra("str1_telORemail"));
    }

    @Test
    public void anAccountFoundByItsIdNumberGetsTheNewPasswordNotTheOtherUserOfItsMobile() throws Exception {
        NewFindUserPwdOneActivity one = stepOne("110101198803034575"); // wanggang, who shares his mobile with wangfang
        TestSupport.await(() -> shadowOf(one).peekNextStartedActivity() != null);
        // Each later screen is built from the intent its predecessor started, so the extras reach
        // it exactly as the app produced them.
        NewFindUserPwdTwoActivity two = Robolectric.buildActivity(NewFindUserPwdTwoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        two.findViewById(R.id.btn_getcode_num).performClick();
        // The account's mobile, 13800000003, is the one it shares, and that is where the code
        // goes.
        TestSupport.await(() -> server.getStore().lastCode("13800000003") != null);
        ((EditText) two.findViewById(R.id.et_code_num)).setText(server.getStore().lastCode("13800000003"));
        two.findViewById(R.id.btn_next).performClick();
        TestSupport.await(() -> shadowOf(two).peekNextStartedActivity() != null);
        NewFindUserPwdThreeActivity three = Robolectric.buildActivity(NewFindUserPwdThreeActivity.class,
                shadowOf(two).getNextStartedActivity()).setup().get();
        ((EditText) three.findViewById(R.id.et_newpassword)).setText("xyz67890");
        ((EditText) three.findViewById(R.id.et_newpassword_again)).setText("xyz67890");
        three.findViewById(R.id.btn_next).performClick();
        LoginNumberRelationOneActivityTest.awaitDialog("新密码设置成功");
        // The found account logs in with the new password, while the other user of the same mobile
        // still logs in with the old one. The reset therefore targets the account, not every user
        // of the mobile.
        TestSupport.login("wanggang", "xyz67890");
        TestSupport.login("wangfang", "abc12345");
    }

    /**
     * Builds step three directly, with a valid code from issueCode and the mobile encrypted as
     * step two would pass it.
     */
    private NewFindUserPwdThreeActivity stepThree(String password, String again) throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NewFindUserPwdThreeActivity.class)
                .putExtra("verifycode", server.getStore().issueCode("13800000001")).putExtra("verifyType", "mobile")
                .putExtra("str1_telORemail", CryptoUtil.encrypt("13800000001", KEY));
        NewFindUserPwdThreeActivity a = Robolectric.buildActivity(NewFindUserPwdThreeActivity.class, in).setup().get();
        ((EditText) a.findViewById(R.id.et_newpassword)).setText(password);
        ((EditText) a.findViewById(R.id.et_newpassword_again)).setText(again);
        a.findViewById(R.id.btn_next).performClick();
        return a;
    }

    @Test
    public void stepThreeSetsTheNewPassword() throws Exception {
        NewFindUserPwdThreeActivity a = stepThree("xyz67890", "xyz67890");
        // OK on the success dialog finishes the screen. The login afterwards proves the new
        // password was stored.
        LoginNumberRelationOneActivityTest.awaitDialog("新密码设置成功").findViewById(R.id.btnOk).performClick();
        assertTrue(a.isFinishing());
        TestSupport.login("zhangming", "xyz67890");
    }

    @Test
    public void stepThreeWantsTheSamePasswordTwice() throws Exception {
        stepThree("xyz67890", "xyz67891");
        // The mismatch is caught on the screen: the tip is read without waiting, and the old
        // password still works.
        assertEquals("您两次输入的密码不一致，请检查", TestSupport.lastTip());
        TestSupport.login("zhangming", "abc12345");
    }
}
