/*
 * Tests the lend-and-repay entry point against a fresh server with one seed user logged in.
 * Opening LendAndPayActivity reloads the user's loan policies into PolicyCache, and the lend tap
 * reloads them again before starting FengongsiApplicationActivity with LEND_URL. Below the middle
 * level the reload is refused with a ConfirmDialog, whose OK button starts
 * IdentityAuthenticationChoiceActivity instead. verifyBankCard raises the level by running
 * SendBankCodeTask and then VerifyBankCardTask, which needs the code the first task made the
 * server store.
 */
package com.eldevan.ebz.ui.policy.lendandpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.task2.SendBankCodeTask;
import com.eldevan.ebz.task2.VerifyBankCardTask;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.branch.fengognsi.FengongsiApplicationActivity;
import com.eldevan.ebz.ui.dialog.ConfirmDialog;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Lend and repay: a tap reloads the user's loan policies, then opens the lend or repay service page. */
@RunWith(RobolectricTestRunner.class)
public class LendAndPayActivityTest {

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

	/** zhangming's bank card verified as UnionPay does it, which gives him the middle level a loan needs. */
	private void verifyBankCard() throws Exception {
		// A bare Activity is enough as the tasks' host; only their callbacks are used.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ResponseResult[] out = new ResponseResult[1];
		new SendBankCodeTask(host, r -> out[0] = r).execute("13800000001");
		TestSupport.await(() -> out[0] != null);
		// The slot is cleared, so the next wait sees only the verification's reply and not the
		// code request's.
		out[0] = null;
		new VerifyBankCardTask(host, r -> out[0] = r).execute("张明", "6222000000000009", "0102", "13800000001",
				"中国工商银行", "110101198001011232", server.getStore().lastCode("13800000001"));
		TestSupport.await(() -> out[0] != null);
		// The server's message is the failure text, so a refused verification shows its reason.
		assertTrue(out[0].getMessage(), out[0].isSuccess());
	}

	@Test
	public void lendReloadsTheLoanPoliciesThenOpensTheLendPage() throws Exception {
		verifyBankCard();
		LendAndPayActivity activity = Robolectric.buildActivity(LendAndPayActivity.class).setup().get();
		TestSupport.await(() -> PolicyCache.getLoanPolicies() != null); // a level-2 session's list is reloaded at once
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The cache is cleared, so the list checked after the tap is the one the tap reloaded and
		// not the one from the start.
		PolicyCache.cacheLoanPolicies(null);

		activity.findViewById(R.id.ebz_first_policy_lend_money).performClick();
		Intent[] next = new Intent[1];
		TestSupport.await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		// The first cached loan policy carries the policy number in its type field.
		assertEquals("P2019000001", PolicyCache.getLoanPolicies().get(0).getType());
		assertEquals(FengongsiApplicationActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(LendPayConstantUtil.LEND_URL, next[0].getStringExtra("url"));
		assertEquals("保单借款", next[0].getStringExtra("name"));
	}

	@Test
	public void belowTheMiddleLevelTheLoanListIsRefusedAndAnUpgradeIsOffered() throws Exception {
		LendAndPayActivity activity = Robolectric.buildActivity(LendAndPayActivity.class).setup().get();
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog); // the start's reload is refused
		Dialog first = ShadowDialog.getLatestDialog();
		assertEquals("您当前的权限等级无法办理，是否进行权限升级？",
				((TextView) first.findViewById(R.id.txt_msg)).getText().toString());
		// The start's dialog is dismissed and kept, so the wait below can tell the tap's new
		// dialog apart from it.
		first.dismiss();

		activity.findViewById(R.id.ebz_first_policy_lend_money).performClick();
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog() != first);
		// Accepting the upgrade starts the identity-authentication choice screen synchronously.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(IdentityAuthenticationChoiceActivity.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity()); // no lend page
	}
}
