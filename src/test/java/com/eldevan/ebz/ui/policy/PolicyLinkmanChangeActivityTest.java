/*
 * Tests changing a holder's contact details for a user bound to two policies, on a phone-sized
 * screen and against a server started per test. Setup logs in, binds P2021000002 through an API
 * call, and opens the user's policy tab. stepOne goes from P2019000001's change menu to step one
 * of the change. linkmanScreen then enters a new mobile (and e-mail) with their codes and answers
 * yes to changing other policies. linkmanConfirmed also presses OK on the list of the other
 * policies. The tests check which policies the static
 * PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1 holds, how the code screen switches
 * between its modes, and read the contact back through the API. Further tests cover the wallet
 * path, and step three with no related policies.
 */
package com.eldevan.ebz.ui.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.testing.MyPolicies;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;
import com.eldevan.ebz.ui.dialog.ConfirmDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Changing the holder's contact: the other policies it also goes to, then the code that confirms it for all of them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen: what is tapped must be on it
public class PolicyLinkmanChangeActivityTest {
	/**
	 * Started before each test and stopped after it; its store gives the codes sent to a mobile or
	 * e-mail.
	 */
	private StandInServer server;
	/** zhangming's 我的保单 tab, listing both his policies. */
	private MyPolicies policies;

	@Before
	public void logInWithTwoPolicies() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
		Map<String, Object> p = new HashMap<String, Object>();
		// A single-item list of one map, naming the policy to bind as related.
		p.put("policyList", Collections.singletonList(Collections.singletonMap("polNo", "P2021000002")));
		// The call is made directly, and the test stops at once if binding fails, so every test
		// starts with both policies.
		assertTrue(ApiClient.request("mobile/business/policyBinding.do?method=addRelatedPolicy", p).isSuccess());
		policies = MyPolicies.open();
	}

	@After
	public void stopServer() throws Exception {
		Thread.sleep(1500); // Toaster shows each tip again a second later from a timer thread: let it land before the test's teardown
		server.stop();
	}

	/** Step one of the change, opened from the change menu of P2019000001's row (it starts the change's state). */
	private Activity stepOne() throws Exception {
		// tap returns the intent that the row's change button starts, and the change menu is built
		// from it.
		Activity menu = Robolectric.buildActivity(PolicyChangeActivity.class, policies.tap("P2019000001", R.id.btn_amend)).setup().get();
		menu.findViewById(R.id.change_linkman).performClick();
		// The menu's entry starts step one asynchronously.
		TestSupport.await(() -> shadowOf(menu).peekNextStartedActivity() != null);
		final Activity a = Robolectric.buildActivity(PolicyMtnHldCustInfoStepOneActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		// Step one is ready once its mobile field has been filled with the holder's current
		// number.
		TestSupport.await(() -> ((TextView) a.findViewById(R.id.mtnhldcustinfo_txtmobile)).length() > 0);
		return a;
	}

	@Test
	public void stepOneShowsTheHoldersIdentityAndCurrentContact() throws Exception {
		Activity a = stepOne();
		assertEquals("保单身份-投被保人", ((TextView) a.findViewById(R.id.custtype)).getText().toString()); // his part in it: holder and insured (3)
		assertEquals("13800000001", ((TextView) a.findViewById(R.id.mtnhldcustinfo_txtmobile)).getText().toString());
		assertFalse(a.findViewById(R.id.fanxiqian_if_no_limit).isShown()); // his identity's date (2035) is valid: kept
		assertFalse(a.findViewById(R.id.mtnhldcustinfo_txtmobilecode).isShown()); // his own mobile wants no code
	}

	@Test
	public void theAddressPickersOpenAtAFingersFirstTouch() throws Exception {
		Activity a = stepOne();
		TestSupport.touch(a.findViewById(R.id.mtnhldcustinfo_txtaddress)); // unfolds the address's parts
		TestSupport.touch(a.findViewById(R.id.mtnhldcustinfo_txtaddress_province));
		// The province picker is a dialog with a list; its first item is checked.
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals("北京市", rows.getAdapter().getItem(0).toString());
		shadowOf(rows).performItemClick(2); // 广东省: its cities' picker follows
		// Dismissing the province picker leaves the city picker that followed it as the latest
		// dialog.
		ShadowDialog.getLatestDialog().dismiss();
		Object cities = ShadowDialog.getLatestDialog();
		TestSupport.touch(a.findViewById(R.id.mtnhldcustinfo_txtaddress_city));
		// Touching the city field opens a new picker rather than reusing the one just shown.
		assertNotSame(cities, ShadowDialog.getLatestDialog());
		// Item 1 of the city list for the province picked at index 2.
		assertEquals("深圳市", ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getAdapter().getItem(1).toString());
		ShadowDialog.getLatestDialog().dismiss();
		TestSupport.touch(a.findViewById(R.id.mtnhldcustinfo_txtaddress)); // folds them away
		assertFalse(a.findViewById(R.id.mtnhldcustinfo_txtaddress_province).isShown());
	}

	/** Step one with a new mobile and its code (and a new e-mail and its code, if given), then "yes" to changing other policies too: the list of the other policies. */
	private Activity linkmanScreen(String email) throws Exception {
		final Activity one = stepOne();
		((EditText) one.findViewById(R.id.mtnhldcustinfo_txtmobile)).setText("13900000009");
		// A new mobile needs a code; the code is sent to it and read from the server's store.
		TestSupport.tap(one.findViewById(R.id.btnGetmoblicCode));
		TestSupport.await(() -> server.getStore().lastCode("13900000009") != null);
		TestSupport.awaitTasks(); // the send's answer, which empties the code field, lands first
		((EditText) one.findViewById(R.id.mtnhldcustinfo_txtmobilecode)).setText(server.getStore().lastCode("13900000009"));
		if (email != null) {
			((EditText) one.findViewById(R.id.mtnhldcustinfo_txtemail)).setText(email);
			TestSupport.tap(one.findViewById(R.id.btnGetemailCode));
			// The e-mail code is also looked up by address in the server's store.
			TestSupport.await(() -> server.getStore().lastCode(email) != null);
			TestSupport.awaitTasks();
			((EditText) one.findViewById(R.id.mtnhldcustinfo_txtemailcode)).setText(server.getStore().lastCode(email));
		}
		TestSupport.tap(one.findViewById(R.id.mtnhldcustinfo_btn_ok));
		// OK on step one raises a confirm dialog, asking whether other policies should change too.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("您是否选择其它保单同时进行修改？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		// Answering yes starts the list screen of the other policies.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		Intent toLinkman = shadowOf(one).getNextStartedActivity();
		assertEquals(PolicyLinkmanChangeActivity.class.getName(), toLinkman.getComponent().getClassName());

		Activity a = Robolectric.buildActivity(PolicyLinkmanChangeActivity.class, toLinkman).setup().get();
		ListView others = (ListView) a.findViewById(R.id.listview);
		// Only the related policy is listed; the one being changed is not a row.
		assertEquals(1, others.getAdapter().getCount());
		return a;
	}

	/** The list of the other policies, then OK on them; what that OK opens. */
	private Intent linkmanConfirmed(String email) throws Exception {
		Activity a = linkmanScreen(email);
		// OK on the list starts the code screen.
		a.findViewById(R.id.btnOk).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void tappingAnOtherPolicysBoxLeavesItOutOfTheChange() throws Exception {
		Activity a = linkmanScreen(null);
		ListView others = (ListView) a.findViewById(R.id.listview);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: the rows are laid out
		// The checkbox inside the first laid-out row.
		View box = others.getChildAt(0).findViewById(R.id.checkbox);
		Rect r = new Rect();
		box.getDrawingRect(r);
		// Turns the box's own rectangle into the list's coordinates, so the touch lands on the
		// box's centre as the list sees it.
		others.offsetDescendantRectToMyCoords(box, r);
		long t = SystemClock.uptimeMillis();
		// A real down and up pair goes through the list's own touch handling, rather than a click
		// on the box itself.
		others.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		others.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		ShadowLooper.idleMainLooper();
		// The box starts checked, and the touch unchecks it.
		assertFalse(((CheckBox) box).isChecked());
		a.findViewById(R.id.btnOk).performClick();
		assertEquals(1, PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.size()); // the policy being changed only
	}

	@Test
	public void theOtherPoliciesGoWithTheChangeToTheCodeScreen() throws Exception {
		Intent next = linkmanConfirmed(null);
		assertEquals(PolicyMtnHldCustInfoCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000009", next.getStringExtra("t_mobile"));
		// The policy being changed and the related one.
		assertEquals(2, PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.size());
	}

	@Test
	public void theCodeChangesTheMobileAndEmailOnEveryChosenPolicyAndClosesTheSteps() throws Exception {
		// With an e-mail given, the code screen confirms both the new mobile and the new e-mail.
		final Activity a = Robolectric.buildActivity(PolicyMtnHldCustInfoCodeActivity.class, linkmanConfirmed("zm@example.org")).setup().get();
		View sms = a.findViewById(R.id.trendsCode_text), password = a.findViewById(R.id.serveCode_text);
		assertTrue(password.isShown() && !sms.isShown() && !a.findViewById(R.id.mobileCode_btn).isShown()); // the page opens on the service password
		TestSupport.tap(a.findViewById(R.id.mobileCode_txt));
		assertTrue(sms.isShown() && !password.isShown());
		TestSupport.tap(a.findViewById(R.id.serveCode_txt));
		assertTrue(password.isShown() && !sms.isShown());
		TestSupport.tap(a.findViewById(R.id.mobileCode_txt));
		TestSupport.tap(a.findViewById(R.id.mobileCode_btn));
		// The code goes to the holder's current mobile, not the new one.
		TestSupport.await(() -> server.getStore().lastCode("13800000001") != null);
		((EditText) sms).setText(server.getStore().lastCode("13800000001"));
		TestSupport.tap(a.findViewById(R.id.mtnMobliCode_ok));
		// The code screen finishes once the change has been accepted.
		TestSupport.await(() -> a.isFinishing());
		// Each policy's contact is read back from the server; both must carry the new mobile and
		// e-mail.
		for (String polNo : new String[] {"P2019000001", "P2021000002"}) {
			Map<String, Object> q = Collections.<String, Object>singletonMap("polNo", polNo);
			Map<String, Object> contact = ApiClient.request("mobile/business/policyQuery.do?method=mtnMdfConInfo", q).getData();
			assertEquals("13900000009", contact.get("psnMobile"));
			assertEquals("zm@example.org", contact.get("email"));
		}
	}

	@Test
	public void theWalletFlowOffersEveryListedPolicyForTheWalletMobile() {
		Constants.mobileNo = "13800000001"; // as the policy list's wallet query leaves it
		// With the wallet flag, step one starts the wallet screen during setup, before anything is
		// entered.
		Activity one = Robolectric.buildActivity(PolicyMtnHldCustInfoStepOneActivity.class,
				new Intent().putExtra("flag", Constants.FLAG_YIZHANGTONG)).setup().get();
		Intent toWallet = shadowOf(one).getNextStartedActivity();
		assertEquals(PolicyLinkmanChange_YiZhangTongActivity.class.getName(), toWallet.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(PolicyLinkmanChange_YiZhangTongActivity.class, toWallet).setup().get();
		assertEquals("13800000001", ((TextView) a.findViewById(R.id.tv_guoshouqianbaonumber)).getText().toString());
		// Every policy in the list is offered for the wallet mobile.
		assertEquals(2, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
		a.findViewById(R.id.btnOk).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PolicyMtnHldCustInfoCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000001", next.getStringExtra("t_mobile"));
		// After OK, both policies are held for the change.
		assertEquals(2, PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.size());
	}

	@Test
	public void stepThreeWithoutRelatedPoliciesSaysTheChangeWentWrong() {
		Robolectric.buildActivity(PolicyMtnHldCustInfoStepThreeActivity.class).setup(); // no task fills the related policies
		// Step three shows this tip when it has no related policies.
		assertEquals("修改客户资料出现异常", TestSupport.lastTip());
	}

	@Test
	public void stepThreeWithoutRelatedPoliciesAsksForAChoiceOnAmend() {
		Activity a = Robolectric.buildActivity(PolicyMtnHldCustInfoStepThreeActivity.class).setup().get();
		a.findViewById(R.id.policylisting_btnAmend).performClick();
		// Pressing amend with nothing chosen shows a dialog asking the user to choose a policy.
		assertEquals("请选择要修改的保单", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
	}
}
