/*
 * Robolectric tests of the policy change menu. Each test logs a user in, taps a row's amend button
 * in the 我的保单 tab through MyPolicies, and builds PolicyChangeActivity from the intent that tap
 * queues. It then clicks one entry and checks either the dialog text, read through message(), or
 * the next activity started. A server is started before each test and stopped after it. The two
 * menu helpers differ in how the row is chosen: the three-argument one logs in itself and takes a
 * row position, while the other takes a MyPolicies the caller already opened and a policy number.
 */
package com.eldevan.ebz.ui.policy.change;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.MyPolicies;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeAboutActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The change menu, opened from a row of the 我的保单 tab: each entry checks the policy and the user's level before it opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PolicyChangeActivityTest {
	/**
	 * Set by start and cleared by stop around each test; the holder test passes it to a helper
	 * from another test class so that helper can bind a policy.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		// JUnit runs this even when the test fails, so every server started in start is stopped.
		server.stop();
	}

	/** The change menu of the row, opened from the tab's first load after the user logs in. */
	static PolicyChangeActivity menu(String user, String password, int row) throws Exception {
		// The login must come before the tab opens, because the tab's load fills the list from the
		// logged-in session.
		TestSupport.login(user, password);
		Intent change = MyPolicies.open().tap(row, R.id.btn_amend);
		// Fails here if the amend button opened some other screen, before anything is built from
		// the intent.
		assertEquals(PolicyChangeActivity.class.getName(), change.getComponent().getClassName());
		// setup drives the activity through create, start and resume, so its entries are laid out
		// and clickable when it is returned.
		return Robolectric.buildActivity(PolicyChangeActivity.class, change).setup().get();
	}

	@Test
	public void theMenuOfTheTabsFirstLoadOffersThePolicysEntries() throws Exception {
		PolicyChangeActivity menu = menu("zhangming", "abc12345", 0);
		// The last tip is the failure message, so if the menu closed itself at once, the assertion
		// shows why.
		assertFalse(TestSupport.lastTip(), menu.isFinishing());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.hongliChange).getVisibility()); // not an nbps/obps policy
		// short renewal is for short-term (S) policies, the riders' stop for long-term (L) ones
		menu.findViewById(R.id.short_insurance_renew).performClick();
		assertEquals("该张保单不是短期险保单，无法办理短期险自动续保。", message());
		menu.findViewById(R.id.policystop).performClick();
		// The rider-stop screen is started after asynchronous work, so the test polls until an
		// intent is queued instead of reading it at once.
		TestSupport.await(() -> shadowOf(menu).peekNextStartedActivity() != null);
		assertEquals(PolicyAddedStopActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void entriesTurnAwayALowLevelWithAMessage() throws Exception {
		PolicyChangeActivity menu = menu("lihua01", "qwe98765", 0); // her own policy, at level 2
		menu.findViewById(R.id.short_insurance_renew).performClick();
		// A level below three gets a dialog and nothing else; the null check below confirms that
		// no screen was started.
		assertEquals("您尚未达到三级权限，请先完成身份认证。", message());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	/** The change menu of the policy's row in the tab. */
	private static PolicyChangeActivity menu(MyPolicies policies, String polNo) {
		// The caller must already have logged in and opened the tab; the row is found by its
		// policy number, not its position.
		return Robolectric.buildActivity(PolicyChangeActivity.class, policies.tap(polNo, R.id.btn_amend)).setup().get();
	}

	@Test
	public void aShortTermPolicyOpensShortRenewalWithItsNumberAndHasNoRidersToStop() throws Exception {
		TestSupport.login("zhaolei", "abc12345");
		MyPolicies policies = MyPolicies.open();
		PolicyChangeActivity menu = menu(policies, "P2026000007");
		menu.findViewById(R.id.short_insurance_renew).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(PolicyShortRenewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("P2026000007", next.getStringExtra("polNo"));
		// The renewal screen gets both the number and the row's position in the tab, and the two
		// must point at the same policy.
		assertEquals(policies.position("P2026000007"), next.getIntExtra("policyIndex", -1));
		menu.findViewById(R.id.policystop).performClick();
		// The same menu refuses the rider stop for this short-term policy.
		assertEquals("您选定的保单无法申请附加险终止续保，如有疑问请致电400-000-0000。", message());
	}

	@Test
	public void anNbpsPolicyHidesTheBonusAndShortRenewalEntries() throws Exception {
		TestSupport.login("zhaolei", "abc12345");
		PolicyChangeActivity menu = menu(MyPolicies.open(), "P2017000005");
		// GONE rather than INVISIBLE, so the hidden entries take no room in the menu.
		assertEquals(View.GONE, menu.findViewById(R.id.hongliChange).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.short_insurance_renew).getVisibility());
	}

	@Test
	public void shortRenewalTurnsAwayTheInsuredWhoIsNotTheHolder() throws Exception {
		// The list comes from a helper that binds a policy on which this user is the insured but
		// not the holder, so the holder check turns the renewal away.
		PolicyChangeActivity menu = menu(PolicyChargeAboutActivityTest.lihuaBindsHerAnnuity(server), "P2015000008");
		menu.findViewById(R.id.short_insurance_renew).performClick();
		assertEquals("您不是保单的投保人，无权办理短期险自动续保业务。", message());
	}

	/**
	 * Reads the newest dialog's message view. If no dialog was ever shown, getLatestDialog returns
	 * null and the call throws. If the newest dialog has already closed, the isShowing assertion
	 * fails, so a stale message is never taken for the current one.
	 */
	static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
	}
}
