/*
 * Covers the policy centre and the screens it leads to, each run as a logged-in test account
 * against a local server started per test. The areas are: the bound list and a row's detail, the
 * binding list and the code a binding may need, payouts and menus per policy, search and role
 * filters, pull-down reload, the full list, binding and unbinding from a row, the change menu, and
 * back-to-top. Screens pass policies to each other as indices into PolicyCache's static list, so
 * tests wait for the cache to fill before acting on it.
 */
package com.eldevan.ebz.ui.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.policy.binding.TestCodeRemoveActivity;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;
import com.eldevan.ebz.ui.policy.change.PolicyHongliActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The policy centre: the user's bound policies, fetched from the server, fill its list; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {
	private StandInServer server;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
		// PolicyCache is static and outlives a test, so its default policies are set to null
		// before each test's screens run.
		PolicyCache.cacheDefaultPolicies(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theListShowsTheUsersPoliciesAndARowOpensItsDetail() throws Exception {
		// setup runs the screen through create, start and resume, which begins the list load. The
		// assertions wait for that load through await.
		PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		ListView list = ((PullDownView) activity.findViewById(R.id.pull_down_view1)).getListView();
		TestSupport.await(() -> list.getAdapter().getCount() > 1); // a row and the footer
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("P2019000001", ((TextView) row.findViewById(R.id.policy_no)).getText().toString());
		assertEquals("有效", ((TextView) row.findViewById(R.id.state_text)).getText().toString());
		// The title builds its greeting from the user's name and the number of policies loaded,
		// which is one here.
		assertEquals("尊敬的张明，您共有1份保单", ((TextView) activity.findViewById(R.id.policytitle_username)).getText().toString());

		row.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(PolicyDetailMessageActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries only an index into the cached list. There getType holds the
		// policy number, so the index must point at the tapped policy.
		assertEquals("P2019000001", PolicyCache.getPolicyList().get(detail.getIntExtra("policyIndex", -1)).getType());
		TestSupport.await(() -> PolicyCache.detailLoaded); // the detail's load ends within this test, not in the next one's start
	}

	@Test
	public void theBindingScreenOffersTheUsersUnboundPolicies() throws Exception {
		// The binding screen leaves out policies that are already bound, so the centre is opened
		// first and its products are awaited.
		Robolectric.buildActivity(PolicyActivity.class).setup(); // fills the bound policies
		TestSupport.await(() -> PolicyCache.getPolicyProducts() != null);
		PolicyBindingActivity binding = Robolectric.buildActivity(PolicyBindingActivity.class).setup().get();
		ListView list = (ListView) binding.findViewById(R.id.listview);
		TestSupport.await(() -> list.getAdapter().getCount() == 1); // P2019000001, bound already, is left out
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("P2021000002", ((TextView) row.findViewById(R.id.policyNo)).getText().toString());
		assertEquals("有效", ((TextView) row.findViewById(R.id.polStatus)).getText().toString());

		// Confirming before any row is checked must stop with a tip asking the user to choose a
		// policy.
		binding.findViewById(R.id.btnOk).performClick();
		assertEquals("请选择保单", TestSupport.lastTip());
		row.performClick();
		// A row click both checks the row's box and records the policy as the cache's selected
		// one.
		assertTrue(((android.widget.CheckBox) row.findViewById(R.id.checkbox)).isChecked());
		assertEquals("P2021000002", PolicyCache.getSelectedPolicy().getPolicyNo());
	}

	@Test
	public void bindingAPolicyWhoseHolderHasAnotherMobileAsksForACodeToThatMobile() throws Exception {
		// This second login replaces the one made in setup for the rest of the test.
		TestSupport.login("lihua01", "qwe98765");
		Robolectric.buildActivity(PolicyActivity.class).setup(); // fills the bound policies
		TestSupport.await(() -> PolicyCache.getPolicyProducts() != null);
		PolicyBindingActivity binding = Robolectric.buildActivity(PolicyBindingActivity.class).setup().get();
		ListView list = (ListView) binding.findViewById(R.id.listview);
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("P2015000008", ((TextView) row.findViewById(R.id.policyNo)).getText().toString()); // an annuity she is the insured of
		row.performClick();
		binding.findViewById(R.id.btnOk).performClick();
		// The code screen is started asynchronously, so the test polls with peek. Peek leaves the
		// intent in place for the following get.
		TestSupport.await(() -> shadowOf(binding).peekNextStartedActivity() != null);
		Intent code = shadowOf(binding).getNextStartedActivity();
		assertEquals(com.eldevan.ebz.ui.policy.binding.TestCodePolicyActivity.class.getName(), code.getComponent().getClassName());
		assertEquals("13800000012", code.getStringExtra("mobile")); // the one the policy holds for her, not her login's
	}

	/** zhaolei (level 4) in the policy centre, its list pulled down from the server: the index of each of his policies in force. */
	public static java.util.Map<String, Integer> zhaoleisPolicies() throws Exception {
		TestSupport.login("zhaolei", "abc12345");
		PolicyActivity centre = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		centre.onRefresh(); // the list load also tells the user's level
		// The wait ends only once getCount reads 4 and the cached list holds all three policies,
		// so callers receive complete indices.
		TestSupport.await(() -> com.eldevan.ebz.common.app.AppSession.getUserInfo().getCount() == 4
				&& PolicyCache.getPolicyList() != null && PolicyCache.getPolicyList().size() == 3);
		// Maps each policy number to its index in the cached list, which is the form the policy
		// screens take as their index extra.
		java.util.Map<String, Integer> at = new java.util.HashMap<String, Integer>();
		for (int i = 0; i < 3; i++) {
			at.put(PolicyCache.getPolicyList().get(i).getType(), i);
		}
		return at;
	}

	@Test
	public void payoutsUnderTheMiddleLevelsLimitsGoOnToTheirScreens() throws Exception {
		java.util.Map<String, Integer> at = zhaoleisPolicies();
		// The payout limits start at -1 until they are loaded. Opening this screen loads them, and
		// the test waits for one of them to change.
		Robolectric.buildActivity(com.eldevan.ebz.ui.usersettings.ModifyUserPwdActivity.class).setup(); // its picture code loads the limits
		TestSupport.await(() -> com.eldevan.ebz.common.app.AppConfig.maturityLimitLevel5 != -1);
		Activity charge = Robolectric.buildActivity(com.eldevan.ebz.ui.policy.charge.PolicyChargeAboutActivity.class,
				new Intent().putExtra("index", at.get("P2018000009"))).setup().get();
		for (int entry : new int[] {R.id.policyHongli, R.id.policyShengcun, R.id.policyManqi}) { // 1680, 2030 and 30000 yuan
			charge.findViewById(entry).performClick();
			// Each entry must start a screen. Peek waits without consuming the intent, then get
			// removes it, so the next entry's wait sees a new one.
			TestSupport.await(() -> shadowOf(charge).peekNextStartedActivity() != null);
			assertNotNull(shadowOf(charge).getNextStartedActivity());
		}
	}

	@Test
	public void theMenusReachTheLoanAndShortRenewalOfPoliciesThatAllowThem() throws Exception {
		java.util.Map<String, Integer> at = zhaoleisPolicies();
		Activity charge = Robolectric.buildActivity(com.eldevan.ebz.ui.policy.charge.PolicyChargeAboutActivity.class,
				new Intent().putExtra("index", at.get("P2017000005"))).setup().get(); // its system (nbps) lends
		// Borrowing and repaying must both be offered on this policy's charge screen.
		assertEquals(View.VISIBLE, charge.findViewById(R.id.policyJiekuan).getVisibility());
		assertEquals(View.VISIBLE, charge.findViewById(R.id.policyHuankuan).getVisibility());
		Activity shortTerm = Robolectric.buildActivity(com.eldevan.ebz.ui.policy.change.PolicyChangeActivity.class,
				new Intent().putExtra("index", at.get("P2026000007"))).setup().get();
		// On the short-term policy's change menu, renewal must open the short-renewal screen.
		shortTerm.findViewById(R.id.short_insurance_renew).performClick();
		assertEquals(com.eldevan.ebz.ui.policy.change.PolicyShortRenewActivity.class.getName(),
				shadowOf(shortTerm).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSearchAndTheRoleFiltersNarrowTheList() throws Exception {
		PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		ListView list = ((PullDownView) activity.findViewById(R.id.pull_down_view1)).getListView();
		TestSupport.await(() -> list.getAdapter().getCount() > 1);
		android.widget.EditText search = (android.widget.EditText) activity.findViewById(R.id.edit_search_policy);
		// The search filters the loaded list synchronously as text is set. A term that matches
		// nothing leaves the footer alone, and a matching term leaves its row and the footer.
		search.setText("李四");
		assertEquals(1, list.getAdapter().getCount()); // the footer alone
		search.setText("安康");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("P2019000001", PolicyCache.getPolicyList().get(0).getType());

		// The role boxes come from the first row of the search list's adapter and filter the same
		// policy list synchronously. Holder-only leaves the footer alone, and insured restores the
		// row.
		ListView roles = (ListView) activity.findViewById(R.id.listview_search);
		View header = roles.getAdapter().getView(0, null, roles);
		header.findViewById(R.id.justInsureMan).performClick(); // holder only: zhangming is its insured too
		assertEquals(1, list.getAdapter().getCount());
		header.findViewById(R.id.theInsuredMan).performClick();
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void aPullDownReloadsTheListFromTheServer() throws Exception {
		PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		ListView list = ((PullDownView) activity.findViewById(R.id.pull_down_view1)).getListView();
		TestSupport.await(() -> list.getAdapter().getCount() == 2);
		java.util.Map<String, Object> p = new java.util.HashMap<String, Object>();
		p.put("polNo", "P2021000002");
		// The binding runs directly through ApiClient in three server steps: adding the policy,
		// verifying the mobile, and then sending the SMS code with the identity fields. Afterwards
		// the server holds a newly bound policy that the open list does not show yet.
		assertTrue(com.eldevan.ebz.common.net.ApiClient.request("mobile/business/policyBinding.do?method=addStepOne", p).isSuccess());
		p.put("mobile", "13800000001");
		assertTrue(com.eldevan.ebz.common.net.ApiClient.request("mobile/business/policyBinding.do?method=verifyMobile", p).isSuccess());
		// The code is read from the server's store after verifyMobile has issued it.
		p.put("smsCode", server.getStore().lastCode("13800000001"));
		p.put("fiveElements", java.util.Map.of("name", "张明", "idNo", "110101198001011232"));
		assertTrue(com.eldevan.ebz.common.net.ApiClient.request("mobile/business/policyBinding.do?method=addStepTwo", p).isSuccess());

		// A refresh must fetch the list again, now two policies and the footer, with no tip shown.
		activity.onRefresh();
		TestSupport.await(() -> list.getAdapter().getCount() == 3);
		assertNull(TestSupport.lastTip());
	}

	/**
	 * Waits until the list shows the given number of policies plus the footer row. With zero it
	 * waits for the footer alone.
	 */
	private ListView openList(PolicyActivity activity, int rows) throws Exception {
		ListView list = ((PullDownView) activity.findViewById(R.id.pull_down_view1)).getListView();
		TestSupport.await(() -> list.getAdapter().getCount() == rows + 1); // and the footer
		return list;
	}

	@Test
	public void afterTheSwitchToAllPoliciesARowOpensItsOwnDetail() throws Exception {
		TestSupport.login("zhaolei", "abc12345"); // his lapsed P2016000006 shows only in the full list
		PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		ListView list = openList(activity, 3);
		// After the switch the list holds one more row: four policies and the footer.
		activity.findViewById(R.id.btn_lose_efficacy).performClick(); // 点击显示全部保单
		assertEquals(5, list.getAdapter().getCount());
		// The tapped row's policy number must equal the policy at the detail's index in the cache,
		// so the cached list must follow the switch.
		View row = list.getAdapter().getView(1, null, list);
		row.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(((TextView) row.findViewById(R.id.policy_no)).getText().toString(),
				PolicyCache.getPolicyList().get(detail.getIntExtra("policyIndex", -1)).getType());
		TestSupport.await(() -> PolicyCache.detailLoaded);
	}

	@Test
	public void aRowOfAnUnboundPolicyBindsItByTheUsersOwnIdentity() throws Exception {
		TestSupport.login("zhaoqiang", "abc12345"); // the server lists his P2023000005 to him unbound; its mobile is his
		PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		ListView list = openList(activity, 1);
		// isEnabled is false for a policy the server lists as unbound, and tapping its row starts
		// the binding.
		assertFalse(PolicyCache.getPolicyList().get(0).isEnabled());
		list.getAdapter().getView(0, null, list).performClick();
		TestSupport.await(() -> PolicyCache.getPolicyList().get(0).isEnabled()); // bound, and the list reloaded
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.txt_msg) != null
				&& ((TextView) d.findViewById(R.id.txt_msg)).getText().toString().contains("推荐码"))); // then the referral code
	}

	@Test
	public void theChangeMenuOfAParticipatingPolicyOffersTheBonusChange() throws Exception {
		PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		ListView list = openList(activity, 1);
		// The row's change button starts the change menu with the policy's business kind as an
		// extra, and a participating kind makes the menu offer the bonus change.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_amend).performClick();
		Intent change = shadowOf(activity).getNextStartedActivity();
		assertEquals(PolicyProduct.KIND_PARTICIPATING, change.getStringExtra("policyBusType")); // P2019000001's fenhongFlag
		PolicyChangeActivity menu = Robolectric.buildActivity(PolicyChangeActivity.class, change).setup().get();
		menu.findViewById(R.id.hongliChange).performClick();
		// The bonus screen starts asynchronously, so the test waits for it before reading the
		// intent.
		TestSupport.await(() -> shadowOf(menu).peekNextStartedActivity() != null);
		assertEquals(PolicyHongliActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRowUnbindsItsPolicyWithACodeSentToThePolicysMobile() throws Exception {
		MainTabFragmentActivity home = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		home.findViewById(R.id.ll_mypolicy).performClick(); // the app's home, with its policy tab, stays beneath
		// Running the pending transactions makes the tab switch take effect before the policy
		// centre opens on top.
		home.getSupportFragmentManager().executePendingTransactions();
		PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		ListView list = openList(activity, 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
		// The row's delete button asks for confirmation first, and confirming starts the code
		// screen for unbinding.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		TestCodeRemoveActivity code = Robolectric.buildActivity(TestCodeRemoveActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		code.findViewById(R.id.mobileCode_btn).performClick();
		TestSupport.await(() -> server.getStore().lastCode("13800000001") != null);
		((android.widget.EditText) code.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode("13800000001"));
		code.findViewById(R.id.mtnMobliCode_ok).performClick();
		TestSupport.await(code::isFinishing);
		assertEquals("您解除保单成功", TestSupport.lastTip());
		// Waiting for zero policies checks that the centre reloaded its list after the unbinding.
		openList(activity, 0); // reloaded without it
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp") // a phone's screen: 返回顶部 must be on it
	public void backToTopScrollsTheListToItsFirstRow() throws Exception {
		TestSupport.login("zhaolei", "abc12345");
		PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		ListView list = ((PullDownView) activity.findViewById(R.id.pull_down_view1)).getListView();
		TestSupport.await(() -> list.getAdapter().getCount() == 4); // his three policies and the footer
		// Selecting position 3, the footer, scrolls the list. Idling lets the layout settle, so
		// the first visible position moves past 0.
		list.setSelection(3);
		ShadowLooper.idleMainLooper();
		assertTrue(list.getFirstVisiblePosition() > 0);
		TestSupport.tap(activity.findViewById(R.id.top_btn_back));
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getFirstVisiblePosition());
	}
}
