package com.eldevan.ebz.ui.usersettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre and its settings: the centre, the numeric-id settings screen, set-up, the profile and the user name. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsScreensTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static Intent opened(final Activity a) throws Exception {
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Clicks the confirm button of the confirm dialog shown last. */
	private static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		d.findViewById(R.id.btnOk).performClick();
	}

	@Test
	public void centreShowsTheUserAndOpensBusinessProgressAfterThePolicyCheck() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		UserSettingsUedActivity a = Robolectric.buildActivity(UserSettingsUedActivity.class).setup().get();
		assertEquals("张明", ((TextView) a.findViewById(R.id.tv_login_and_register)).getText().toString());
		a.findViewById(R.id.policyurseset_list_RelativeLayout_business_progress).performClick();
		Intent next = opened(a);
		assertEquals(BusinessProgressWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("yewujindu", next.getStringExtra("method"));
	}

	@Test
	public void centreSendsAGuestToLoginForTheSettings() throws Exception {
		AppSession.setUserInfo(null);
		UserSettingsUedActivity a = Robolectric.buildActivity(UserSettingsUedActivity.class).setup().get();
		a.findViewById(R.id.btn_login).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("setup", next.getStringExtra("method"));
	}

	@Test
	public void numericSettingsScreenOpensThePasswordChangeAndLogsOut() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		UserSettingsActivity a = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
		a.findViewById(2131232771).performClick();
		assertEquals(ModifyUserPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(2131232709).performClick();
		confirm();
		assertNull(AppSession.getUserInfo());
	}

	@Test
	public void setUpOpensTheProfileAndLogsOut() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		SetUpActivity a = Robolectric.buildActivity(SetUpActivity.class, new Intent().putExtra("method", "setup")).setup().get();
		a.findViewById(R.id.policyurseset_list_RelativeLayout_userinfo_modify).performClick();
		assertEquals(UserInfoActivity.class.getName(), opened(a).getComponent().getClassName());
		a.findViewById(R.id.policyurseset_list_RelativeLayout_end).performClick();
		confirm();
		assertNull(AppSession.getUser());
	}

	@Test
	public void profileSavesANewEmailWithItsCode() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("zhangming", ((EditText) a.findViewById(R.id.username_text)).getText().toString());
		((EditText) a.findViewById(R.id.email_text)).setText("zm@example.com");
		a.findViewById(R.id.btnGetemailCode).performClick();
		TestSupport.await(() -> server.getStore().lastCode("zm@example.com") != null);
		((EditText) a.findViewById(R.id.edit_email_code)).setText(server.getStore().lastCode("zm@example.com"));
		a.findViewById(R.id.userinfo_ok).performClick();
		TestSupport.await(() -> "个人资料修改成功".equals(TestSupport.lastTip()));
		assertEquals("zm@example.com", AppSession.getUserInfo().getEmail());
	}

	@Test
	public void userNameScreenShowsTheCurrentNameAndRefusesAnEmptyOne() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		ModifyUserNameActivity a = Robolectric.buildActivity(ModifyUserNameActivity.class).setup().get();
		assertEquals("zhangming", ((TextView) a.findViewById(R.id.textCurrentUsername)).getText().toString());
		a.findViewById(R.id.btnOK).performClick();
		assertEquals("请填写新用户名", TestSupport.lastTip());
	}
}
