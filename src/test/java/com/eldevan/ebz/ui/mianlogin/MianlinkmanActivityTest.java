/*
 * Tests the no-login contact change. The holder's data and mobile earn an SMS code, the code opens
 * the contact form, and the form's code step saves a change on the policy. The fill helpers tick
 * the consent row and type the four fields. toForm then asks for a code, types the one the server
 * stored and returns the intent the screen starts. codeStep builds the form from that intent,
 * makes a real change and returns the code screen, where an SMS code or the service password
 * confirms. The picker helpers read and tap the list in the latest dialog.
 */
package com.eldevan.ebz.ui.mianlogin;

import static com.eldevan.ebz.ui.mianlogin.MianLoginActivityTest.HOLDER;
import static com.eldevan.ebz.ui.mianlogin.MianLoginActivityTest.ID;
import static com.eldevan.ebz.ui.mianlogin.MianLoginActivityTest.MOBILE;
import static com.eldevan.ebz.ui.mianlogin.MianLoginActivityTest.POLICY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.testing.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Changing a policy's contacts without login: the linkman info's way in, the holder's elements, the SMS code, then the contact form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen: what is tapped must be on it
public class MianlinkmanActivityTest {
	/**
	 * Made in start and ended in stop, so each test has its own store of sent codes.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		// No user info means every screen here runs as not logged in.
		AppSession.setUserInfo(null);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Keeps the shared holder's policy, name and ID and varies only the mobile, as the
	 * other-mobile test needs.
	 */
	static void fill(Activity a, String mobile) {
		fill(a, POLICY, HOLDER, ID, mobile);
	}

	static void fill(Activity a, String policy, String holder, String id, String mobile) {
		a.findViewById(R.id.ll_CheckBox).performClick();
		((EditText) a.findViewById(R.id.et_policynumber)).setText(policy);
		((EditText) a.findViewById(R.id.et_name)).setText(holder);
		((EditText) a.findViewById(R.id.et_idcard)).setText(id);
		((EditText) a.findViewById(R.id.et_mobileNum)).setText(mobile);
	}

	@Test
	public void theHoldersCodeOpensTheContactFormWithThePolicysContacts() throws Exception {
		// toForm runs the whole holder check, so the intent's extras come from the server's
		// answer: the policy, its email and its mobile.
		Intent form = toForm();
		assertEquals(MianPolicyMtnHldCustInfoStepOneActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(POLICY, form.getStringExtra("polNo"));
		assertEquals("wangfang@example.com", form.getStringExtra("email"));
		assertEquals(MOBILE, form.getStringExtra("psnMobile"));
	}

	private Intent toForm() throws Exception {
		return toForm(POLICY, HOLDER, ID, MOBILE);
	}

	private Intent toForm(String policy, String holder, String id, final String mobile) throws Exception {
		final MianlinkmanActivity a = Robolectric.buildActivity(MianlinkmanActivity.class).setup().get();
		fill(a, policy, holder, id, mobile);
		// The code held before is noted, because a code left from an earlier request would
		// otherwise satisfy the wait at once.
		final String before = server.getStore().lastCode(mobile);
		TestSupport.tap(a.findViewById(R.id.btnGetmoblicCode));
		// All three must hold: a code is stored, it differs from the one before, and the screen
		// has shown the sent tip. So both the server and the screen are done.
		TestSupport.await(() -> server.getStore().lastCode(mobile) != null && !server.getStore().lastCode(mobile).equals(before)
				&& a.getString(R.string.sms_code_sent).equals(TestSupport.lastTip()));
		((EditText) a.findViewById(R.id.et_mobilecode)).setText(server.getStore().lastCode(mobile));
		// The code typed is the one just stored for this mobile, so confirming starts the form.
		TestSupport.tap(a.findViewById(R.id.btn_sure));
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The intent is returned without being run; callers build the form or the code step from
		// it.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The names the area picker shown last offers. */
	private static List<String> offered() {
		// Reads the latest dialog, so it must be called right after a picker opens; each row's
		// toString is taken as its name.
		ListAdapter rows = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			names.add(rows.getItem(i).toString());
		}
		return names;
	}

	private static void pick(int row) {
		// The click goes through the list's shadow, which runs the picker's item listener as a tap
		// on that row would.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(row);
	}

	@Test
	public void theContactFormsAddressPickersOfferTheProvincesThenTheirCitiesAndDistricts() throws Exception {
		MianPolicyMtnHldCustInfoStepOneActivity form = Robolectric.buildActivity(MianPolicyMtnHldCustInfoStepOneActivity.class, toForm()).setup().get();
		TestSupport.touch(form.findViewById(R.id.mtnhldcustinfo_txtaddress)); // unfolds the address's parts
		TestSupport.touch(form.findViewById(R.id.mtnhldcustinfo_txtaddress_province)); // a finger's first touch opens the picker
		assertEquals(Arrays.asList("北京市", "上海市", "广东省", "江苏省", "四川省", "内蒙古自治区"), offered());
		// Rows count from zero: 2 picks the third province. Then 1 picks its second city and its
		// second district, which the three fields show next.
		pick(2);
		assertEquals(Arrays.asList("广州市", "深圳市"), offered());
		pick(1);
		assertEquals(Arrays.asList("福田区", "南山区"), offered());
		pick(1);
		assertEquals("广东省", ((EditText) form.findViewById(R.id.mtnhldcustinfo_txtaddress_province)).getText().toString());
		assertEquals("深圳市", ((EditText) form.findViewById(R.id.mtnhldcustinfo_txtaddress_city)).getText().toString());
		assertEquals("南山区", ((EditText) form.findViewById(R.id.mtnhldcustinfo_txtaddress_district)).getText().toString());
		// Touching the city field lists the cities of the province already chosen, not the
		// provinces again.
		TestSupport.touch(form.findViewById(R.id.mtnhldcustinfo_txtaddress_city));
		assertEquals(Arrays.asList("广州市", "深圳市"), offered());
		// The picker is closed so the next touch reaches the form.
		ShadowDialog.getLatestDialog().dismiss();
		TestSupport.touch(form.findViewById(R.id.mtnhldcustinfo_txtaddress)); // folds them away
		// Once folded, the province field is not shown though it still exists.
		assertFalse(form.findViewById(R.id.mtnhldcustinfo_txtaddress_province).isShown());
	}

	@Test
	public void theLinkmanInfoLeadsThroughItsDetailToTheHoldersCheck() {
		MianlinkmaninfoActivity info = Robolectric.buildActivity(MianlinkmaninfoActivity.class).setup().get();
		// The info screen's OK leads to its detail, whose verify button leads on to the holder
		// check.
		info.findViewById(R.id.mtnhldcustinfo_btn_ok).performClick();
		Intent detail = shadowOf(info).getNextStartedActivity();
		assertEquals(MianlinkmaninfoCodeActivity.class.getName(), detail.getComponent().getClassName());
		MianlinkmaninfoCodeActivity code = Robolectric.buildActivity(MianlinkmaninfoCodeActivity.class, detail).setup().get();
		code.findViewById(R.id.btn_linkman_verify).performClick();
		assertEquals(MianlinkmanActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
		// The detail finishes as it starts the check, so going back does not return to it.
		assertTrue(code.isFinishing());
	}

	/** The contact form reached through the holder's code, a new telephone typed and submitted: the code step it opens. */
	private MianPolicyMtnHldCustInfoCodeActivity codeStep(Intent start) {
		MianPolicyMtnHldCustInfoStepOneActivity form = Robolectric.buildActivity(MianPolicyMtnHldCustInfoStepOneActivity.class, start).setup().get();
		// Submitting an untouched form gives the no-change tip.
		TestSupport.tap(form.findViewById(R.id.mtnhldcustinfo_btn_ok));
		assertEquals("您没有修改信息", TestSupport.lastTip());
		// A new area code and number make the form differ from the policy's contacts, so the next
		// submit goes on to the code step.
		TestSupport.tap(form.findViewById(R.id.mtnhldcustinfo_txtTelephone_district));
		((EditText) form.findViewById(R.id.mtnhldcustinfo_txtTelephone_district)).setText("010");
		TestSupport.tap(form.findViewById(R.id.mtnhldcustinfo_txtTelephone_number));
		((EditText) form.findViewById(R.id.mtnhldcustinfo_txtTelephone_number)).setText("65000000");
		TestSupport.tap(form.findViewById(R.id.mtnhldcustinfo_btn_ok));
		// The submit starts the code step at once, so the intent is read without waiting.
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(MianPolicyMtnHldCustInfoCodeActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MianPolicyMtnHldCustInfoCodeActivity.class, next).setup().get();
	}

	@Test
	public void aNewTelephoneIsSavedOnThePolicyAfterTheHoldersCode() throws Exception {
		final MianPolicyMtnHldCustInfoCodeActivity code = codeStep(toForm());
		// The code from the holder check is noted, so the wait below needs a newer one.
		final String sent = server.getStore().lastCode(MOBILE);
		View sms = code.findViewById(R.id.trendsCode_text), password = code.findViewById(R.id.serveCode_text);
		assertTrue(password.isShown() && !sms.isShown()); // it opens on the service password, as its keyboard
		// On the password tab the SMS field and the code button stay hidden.
		TestSupport.tap(code.findViewById(R.id.serveCode_txt));
		assertTrue(password.isShown() && !sms.isShown() && !code.findViewById(R.id.mobileCode_btn).isShown());
		// The code tab swaps them: the SMS field shows and the password field hides.
		TestSupport.tap(code.findViewById(R.id.mobileCode_txt));
		assertTrue(sms.isShown() && !password.isShown());
		TestSupport.tap(code.findViewById(R.id.mobileCode_btn));
		// Waits for the store's code for MOBILE to change, since the holder check's code is still
		// there.
		TestSupport.await(() -> !sent.equals(server.getStore().lastCode(MOBILE)));
		TestSupport.tap(code.findViewById(R.id.trendsCode_text));
		((EditText) code.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode(MOBILE));
		TestSupport.tap(code.findViewById(R.id.mtnMobliCode_ok));
		// Success is seen only as the saved tip; the policy itself is not read back.
		TestSupport.await(() -> "保单信息修改成功!".equals(TestSupport.lastTip()));
	}

	@Test
	public void theHoldersServicePasswordAllowsTheChangeAndAWrongOneIsRefused() throws Exception {
		// P2019000001's holder 张明 is the user zhangming, whose service password is 123456
		MianPolicyMtnHldCustInfoCodeActivity code = codeStep(toForm("P2019000001", "张明", "110101198001011232", "13800000001"));
		// The service password field is the one the code screen opens on. A wrong password is
		// refused, and the same screen accepts the right one after it.
		EditText password = (EditText) code.findViewById(R.id.serveCode_text);
		password.setText("654321");
		TestSupport.tap(code.findViewById(R.id.mtnMobliCode_ok));
		TestSupport.await(() -> "服务密码错误".equals(TestSupport.lastTip()));
		password.setText("123456");
		TestSupport.tap(code.findViewById(R.id.mtnMobliCode_ok));
		TestSupport.await(() -> "保单信息修改成功!".equals(TestSupport.lastTip()));
	}

	@Test
	public void aNewMobileOnTheFormGetsItsCodeAndIsKeptForIt() throws Exception {
		MianPolicyMtnHldCustInfoStepOneActivity form = Robolectric.buildActivity(MianPolicyMtnHldCustInfoStepOneActivity.class, toForm()).setup().get();
		assertFalse(form.findViewById(R.id.mtnhldcustinfo_txtmobilecode).isShown()); // the policy's own mobile wants no code
		((EditText) form.findViewById(R.id.mtnhldcustinfo_txtmobile)).setText("13900000066");
		TestSupport.tap(form.findViewById(R.id.btnGetmoblicCode));
		// The code is asked for the new number, so the store holds one under it.
		TestSupport.await(() -> server.getStore().lastCode("13900000066") != null);
		// the answer says a code went to the new mobile: the screen keeps the number it went to
		TestSupport.await(() -> !form.findViewById(R.id.mtnhldcustinfo_txtmobile).isFocusable());
	}

	@Test
	public void anotherMobileGetsNoCodeAndEditsAfterTheCodeAskForANewOne() throws Exception {
		final MianlinkmanActivity a = Robolectric.buildActivity(MianlinkmanActivity.class).setup().get();
		// This mobile is not the policy's, so the server refuses to send a code and gives the
		// mismatch tip.
		fill(a, "13900000000");
		a.findViewById(R.id.btnGetmoblicCode).performClick();
		TestSupport.await(() -> "手机号与保单预留手机号不符".equals(TestSupport.lastTip()));
		((EditText) a.findViewById(R.id.et_mobileNum)).setText(MOBILE);
		a.findViewById(R.id.btnGetmoblicCode).performClick();
		// With the policy's own mobile the code is sent.
		TestSupport.await(() -> a.getString(R.string.sms_code_sent).equals(TestSupport.lastTip()));
		((EditText) a.findViewById(R.id.et_name)).setText("王芳芳");
		((EditText) a.findViewById(R.id.et_mobilecode)).setText(server.getStore().lastCode(MOBILE));
		// The name changed after the code went out, so the screen refuses with the changed-data
		// tip. The assert reads it without waiting, and the code field's value is not used.
		a.findViewById(R.id.btn_sure).performClick();
		assertEquals("您输入的信息已发生变动，请重新获取验证信息", TestSupport.lastTip());
	}
}
