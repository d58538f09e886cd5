/*
 * Walks the identity screens against a server, with zhangming logged in before each test and some
 * tests switching to another seed user. SMS codes are read back from the server's store through
 * code. Most steps are checked by waiting for the latest tip or dialog, since each button starts a
 * request whose answer comes later. The tests cover the mobile change with old and new codes, the
 * middle tier with its bank and wallet paths, and the identity form handing its fields to the code
 * step. They also cover that step's success and refusal, and the service password change.
 */
package com.eldevan.ebz.ui.usersettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.dialog.ConfirmDialog;
import com.eldevan.ebz.ui.dialog.MessageDialog;
import com.eldevan.ebz.ui.unionpay.UnionpayActivity;
import com.eldevan.ebz.ui.yizhangtong.loadYizhangTongActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The identity screens: mobile change, identity authentication (tiers, form, code step), service password. */
@RunWith(RobolectricTestRunner.class)
public class IdentityScreensTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types as a user does on the screens with the safe keyboard: touching the field first opens its keyboard. */
	private static void touchAndType(Activity a, int id, String text) {
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		type(a, id, text);
	}

	/**
	 * Compares against the last tip only, so the expected tip must be the most recent one when the
	 * check runs.
	 */
	private static void awaitTip(final String tip) throws Exception {
		TestSupport.await(() -> tip.equals(TestSupport.lastTip()));
	}

	/**
	 * The code the server last stored for that mobile, so a test can type what an SMS would have
	 * carried.
	 */
	private String code(String mobile) {
		return server.getStore().lastCode(mobile);
	}

	@Test
	public void mobileIsChangedAfterTheOldAndTheNewCode() throws Exception {
		UserMobileAmendActivity a = Robolectric.buildActivity(UserMobileAmendActivity.class).setup().get();
		// The current mobile is filled in from the logged-in user before any input.
		assertEquals("13800000001", ((EditText) a.findViewById(R.id.txtmobileNo)).getText().toString());
		a.findViewById(R.id.btnmobilecode).performClick();
		awaitTip("验证码已成功发送到您的手机");
		EditText oldCode = (EditText) a.findViewById(R.id.edit_mobileCode);
		oldCode.setText(code("13800000001"));
		// Setting the text moves no focus, so the listener is called directly with hasFocus false.
		// That runs the check that leaving the field triggers.
		oldCode.getOnFocusChangeListener().onFocusChange(oldCode, false);
		awaitTip("验证码校验成功");
		// The new mobile needs its own code, sent to that number and read back for it.
		type(a, R.id.txtnewmobileNo, "13800000066");
		a.findViewById(R.id.btnnewmobilecode).performClick();
		awaitTip("新手机验证码已成功发送到您的手机上");
		type(a, R.id.edit_newmobileCode, code("13800000066"));
		a.findViewById(R.id.butmobileok).performClick();
		awaitTip("手机号修改成功");
	}

	@Test
	public void aNewMobileBoundToAnotherAccountIsRefusedWithTheServersReason() throws Exception {
		UserMobileAmendActivity a = Robolectric.buildActivity(UserMobileAmendActivity.class).setup().get();
		// This number is bound to another seed account, so the server refuses to send a code to
		// it.
		type(a, R.id.txtnewmobileNo, "13800000002");
		a.findViewById(R.id.btnnewmobilecode).performClick();
		awaitTip("该手机号已被其他账户绑定");
		// After the refusal the field stays enabled, so another number can be entered.
		assertTrue(a.findViewById(R.id.txtnewmobileNo).isEnabled());
	}

	@Test
	public void middleTierWithoutAWalletAsksForAOneYearPolicy() throws Exception {
		IdentityAuthenticationChoiceActivity a = Robolectric.buildActivity(IdentityAuthenticationChoiceActivity.class).setup().get();
		// For a user without a wallet, the middle tier asks through a ConfirmDialog, and OK leads
		// to the screen offering UnionPay or the wallet.
		a.findViewById(R.id.identity_middle).performClick();
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您是否拥有保险期间在一年期以上的保单？", ((TextView) d.findViewById(R.id.txt_msg)).getText().toString());
		d.findViewById(R.id.btnOk).performClick();
		assertEquals(YizhangtongOrUnicopayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void middleTierListsItsBanksAndAuthenticatesAfterTheWallet() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		final YizhangtongOrUnicopayActivity a = Robolectric.buildActivity(YizhangtongOrUnicopayActivity.class).setup().get();
		final TextView banks = (TextView) a.findViewById(R.id.tv_unicopay_choice_annotation);
		// The bank note fills once the server's lists arrive, so the test waits for it to be
		// non-empty.
		TestSupport.await(() -> banks.getText().length() > 0);
		assertEquals("目前银联认证仅支持: 中国工商银行、中国建设银行、招商银行。", banks.getText().toString());
		assertEquals("目前一账通认证仅支持: 单笔限额5万、单笔限额5万、单笔限额5万。",
				((TextView) a.findViewById(R.id.tv_yizhangtong_choice_annotation)).getText().toString());
		// Each option only starts its activity, which is read back from the shadow; the wallet
		// option also leaves a dialog, clicked next.
		a.findViewById(R.id.rl_yizhangtongOrUnicopay_uni).performClick();
		assertEquals(UnionpayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.rl_yizhangtongOrUnicopay_yzt).performClick();
		assertEquals(loadYizhangTongActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick(); // the wallet's "操作完成"
		// This success text ends with a full stop, unlike the one the UnionPay screen shows.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
				&& "您已完成身份认证，并具有中级权限.".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString()));
	}

	@Test
	public void identityFormHandsTheElementsToTheCodeStep() throws Exception {
		// A second login switches to lihua01, whose details fill the form, so OK is clicked
		// without typing.
		TestSupport.login("lihua01", "qwe98765");
		IdentityAuthenticationActivity a = Robolectric.buildActivity(IdentityAuthenticationActivity.class).setup().get();
		assertEquals("李华", ((EditText) a.findViewById(R.id.name_text)).getText().toString());
		a.findViewById(R.id.userinfo_ok).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// If no activity was started, the failure message carries the last tip, the form's reason
		// for refusing.
		assertNotNull("refused: " + TestSupport.lastTip(), next);
		assertEquals(TestCodeIdentityActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("110101198505052345", next.getStringExtra("idNo"));
		// The sex extra carries the label, not a code.
		assertEquals("女", next.getStringExtra("sex"));
	}

	@Test
	public void codeStepAuthenticatesTheUser() throws Exception {
		// The extras mirror what the form hands on, as labels.
		Intent in = new Intent().putExtra("name", "张明").putExtra("sex", "男").putExtra("idType", "身份证")
				.putExtra("idNo", "110101198001011232").putExtra("birthDate", "1980-01-01").putExtra("mobile", "13800000001");
		TestCodeIdentityActivity a = Robolectric.buildActivity(TestCodeIdentityActivity.class, in).setup().get();
		type(a, R.id.mobile_text, "13800000001");
		a.findViewById(R.id.mobileCode_btn).performClick();
		// The sent tip comes from the app's resources, not a literal.
		awaitTip(a.getString(R.string.sms_code_sent));
		type(a, R.id.trendsCode_text, code("13800000001"));
		a.findViewById(R.id.mtnMobliCode_ok).performClick();
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertEquals("身份认证完成，可进行服务密码修改 ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		// the elements are kept as the codes the form reads back (the labels it showed would be blank there)
		TestSupport.login("zhangming", "abc12345");
		// Logging in again reloads the user, so the form shows what the server now holds.
		IdentityAuthenticationActivity form = Robolectric.buildActivity(IdentityAuthenticationActivity.class).setup().get();
		// The ID type reads back as its label and the male radio is ticked, matching what the code
		// step sent.
		assertEquals("身份证", ((TextView) form.findViewById(R.id.paperstype_text)).getText().toString());
		assertTrue(((android.widget.RadioButton) form.findViewById(R.id.radioGender_male)).isChecked());
	}

	/** The code step as the form hands it on: the elements the user typed, with their labels. */
	private TestCodeIdentityActivity codeStep(String name, String sex, String idNo, String birthDate, String mobile) {
		Intent in = new Intent().putExtra("name", name).putExtra("sex", sex).putExtra("idType", "身份证")
				.putExtra("idNo", idNo).putExtra("birthDate", birthDate).putExtra("mobile", mobile);
		TestCodeIdentityActivity a = Robolectric.buildActivity(TestCodeIdentityActivity.class, in).setup().get();
		// The mobile field is typed before asking, so the code goes to the number passed in.
		type(a, R.id.mobile_text, mobile);
		a.findViewById(R.id.mobileCode_btn).performClick();
		return a;
	}

	@Test
	public void aRefusedIdentityCheckLeavesTheUserUnauthenticated() throws Exception {
		TestSupport.login("wangfang", "abc12345");
		codeStep("王芳", "女", "110101199002023467", "1990-02-02", "13800000003"); // no policy of hers
		awaitTip("未找到与您的身份信息和手机号相符的保单");
		// Building this screen makes the app check the state again. Its not-authenticated prompt
		// shows the refusal left the user unchanged.
		Robolectric.buildActivity(BackLogWebActivity.class).setup();
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		assertEquals("您尚未进行身份认证", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
	}

	@Test
	public void theSeedUsersOwnElementsPassTheIdentityFormsChecks() throws Exception {
		for (String user : new String[] {"wangfang", "wanggang"}) { // not authenticated: the form checks the ID number
			TestSupport.login(user, "abc12345");
			Robolectric.buildActivity(com.eldevan.ebz.ui.policy.PolicyActivity.class).setup(); // tells the form the state
			// Type 0 in the session is the not-yet-authenticated state, and the form is built only
			// once the session holds it.
			TestSupport.await(() -> "0".equals(AppSession.getUserInfo().getType()));
			IdentityAuthenticationActivity a = Robolectric.buildActivity(IdentityAuthenticationActivity.class).setup().get();
			a.findViewById(R.id.userinfo_ok).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertNotNull(user + " refused: " + TestSupport.lastTip(), next);
			assertEquals(TestCodeIdentityActivity.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void theGenderLastTickedOnTheIdentityFormIsHandedOn() throws Exception {
		TestSupport.login("wangfang", "abc12345");
		Robolectric.buildActivity(com.eldevan.ebz.ui.policy.PolicyActivity.class).setup(); // tells the form the state
		TestSupport.await(() -> "0".equals(AppSession.getUserInfo().getType()));
		IdentityAuthenticationActivity a = Robolectric.buildActivity(IdentityAuthenticationActivity.class).setup().get();
		// Male is ticked first, then female; the sex handed on must be the last one ticked.
		a.findViewById(R.id.radioGender_male).performClick();
		a.findViewById(R.id.radioGender_female).performClick();
		a.findViewById(R.id.userinfo_ok).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull("refused: " + TestSupport.lastTip(), next);
		assertEquals("女", next.getStringExtra("sex"));
	}

	@Test
	public void servicePasswordIsChangedWithTheOldOneAndACode() throws Exception {
		// hasCustPwd true gives the form for a user who already has a service password, so it asks
		// for the old one.
		ValidateHasCustomerPwdActivity a = Robolectric.buildActivity(ValidateHasCustomerPwdActivity.class,
				new Intent().putExtra("hasCustPwd", "true")).setup().get();
		// Only the old password field goes through the safe keyboard, so only it is touched before
		// typing; the others are set directly.
		touchAndType(a, R.id.oldpassword, "123456");
		type(a, R.id.newpassword, "654321");
		type(a, R.id.affirmPassword, "654321");
		type(a, R.id.mobile_text_service_password, "13800000001");
		a.findViewById(R.id.mobileCode_btn).performClick();
		awaitTip(a.getString(R.string.sms_code_sent));
		type(a, R.id.trendsCode_text, code("13800000001"));
		a.findViewById(R.id.btnOK).performClick();
		awaitTip("服务密码修改成功");
		// A successful change finishes the screen.
		assertTrue(a.isFinishing());
	}
}
