/*
 * Tests paying a renewal by policy against a server started before each test, after logging the
 * user in. The charge menu opened from a policy's row on the 我的保单 tab starts step one with the
 * policy number, and step one picks the bank when there is no wallet. Step two needs a bank, an
 * account number and the authorization checkbox before it submits, and the submission lands on the
 * failure page. A second test opens the success page on its own and checks that its back button
 * finishes it.
 */
package com.eldevan.ebz.ui.chargebypolicy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.MyPolicies;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeAboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Paying a renewal premium by policy: the items due, the bank to pay from, and the result screens. */
@RunWith(RobolectricTestRunner.class)
public class PolicyChargeStepOneActivityTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		// Logs in through the app's own LoginTask before each test, because MyPolicies.open shows
		// the tab for the user who is logged in.
		TestSupport.login("zhangming", "abc12345");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Polls for the next started activity, holding it in a one-element array so that the lambda
	 * can assign it; once it is found, the first half of the condition short-circuits, so later
	 * polls don't consume a further intent.
	 */
	private static Intent awaitNext(Activity a) throws Exception {
		Intent[] next = new Intent[1];
		TestSupport.await(() -> next[0] != null || (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void renewalPaidFromABankAccountEndsOnTheFailurePageWhilePayingIsNotRebuilt() throws Exception {
		PolicyChargeAboutActivity menu = Robolectric.buildActivity(PolicyChargeAboutActivity.class,
				MyPolicies.open().tap("P2019000001", R.id.btn_pay)).setup().get(); // the charge menu of the 我的保单 tab's row
		menu.findViewById(R.id.policyXuqi).performClick();
		Intent next = awaitNext(menu);
		assertEquals("P2019000001", next.getStringExtra("PolNo"));

		PolicyChargeStepOneActivity one = Robolectric.buildActivity(PolicyChargeStepOneActivity.class, next).setup().get();
		assertEquals("6000.00", text(one, R.id.policychargestepone_text_amount)); // the yearly premium due
		TestSupport.await(() -> ((CheckBox) one.findViewById(R.id.checkbox_bank)).isChecked()); // no wallet: the bank
		TestSupport.tap(one.findViewById(R.id.policychargestepone_btn_ok));
		// Step one is read without waiting, so its OK must start step two at once.
		next = shadowOf(one).getNextStartedActivity();
		assertEquals(PolicyChargeStepTwoActivity.class.getName(), next.getComponent().getClassName());

		PolicyChargeStepTwoActivity two = Robolectric.buildActivity(PolicyChargeStepTwoActivity.class, next).setup().get();
		assertEquals("张明", text(two, R.id.txtAcctName));
		TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the banks are loaded
		two.findViewById(R.id.btnBankName).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(0);
		((EditText) two.findViewById(R.id.txTacctNo)).setText("6222000000000001");
		two.findViewById(R.id.policychargesteptwo_btn_ok).performClick();
		// The first OK, before the authorization box is ticked, is refused with a tip; lastTip
		// reads the tip's custom view.
		assertEquals("请阅读并同意银行转账授权书", TestSupport.lastTip());
		((CheckBox) two.findViewById(R.id.CheckBox_shuoming)).setChecked(true);
		two.findViewById(R.id.policychargesteptwo_btn_ok).performClick();
		next = awaitNext(two);
		assertEquals(PolicyChargFailActivity.class.getName(), next.getComponent().getClassName());
		PolicyChargFailActivity fail = Robolectric.buildActivity(PolicyChargFailActivity.class, next).setup().get();
		assertEquals("交费失败", text(fail, R.id.charge_result_txt));
	}

	@Test
	public void successPageSaysPaidAndCloses() {
		PolicyChargSucessActivity done = Robolectric.buildActivity(PolicyChargSucessActivity.class).setup().get();
		assertEquals("交费成功", text(done, R.id.charge_result_txt));
		done.findViewById(R.id.charge_result_back).performClick();
		assertTrue(done.isFinishing());
	}
}
