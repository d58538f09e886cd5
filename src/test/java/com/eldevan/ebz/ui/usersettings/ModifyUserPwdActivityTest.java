/*
 * Tests the password-change screen against a StandInServer that is started before each test and
 * stopped after it. submit fills the old password, the new one, its repetition and the picture
 * code, then clicks OK. tipAfter also reads the tip text from the custom view of the latest toast.
 * The first test needs no login and proves that each check refuses locally. The second changes the
 * password through the settings screen with the code the server issued, then logs in again with
 * the new password.
 */
package com.eldevan.ebz.ui.usersettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.login.task.LoginTask;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.loginandregister.LoginNumberRelationOneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The password change: its checks, each refusing with its own tip before anything is sent, and the change itself. */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserPwdActivityTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * The fields are filled in screen order and only then is OK clicked, so each call validates
	 * one complete set of inputs.
	 */
	private void submit(ModifyUserPwdActivity a, String old, String neu, String again, String code) {
		((EditText) a.findViewById(R.id.ursepassword_dialog_textview_oldpassword)).setText(old);
		((EditText) a.findViewById(R.id.ursepassword_dialog_edittext_newpassword)).setText(neu);
		((EditText) a.findViewById(R.id.ursepassword_dialog_edittext_newpasswordyes)).setText(again);
		((EditText) a.findViewById(R.id.code)).setText(code);
		a.findViewById(R.id.btnOK).performClick();
	}

	private String tipAfter(ModifyUserPwdActivity a, String old, String neu, String again, String code) {
		submit(a, old, neu, again, code);
		// The tip is a toast with a custom layout, read through its txt_msg view; if no toast was
		// shown, getLatestToast is null and the test fails with an exception.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg)).getText().toString();
	}

	@Test
	public void eachMissingOrWrongFieldIsRefusedWithItsTip() {
		ModifyUserPwdActivity a = Robolectric.buildActivity(ModifyUserPwdActivity.class).setup().get();
		assertEquals("请填写原登录密码", tipAfter(a, "", "abc12345x", "abc12345x", "1234"));
		// Both new fields are empty, yet the tip asks for the first one, so the new password is
		// checked before its repetition.
		assertEquals("请填写新登录密码", tipAfter(a, "abc12345", "", "", "1234"));
		assertEquals("请再次填写新登录密码", tipAfter(a, "abc12345", "xyz98765", "", "1234"));
		// New equals old, and the repetition matches, so only the sameness check can refuse this
		// case.
		assertEquals("新登录密码和原登录密码不能一致", tipAfter(a, "abc12345", "abc12345", "abc12345", "1234"));
		assertEquals("新登录密码两次的输入结果不一致，请您核对后重新输入", tipAfter(a, "abc12345", "xyz98765", "xyz98766", "1234"));
		// Every earlier field is valid here, so the empty picture code is the only cause of this
		// refusal.
		assertEquals("请填写验证码", tipAfter(a, "abc12345", "xyz98765", "xyz98765", ""));
	}

	@Test
	public void theSettingsRowChangesTheLoginPassword() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
		// The settings row is found by its numeric id; the Intent it starts is used to build the
		// password screen as the app would.
		settings.findViewById(2131232771).performClick(); // 修改密码
		ModifyUserPwdActivity a = Robolectric.buildActivity(ModifyUserPwdActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// The screen asks the server for a picture code when it opens; the test waits for the
		// store to record one and submits it as typed input.
		TestSupport.await(() -> server.getStore().lastCaptcha != null);
		submit(a, "abc12345", "xyz98765", "xyz98765", server.getStore().lastCaptcha);
		TestSupport.await(() -> "修改成功".equals(TestSupport.lastTip()));
		final String captcha = server.getStore().lastCaptcha; // the session's picture code, which a login then asks
		// Clearing the session makes the later non-null assertion prove that this login with the
		// new password succeeded.
		AppSession.setUserInfo(null); // logged in again, as TestSupport.login does, with that code
		// An anonymous subclass whose instance initializer calls login during construction; the
		// assertion follows with no await, so it relies on the session being set by the time the
		// constructor returns.
		new LoginTask(Robolectric.buildActivity(LoginNumberRelationOneActivity.class).get()) {
			{
				login("zhangming", "xyz98765", captcha, "others");
			}
		};
		assertNotNull(AppSession.getUserInfo());
	}
}
