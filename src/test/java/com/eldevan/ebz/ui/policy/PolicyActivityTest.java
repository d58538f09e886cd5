package com.eldevan.ebz.ui.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The policy centre: the user's bound policies, fetched from the server, fill its list; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {
	private StandInServer server;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
		PolicyCache.cacheDefaultPolicies(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theListShowsTheUsersPoliciesAndARowOpensItsDetail() throws Exception {
		PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		ListView list = ((PullDownView) activity.findViewById(R.id.pull_down_view1)).getListView();
		TestSupport.await(() -> list.getAdapter().getCount() > 1); // a row and the footer
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("P2019000001", ((TextView) row.findViewById(R.id.policy_no)).getText().toString());
		assertEquals("有效", ((TextView) row.findViewById(R.id.state_text)).getText().toString());
		assertEquals("尊敬的张明，您共有1份保单", ((TextView) activity.findViewById(R.id.policytitle_username)).getText().toString());

		row.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(PolicyDetailMessageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("P2019000001", PolicyCache.getPolicyList().get(detail.getIntExtra("policyIndex", -1)).getType());
	}
}
