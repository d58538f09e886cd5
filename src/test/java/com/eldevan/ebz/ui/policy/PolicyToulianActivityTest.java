package com.eldevan.ebz.ui.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.PolicyListTask;
import com.eldevan.ebz.policy.task.WanNengAccountTask;
import com.eldevan.ebz.testing.TestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The investment-linked (toulian) and universal (wanneng) screens of a policy's detail. */
@RunWith(RobolectricTestRunner.class)
public class PolicyToulianActivityTest {
	private StandInServer server;
	private int index; // of P2021000002, the universal-life policy, in the cached list

	@Before
	public void logInWithTheUniversalPolicyBound() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("policyList", Collections.singletonList(Collections.singletonMap("polNo", "P2021000002")));
		assertTrue(ApiClient.request("mobile/business/policyBinding.do?method=addRelatedPolicy", p).isSuccess());
		new PolicyListTask(null, 2, "Q") {
			{
				queryPolicies();
			}
		};
		index = -1;
		for (PolicyProduct pp : PolicyCache.getPolicies()) {
			index++;
			if ("P2021000002".equals(pp.getType())) {
				break;
			}
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private Intent clicked(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(index, next.getIntExtra("policyIndex", -1));
		return next;
	}

	@Test
	public void toulianEntriesOpenTheirScreensForThePolicy() {
		Activity a = Robolectric.buildActivity(PolicyToulianActivity.class, new Intent().putExtra("policyIndex", index)).setup().get();
		int[] ids = {R.id.accountinfo, R.id.applyinfo, R.id.dealinfo, R.id.flowinfo, R.id.toulianstatement};
		Class<?>[] screens = {PolicyAccountInfoActivity.class, PolicyApplyInfoActivity.class, PolicyDealInfoActivity.class,
			PolicyFlowInfoActivity.class, PolicyToulianStatementActivity.class};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(screens[i].getName(), clicked(a, ids[i]).getComponent().getClassName());
		}
	}

	@Test
	public void wanNengEntriesOpenTheAccountTableForEachDirection() {
		Activity a = Robolectric.buildActivity(PolicyWanNengActivity.class, new Intent().putExtra("policyIndex", index)).setup().get();
		Intent in = clicked(a, R.id.accttable1);
		assertEquals(PolicyAcctTableActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(1, in.getIntExtra("inoutType", 0));
		assertEquals(2, clicked(a, R.id.accttable2).getIntExtra("inoutType", 0));
	}

	@Test
	public void theStatementOfAPeriodShowsItsFlows() throws Exception {
		Activity a = Robolectric.buildActivity(PolicyToulianStatementActivity.class, new Intent().putExtra("policyIndex", index)).setup().get();
		((TextView) a.findViewById(R.id.statement_text_startdate)).setText("2025-07-01"); // as the date pickers set them
		((TextView) a.findViewById(R.id.statement_text_enddate)).setText("2025-07-31");
		a.findViewById(R.id.statement_but_query).performClick();
		final WebView web = (WebView) a.findViewById(R.id.policyStatement_webview);
		TestSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("P2021000002") && page.contains("<td>2025-07-15</td><td>保费</td><td>10000.00</td>"));
	}

	@Test
	public void theUniversalAccountListsEachSettlementWithItsBalance() throws Exception {
		final PolicyDetailMessageActivity detail = Robolectric.buildActivity(PolicyDetailMessageActivity.class).get();
		final ResponseResult[] found = new ResponseResult[1];
		new WanNengAccountTask(detail, null) { // the account query the detail screen runs before it opens the list
			{
				found[0] = queryWanNengAccounts("P2021000002", "86");
			}
		};
		Activity a = Robolectric.buildActivity(PolicyWannengAccountActivity.class, new Intent().putExtra("policyIndex", index)
				.putParcelableArrayListExtra("wannengAccounts", (ArrayList) found[0].getObject())).setup().get();
		assertEquals("保单号：P2021000002", ((TextView) a.findViewById(R.id.pwa_policyno)).getText().toString());
		TableLayout table = (TableLayout) a.findViewById(R.id.pwa_detail_tl);
		assertEquals(2, table.getChildCount());
		TableRow row = (TableRow) table.getChildAt(1);
		assertEquals("2025-06-30", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("35210.88", ((TextView) row.getChildAt(1)).getText().toString());
	}
}
