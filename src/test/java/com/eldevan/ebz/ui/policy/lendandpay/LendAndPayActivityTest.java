package com.eldevan.ebz.ui.policy.lendandpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.branch.fengognsi.FengongsiApplicationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

	@Test
	public void lendReloadsTheLoanPoliciesThenOpensTheLendPage() throws Exception {
		LendAndPayActivity activity = Robolectric.buildActivity(LendAndPayActivity.class).setup().get();
		TestSupport.await(() -> PolicyCache.getLoanPolicies() != null); // a level-2 user's list is reloaded at once
		assertNull(shadowOf(activity).getNextStartedActivity());
		PolicyCache.cacheLoanPolicies(null);

		activity.findViewById(R.id.ebz_first_policy_lend_money).performClick();
		Intent[] next = new Intent[1];
		TestSupport.await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals("P2019000001", PolicyCache.getLoanPolicies().get(0).getType());
		assertEquals(FengongsiApplicationActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(LendPayConstantUtil.LEND_URL, next[0].getStringExtra("url"));
		assertEquals("保单借款", next[0].getStringExtra("name"));
	}
}
