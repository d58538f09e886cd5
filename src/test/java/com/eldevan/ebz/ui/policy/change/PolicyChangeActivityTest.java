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
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The change menu of the row, opened from the tab's first load after the user logs in. */
	static PolicyChangeActivity menu(String user, String password, int row) throws Exception {
		TestSupport.login(user, password);
		Intent change = MyPolicies.open().tap(row, R.id.btn_amend);
		assertEquals(PolicyChangeActivity.class.getName(), change.getComponent().getClassName());
		return Robolectric.buildActivity(PolicyChangeActivity.class, change).setup().get();
	}

	@Test
	public void theMenuOfTheTabsFirstLoadOffersThePolicysEntries() throws Exception {
		PolicyChangeActivity menu = menu("zhangming", "abc12345", 0);
		assertFalse(TestSupport.lastTip(), menu.isFinishing());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.hongliChange).getVisibility()); // not an nbps/obps policy
		// short renewal is for short-term (S) policies, the riders' stop for long-term (L) ones
		menu.findViewById(R.id.short_insurance_renew).performClick();
		assertEquals("该张保单不是短期险保单，无法办理短期险自动续保。", message());
		menu.findViewById(R.id.policystop).performClick();
		TestSupport.await(() -> shadowOf(menu).peekNextStartedActivity() != null);
		assertEquals(PolicyAddedStopActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void entriesTurnAwayALowLevelWithAMessage() throws Exception {
		PolicyChangeActivity menu = menu("lihua01", "qwe98765", 0); // her own policy, at level 2
		menu.findViewById(R.id.short_insurance_renew).performClick();
		assertEquals("您尚未达到三级权限，请先完成身份认证。", message());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
	}
}
