/*
 * Robolectric tests of the personal centre and its settings screens against a StandInServer that
 * is started before each test and stopped after it. Most tests log in first, and several act as a
 * guest by clearing the session. Shared helpers wait for the next started Intent, confirm the
 * latest dialog, open the numeric-id settings screen through the main menu, or read a dialog's
 * message. The rows of the numeric-id settings screen are clicked by their raw resource ids.
 * Server-backed results are awaited through TestSupport.await; checks made on the device are
 * asserted straight after the click.
 */
package com.eldevan.ebz.ui.usersettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.dialog.ConfirmDialog;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyEditBankInfoActivity;
import com.eldevan.ebz.ui.welcome.MainActivityNew;
import com.eldevan.ebz.ui.welcome.MoreAcitvity;
import com.eldevan.ebz.zhinengservice.chat.BallSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre and its settings: the centre, the numeric-id settings screen, set-up, the profile, the user name, the to-do and business-progress pages. */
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

	/**
	 * Polls with peek, which does not consume the Intent, then takes it with get, so a later call
	 * sees the activity started after this one.
	 */
	private static Intent opened(final Activity a) throws Exception {
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Clicks the confirm button of the confirm dialog shown last. */
	private static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Asserting first turns a missing dialog into a plain failure instead of a
		// NullPointerException on the click.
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
		// Clearing the session makes the centre treat the user as a guest, so its login button
		// starts the login screen.
		AppSession.setUserInfo(null);
		UserSettingsUedActivity a = Robolectric.buildActivity(UserSettingsUedActivity.class).setup().get();
		a.findViewById(R.id.btn_login).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The setup method extra tells the login screen which flow it was opened from.
		assertEquals("setup", next.getStringExtra("method"));
	}

	@Test
	public void centreSwitchesTheOpenFloatingBallOffOnConfirm() throws Exception {
		AppSession.setUserInfo(null);
		UserSettingsUedActivity a = Robolectric.buildActivity(UserSettingsUedActivity.class).setup().get();
		BallSettings ball = BallSettings.getInstance(a);
		// The ball is set on first, so the switch click asks before turning it off; after
		// confirming, both the ball and switch keys are written.
		ball.put("ball", "true");
		a.findViewById(R.id.ebz_switch_zhineng_service_ued).performClick();
		confirm();
		assertEquals("false", ball.get("ball"));
		assertEquals("close", ball.get("switch"));
	}

	@Test
	public void numericSettingsScreenOpensThePasswordChangeAndLogsOut() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		UserSettingsActivity a = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
		a.findViewById(2131232771).performClick();
		assertEquals(ModifyUserPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(2131232709).performClick();
		confirm();
		// The logout row clears the stored user info only after the confirm dialog is accepted.
		assertNull(AppSession.getUserInfo());
	}

	/** The numeric-id settings screen as the main menu's settings button opens it for the user logged in, its policy query back. */
	private static UserSettingsActivity numericSettings() throws Exception {
		// The settings screen is opened through the main menu's button so it receives the Intent
		// the menu builds, not a hand-made one.
		MainActivityNew menu = Robolectric.buildActivity(MainActivityNew.class).setup().get();
		menu.findViewById(R.id.btn_user_settings).performClick();
		Intent settings = shadowOf(menu).getNextStartedActivity();
		assertEquals(UserSettingsActivity.class.getName(), settings.getComponent().getClassName());
		UserSettingsActivity a = Robolectric.buildActivity(UserSettingsActivity.class, settings).setup().get();
		// Waits until the latest dialog, shown while the policy query runs, is dismissed, so the
		// rows act on a loaded screen.
		TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	private static String message() throws Exception {
		// Polls until the latest dialog has a message view, because the dialog is created only
		// after the server replies.
		TestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
	}

	@Test
	public void numericSettingsOfALoggedInUserSeeTheAuthenticatedIdentity() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		UserSettingsActivity a = numericSettings();
		a.findViewById(2131232764).performClick(); // 身份认证: done already
		// A null next Intent proves that an identity already authenticated opens no screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(2131232767).performClick(); // 服务密码
		Intent password = opened(a);
		assertEquals(ValidateHasCustomerPwdActivity.class.getName(), password.getComponent().getClassName());
		// The flag for an existing service password is passed as the string true, not as a boolean
		// extra.
		assertEquals("true", password.getStringExtra("hasCustPwd"));
	}

	@Test
	public void numericSettingsShowTheAccountLabelled() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		UserSettingsActivity a = numericSettings();
		a.findViewById(2131232773).performClick(); // 账户信息
		// The message may still belong to an earlier dialog, so the test waits until it starts
		// with the user-name label before comparing all of it.
		TestSupport.await(() -> message().startsWith("用户名"));
		// The phone number shows its first three and last four digits, with four asterisks between
		// them.
		assertEquals("用户名：zhangming\n姓名：张明\n手机号码：138****0001\n电子邮箱：zhangming@example.com\n已绑定保单：1\n"
				+ "权限级别：初级权限", message());
	}

	@Test
	public void numericSettingsOpenTheHelpPageOfTheServer() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		UserSettingsActivity a = numericSettings();
		a.findViewById(2131232780).performClick(); // 更多
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(MoreAcitvity.class.getName(), more.getComponent().getClassName());
		MoreAcitvity help = Robolectric.buildActivity(MoreAcitvity.class, more).setup().get();
		// The help page's address is the server's base url followed by the help path, so the
		// screen takes its host from the configured server.
		assertEquals(server.getBaseUrl() + "/pages/help.html", shadowOf((WebView) help.findViewById(R.id.wb_view)).getLastLoadedUrl());
	}

	@Test
	public void numericSettingsScreenTellsOfAPolicyQueryThatFails() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		// Stopping the server before the screen is built makes its policy query fail, which yields
		// the network-failure tip.
		server.stop();
		Robolectric.buildActivity(UserSettingsActivity.class).setup();
		TestSupport.await(() -> "网络连接失败，请检查网络后重试".equals(TestSupport.lastTip()));
	}

	@Test
	public void setUpOpensTheProfileAndLogsOut() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		SetUpActivity a = Robolectric.buildActivity(SetUpActivity.class, new Intent().putExtra("method", "setup")).setup().get();
		a.findViewById(R.id.policyurseset_list_RelativeLayout_userinfo_modify).performClick();
		assertEquals(UserInfoActivity.class.getName(), opened(a).getComponent().getClassName());
		a.findViewById(R.id.policyurseset_list_RelativeLayout_end).performClick();
		confirm();
		// Logging out from set-up clears the session user, not only the user info.
		assertNull(AppSession.getUser());
	}

	@Test
	public void profileSavesANewEmailWithItsCode() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("zhangming", ((EditText) a.findViewById(R.id.username_text)).getText().toString());
		((EditText) a.findViewById(R.id.email_text)).setText("zm@example.com");
		a.findViewById(R.id.btnGetemailCode).performClick();
		// The store keeps the last code sent to each address; it is read by address once the send
		// has reached the server.
		TestSupport.await(() -> server.getStore().lastCode("zm@example.com") != null);
		((EditText) a.findViewById(R.id.edit_email_code)).setText(server.getStore().lastCode("zm@example.com"));
		a.findViewById(R.id.userinfo_ok).performClick();
		TestSupport.await(() -> "个人资料修改成功".equals(TestSupport.lastTip()));
		// A successful save also updates the email in the session.
		assertEquals("zm@example.com", AppSession.getUserInfo().getEmail());
	}

	@Test
	public void thePasswordChangeChecksThePictureCode() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		ModifyUserPwdActivity a = Robolectric.buildActivity(ModifyUserPwdActivity.class).setup().get();
		TestSupport.await(() -> server.getStore().lastCaptcha != null);
		String shown = server.getStore().lastCaptcha;
		((EditText) a.findViewById(R.id.ursepassword_dialog_textview_oldpassword)).setText("abc12345");
		((EditText) a.findViewById(R.id.ursepassword_dialog_edittext_newpassword)).setText("xyz67890");
		((EditText) a.findViewById(R.id.ursepassword_dialog_edittext_newpasswordyes)).setText("xyz67890");
		((EditText) a.findViewById(R.id.code)).setText("0000".equals(shown) ? "1111" : "0000");
		a.findViewById(R.id.btnOK).performClick();
		TestSupport.await(() -> "图片验证码错误".equals(TestSupport.lastTip()));
		// A rejected code makes the screen fetch a new picture, so the test waits until the
		// store's code changes before typing it.
		TestSupport.await(() -> !shown.equals(server.getStore().lastCaptcha)); // a new picture
		((EditText) a.findViewById(R.id.code)).setText(server.getStore().lastCaptcha);
		a.findViewById(R.id.btnOK).performClick();
		TestSupport.await(() -> "修改成功".equals(TestSupport.lastTip()));
		// The last step logs in again with the new password.
		TestSupport.login("zhangming", "xyz67890");
	}

	@Test
	public void userNameIsChangedAfterAnEmptyOneIsRefused() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		ModifyUserNameActivity a = Robolectric.buildActivity(ModifyUserNameActivity.class).setup().get();
		assertEquals("zhangming", ((TextView) a.findViewById(R.id.textCurrentUsername)).getText().toString());
		a.findViewById(R.id.btnOK).performClick();
		// The empty name is refused straight away, with no await, so this check happens before any
		// request is sent.
		assertEquals("请填写新用户名", TestSupport.lastTip());
		((EditText) a.findViewById(R.id.txtNewUsername)).setText("lihua01");
		a.findViewById(R.id.btnOK).performClick();
		// A name that another user already holds is refused by the server.
		TestSupport.await(() -> "用户名已存在".equals(TestSupport.lastTip()));
		((EditText) a.findViewById(R.id.txtNewUsername)).setText("zhangming2");
		a.findViewById(R.id.btnOK).performClick();
		TestSupport.await(() -> "修改成功".equals(TestSupport.lastTip()));
		assertEquals("zhangming2", AppSession.getUserInfo().getUserName());
		// After a successful change the session holds the new name and the screen finishes itself.
		assertTrue(a.isFinishing());
	}

	@Test
	public void backlogAsksAnUnauthenticatedUserToAuthenticateFirst() throws Exception {
		TestSupport.login("wangfang", "abc12345"); // not authenticated
		final BackLogWebActivity a = Robolectric.buildActivity(BackLogWebActivity.class).setup().get();
		// The confirm dialog appears only after the server reports the user as unauthenticated, so
		// the test polls for its type.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(IdentityAuthenticationChoiceActivity.class.getName(), next.getComponent().getClassName());
		// The flag tells the authentication screen that it was opened from the to-do page.
		assertEquals("daibanshixiang", next.getStringExtra("Intentflag"));
	}

	@Test
	public void businessProgressClosesWhenAuthenticationIsPutOff() throws Exception {
		TestSupport.login("wangfang", "abc12345"); // not authenticated
		BusinessProgressWebActivity a = Robolectric.buildActivity(BusinessProgressWebActivity.class).setup().get();
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		// Cancelling the authentication prompt closes the page rather than leaving it empty.
		assertTrue(a.isFinishing());
	}

	@Test
	public void refereeOfTheUserShowsItsCodeWhichOpensItsShop() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		final RefereesSettingActivity a = Robolectric.buildActivity(RefereesSettingActivity.class, new Intent()
				.putExtra("type", "01").putExtra("number", "A0001").putExtra("intentFlag", "PolicyActivity")).setup().get();
		// The null check is needed because the code view is read while the screen may still be
		// loading it.
		TestSupport.await(() -> a.findViewById(R.id.tv_refereesNum) != null
				&& "推荐码:A0001".equals(((TextView) a.findViewById(R.id.tv_refereesNum)).getText().toString()));
		a.findViewById(R.id.iv_twodimensioncode).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RefereesWebActivity.class.getName(), next.getComponent().getClassName());
		// The code image opens the referee's shop with an eShopUrl that ends in the referee's
		// number.
		assertEquals("https://eshop.example.com/A0001", next.getStringExtra("eShopUrl"));
	}

	@Test
	public void centreOpensTheRefereeInputForAUserWithoutOne() throws Exception {
		TestSupport.login("lihua01", "qwe98765");
		final UserSettingsUedActivity centre = Robolectric.buildActivity(UserSettingsUedActivity.class).setup().get();
		centre.findViewById(R.id.policyurseset_list_RelativeLayout_tj).performClick();
		Intent in = opened(centre);
		assertEquals("UserSettingUedActivity", in.getStringExtra("intentFlag"));
		final RefereesSettingActivity a = Robolectric.buildActivity(RefereesSettingActivity.class, in).setup().get();
		// Waits until the server-supplied tip text arrives, that is, until it is no longer empty.
		TestSupport.await(() -> a.findViewById(R.id.tv_tip) != null && ((TextView) a.findViewById(R.id.tv_tip)).getText().length() > 0);
		assertEquals("请您在体验长险保单服务后，填写您的示例应用推荐码，若暂时没有长险保单，可不必填写推荐码。",
				((TextView) a.findViewById(R.id.tv_tip)).getText().toString());
	}

	@Test
	public void bankAccountsListTheUsersCardMaskedAndOpenTheAddForm() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		BankAccountActivity a = Robolectric.buildActivity(BankAccountActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.bankinfo);
		// The list is filled from a server reply; exactly one card is expected for this user.
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		// A null convertView makes the adapter inflate a fresh row for position 0.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("中国工商银行", ((TextView) row.findViewById(R.id.policycharge_bank_txt)).getText().toString());
		// The card number keeps its first four and last four digits and masks the eight in
		// between.
		assertEquals("6222********0001", ((TextView) row.findViewById(R.id.policycharge_accountNo_txt)).getText().toString());
		a.findViewById(R.id.addBank).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PolicyEditBankInfoActivity.class.getName(), next.getComponent().getClassName());
		// The add form is given the user's name as the account holder.
		assertEquals("张明", next.getStringExtra("accountName"));
	}
}
