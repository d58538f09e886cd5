/*
 * Checks the record screens of the investment-linked policy P2021000002 against data from
 * StandInServer. Setup binds it through addStepOne, verifyMobile and addStepTwo, opens the policy
 * centre and waits for its list, then finds the policy's position in PolicyCache. Each test opens
 * a screen with that position, may set a start date and query, then reads rows of the screen's
 * PullDownView list.
 */
package com.eldevan.ebz.ui.policy;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.testing.TestSupport;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The records of an investment-linked policy: accounts, applications, deals, flows, the account table. */
@RunWith(RobolectricTestRunner.class)
public class PolicyToulianRecordsTest {
	private StandInServer server;
	/**
	 * Starts at 0 in each test, since JUnit makes a new instance per test; setup counts it up to
	 * the policy's position.
	 */
	private int index;

	@Before
	public void bindTheInvestmentPolicy() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
		// The same map is reused, so each later call also sends the earlier keys: addStepTwo gets
		// polNo, mobile, smsCode and fiveElements.
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("polNo", "P2021000002");
		assertTrue(ApiClient.request("mobile/business/policyBinding.do?method=addStepOne", p).isSuccess());
		p.put("mobile", "13800000001");
		assertTrue(ApiClient.request("mobile/business/policyBinding.do?method=verifyMobile", p).isSuccess());
		// The code is read back from the server's store for that mobile once verifyMobile has
		// succeeded.
		p.put("smsCode", server.getStore().lastCode("13800000001"));
		Map<String, Object> five = new HashMap<String, Object>();
		five.put("name", "张明");
		five.put("idNo", "110101198001011232");
		p.put("fiveElements", five);
		assertTrue(ApiClient.request("mobile/business/policyBinding.do?method=addStepTwo", p).isSuccess());
		PolicyCache.cacheDefaultPolicies(null);
		PolicyActivity centre = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		ListView list = ((PullDownView) centre.findViewById(R.id.pull_down_view1)).getListView();
		// The search below reads PolicyCache.getPolicyList, so it runs only after the centre's
		// adapter holds more than two items.
		TestSupport.await(() -> list.getAdapter().getCount() > 2);
		// Stops at the first entry whose getType() equals the number; there is no bound, so a
		// missing policy runs past the end of the list.
		while (!"P2021000002".equals(PolicyCache.getPolicyList().get(index).getType())) {
			index++;
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Tests that need no second extra pass an empty name and 0.
	 */
	private <T extends Activity> T open(Class<T> screen, String extra, int value) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("policyIndex", index).putExtra(extra, value)).setup().get();
	}

	/**
	 * Waits for an adapter with at least one item, then builds row 0 through getView with no
	 * recycled view, so the row can be read without laying out the list.
	 */
	private static View firstRow(Activity a, int pullDown) throws Exception {
		ListView list = ((PullDownView) a.findViewById(pullDown)).getListView();
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list.getAdapter().getView(0, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void theAccountScreenListsTheFundAccounts() throws Exception {
		View row = firstRow(open(PolicyAccountInfoActivity.class, "", 0), R.id.pull_down_view_accountInfo);
		assertEquals("稳健型投资账户", text(row, R.id.accountInfo_fundName));
		assertEquals("1200.50", text(row, R.id.accountInfo_currUnit));
	}

	@Test
	public void theApplicationsOfAChosenPeriodAreListed() throws Exception {
		Activity a = open(PolicyApplyInfoActivity.class, "", 0);
		((TextView) a.findViewById(R.id.applyinfo_text_startdate)).setText("2025-01-01");
		// The query uses the start date typed above and whatever end date the screen already
		// shows.
		a.findViewById(R.id.applyinfo_but_query).performClick();
		View row = firstRow(a, R.id.applyinfo_listview);
		assertEquals("部分领取", text(row, R.id.applyinfo_reason));
		assertEquals("1000.00", text(row, R.id.applyinfo_applyAmount));
	}

	@Test
	public void theDealsOfAChosenPeriodAreListed() throws Exception {
		Activity a = open(PolicyDealInfoActivity.class, "", 0);
		((TextView) a.findViewById(R.id.dealInfo_text_startdate)).setText("2025-01-01");
		a.findViewById(R.id.dealInfo_but_query).performClick();
		View row = firstRow(a, R.id.dealInfo_listview);
		assertEquals("卖出", text(row, R.id.dealInfo_type));
		assertEquals("10.00", text(row, R.id.dealInfo_dealPrice));
	}

	@Test
	public void theFlowsOfAChosenPeriodAreListed() throws Exception {
		Activity a = open(PolicyFlowInfoActivity.class, "", 0);
		((TextView) a.findViewById(R.id.flowInfo_text_startdate)).setText("2025-01-01");
		a.findViewById(R.id.flowInfo_but_query).performClick();
		View row = firstRow(a, R.id.flowInfo_listview);
		assertEquals("保费", text(row, R.id.flowInfo_flowItem));
		assertEquals("10000.00", text(row, R.id.flowInfo_flowAmount));
		assertEquals("FL001", text(row, R.id.flowInfo_flowNo));
		assertEquals("2025-07-15", text(row, R.id.flowInfo_createDate));
	}

	@Test
	public void aQueryOfAnotherPeriodListsOnlyThatPeriodsFlows() throws Exception {
		Activity a = open(PolicyFlowInfoActivity.class, "", 0);
		((TextView) a.findViewById(R.id.flowInfo_text_startdate)).setText("2025-01-01");
		a.findViewById(R.id.flowInfo_but_query).performClick();
		ListView list = ((PullDownView) a.findViewById(R.id.flowInfo_listview)).getListView();
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		((TextView) a.findViewById(R.id.flowInfo_text_startdate)).setText("2025-08-01"); // after the one flow, of 2025-07-15
		a.findViewById(R.id.flowInfo_but_query).performClick();
		// The list still holds the first query's row, so waiting on the adapter would not show
		// whether the second query finished; awaitTasks waits for it before the count is read.
		TestSupport.awaitTasks();
		// list is the same view as before; its adapter now reflects the later period, which has no
		// flows.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void theAccountTableListsOnlyTheChosenPeriodsEntries() throws Exception {
		Activity a = open(PolicyAcctTableActivity.class, "inoutType", 1);
		// inoutType 1 gives this month's title; the second screen uses 2, the other period.
		assertEquals("本月出入账信息", ((TextView) a.findViewById(R.id.policyaccttableactivity_title)).getText().toString());
		Activity year = open(PolicyAcctTableActivity.class, "inoutType", 2);
		for (Activity shown : new Activity[] {a, year}) { // the account's one entry, of 2025-07, is in neither period
			ListView list = ((PullDownView) shown.findViewById(R.id.AcctTable_listview)).getListView();
			TestSupport.await(() -> list.getAdapter() != null);
			// When a ListView has headers or footers, getAdapter returns a wrapper whose count
			// includes them, so they are subtracted to leave only entry rows.
			assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		}
	}
}
