/*
 * Tests the detail screen of a policy and each screen its cards open, on a phone-sized screen and
 * against a server started per test. Before each test the user logs in, the policy centre is
 * built, and its first row is clicked once the list has loaded. The detail is built from the
 * intent that click starts, and setup waits until PolicyCache.detailLoaded is set. Most tests then
 * go through open: it taps a card, waits for the intent it starts, checks the target class and
 * builds that screen, whose rows are compared with the server's seed data. Other tests open
 * screens straight from an intent with a "policyIndex" extra, or check refusals that start no
 * screen.
 */
package com.eldevan.ebz.ui.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.Config;

/** A policy's detail, opened from the policy centre's row, and the record screens its cards open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen: what is tapped must be on it or scrolled to
public class PolicyDetailScreensTest {
	private StandInServer server;
	/**
	 * The detail of the centre's first policy, built fresh before each test.
	 */
	private PolicyDetailMessageActivity detail;

	@Before
	public void openDetail() throws Exception {
		// A new server per test, so each test starts from its seed data.
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
		PolicyCache.cacheDefaultPolicies(null);
		PolicyActivity centre = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		ListView list = ((PullDownView) centre.findViewById(R.id.pull_down_view1)).getListView();
		// The list loads in the background. The wait holds until the adapter is set and has more
		// than one row.
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Builds the first row's view and clicks it. The centre then starts the detail, whose
		// intent is taken next.
		list.getAdapter().getView(0, null, list).performClick();
		Intent intent = shadowOf(centre).getNextStartedActivity();
		detail = Robolectric.buildActivity(PolicyDetailMessageActivity.class, intent).setup().get();
		// The detail loads its data in the background, and no test starts before the static flag
		// is set.
		TestSupport.await(() -> PolicyCache.detailLoaded);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Reads a TextView's text as a String; it fails if the id is missing or is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a card of the detail and builds the screen it opens. */
	private <T extends Activity> T open(int card, Class<T> screen) throws Exception {
		// The card is tapped through TestSupport, so it has to be reachable on the phone-sized
		// screen.
		TestSupport.tap(detail.findViewById(card));
		TestSupport.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		// Taking the intent removes it, so a later open or a null check sees only newer starts.
		Intent next = shadowOf(detail).getNextStartedActivity();
		// Fails if the card opened some other screen than the one asked for.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The screen is built from the very intent the card started, so it gets the card's extras.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void theDetailShowsThePolicysBaseInfoAndHolder() {
		// Opening the base info section makes its fields visible.
		TestSupport.tap(detail.findViewById(R.id.card_baseinfo));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_baseinfo).getVisibility());
		assertEquals("P2019000001", text(detail, R.id.txt_polno));
		assertEquals("安康终身寿险", text(detail, R.id.txt_polname));
		TestSupport.touch(detail.findViewById(R.id.card_wanneng_account)); // the last card, scrolled to with the section open
		assertEquals("您选定的保单无法使用万能余额查询功能，如有疑问请致电95519。", TestSupport.lastTip()); // not a universal-life policy
		// Tapping the holder card closes the base info section, so the two sections are not open
		// together.
		detail.findViewById(R.id.card_holder).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.layout_baseinfo).getVisibility());
		assertEquals("张明", text(detail, R.id.txt_holder_name));
		assertEquals("身份证/1" + "*".repeat(17), text(detail, R.id.txt_holder_idcard)); // the type, then the number masked
	}

	@Test
	public void theInsuredCardListsTheInsuredAndTheirBeneficiaries() throws Exception {
		PolicyInsuredsActivity insureds = open(R.id.card_insured, PolicyInsuredsActivity.class);
		// The rows' container has to be on screen, not merely present.
		ViewGroup rows = TestSupport.onScreen((ViewGroup) insureds.findViewById(R.id.policyinsureds_list_linearlayout_item));
		// One row per insured person: two for this policy.
		assertEquals(2, rows.getChildCount());
		assertEquals("张明", ((TextView) rows.getChildAt(0).findViewById(R.id.policyinsureds_list_item_textview_name)).getText().toString());
		assertEquals("身份证/1" + "*".repeat(17),
				((TextView) rows.getChildAt(0).findViewById(R.id.policyinsureds_list_item_linearLayout_idInfo)).getText().toString());
		assertEquals("王小明", ((TextView) rows.getChildAt(1).findViewById(R.id.policyinsureds_list_item_textview_name)).getText().toString());
		// The rows must sit one below the other.
		TestSupport.stacked(rows);
	}

	@Test
	public void anInsuredsBeneficiariesOpenOnTheirOwnScreen() throws Exception {
		PolicyInsuredsActivity insureds = open(R.id.card_insured, PolicyInsuredsActivity.class);
		ViewGroup insuredRows = (ViewGroup) insureds.findViewById(R.id.policyinsureds_list_linearlayout_item);
		PolicyBeneficiarysActivity[] bnf = new PolicyBeneficiarysActivity[2]; // 张明's, then 王小明's
		for (int i = 0; i < 2; i++) {
			// Each insured row has its own link to beneficiaries. The intent is taken right after
			// each touch, so each screen is built from the start just made.
			TestSupport.touch(insuredRows.getChildAt(i).findViewById(R.id.policyinsureds_list_item_linearlayout_beneficiarys));
			bnf[i] = Robolectric.buildActivity(PolicyBeneficiarysActivity.class, shadowOf(insureds).getNextStartedActivity()).setup().get();
		}
		ViewGroup rows = TestSupport.onScreen((ViewGroup) bnf[0].findViewById(R.id.policybeneficiarys_list_linearlayout_item));
		// Each beneficiary's expected name and share, in row order.
		String[][] named = {{"李华", "60"}, {"周强", "40"}};
		assertEquals(2, rows.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(named[i][0], ((TextView) rows.getChildAt(i).findViewById(R.id.beneficiarys_item_textview_name)).getText().toString());
			assertEquals(named[i][1], ((TextView) rows.getChildAt(i).findViewById(R.id.beneficiarys_linearLayout_bnfPart)).getText().toString());
		}
		TestSupport.stacked(rows);
		// 王小明 names no one: the benefit goes to the legal heirs
		assertEquals("法定继承人", ((TextView) TestSupport.onScreen(bnf[1].findViewById(R.id.shouyiren))).getText().toString());
	}

	@Test
	public void theChangeHistoryCardListsThePolicysChanges() throws Exception {
		PolicyHistoryActivity history = open(R.id.card_baoquan_ls, PolicyHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.history_listview);
		// The policy has exactly one change on record.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("客户资料变更", ((TextView) row.findViewById(R.id.project)).getText().toString());
		assertEquals("已生效", ((TextView) row.findViewById(R.id.state)).getText().toString());
	}

	@Test
	public void theClaimHistoryCardListsThePolicysClaims() throws Exception {
		PolicyLipeiHistoryActivity claims = open(R.id.card_lp_history, PolicyLipeiHistoryActivity.class);
		ListView list = (ListView) claims.findViewById(R.id.lphistory_listview);
		// Exactly one claim, paid out.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1500.00", ((TextView) row.findViewById(R.id.money)).getText().toString());
		assertEquals("已赔付", ((TextView) row.findViewById(R.id.result)).getText().toString());
	}

	@Test
	public void theChargeCardListsThePolicysPayments() throws Exception {
		PolicyQueryMioLogActivity mio = open(R.id.card_charge, PolicyQueryMioLogActivity.class);
		ListView list = ((PullDownView) mio.findViewById(R.id.pull_down_view1)).getListView();
		// This list loads in the background through its pull-down view, so the test waits until it
		// has a row.
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("6000.00", ((TextView) row.findViewById(R.id.querymiolog_amount)).getText().toString());
		assertEquals("续期保费", ((TextView) row.findViewById(R.id.querymiolog_name)).getText().toString());
	}

	@Test
	public void thePaymentHistoryCardTablesThePolicysPayments() throws Exception {
		PolicyPaymentHistoryActivity pay = open(R.id.card_payment_history, PolicyPaymentHistoryActivity.class);
		ViewGroup table = (ViewGroup) pay.findViewById(R.id.pph_detail_tl);
		TestSupport.await(() -> table.getChildCount() == 3); // the head and two payments
		// Row 0 is the table's head, so row 1 is the first payment and its cell 1 is the payment's
		// name.
		assertEquals("续期保费", ((TextView) ((ViewGroup) table.getChildAt(1)).getChildAt(1)).getText().toString());
	}

	@Test
	public void theAddedServiceCardShowsTheRiders() throws Exception {
		PolicyAddedPolicys added = open(R.id.card_added, PolicyAddedPolicys.class);
		// The first rider's name and amount are also shown in the screen's own fields.
		assertEquals("附加意外伤害保险", text(added, R.id.addedPolicys_polName));
		assertEquals("50000.00", text(added, R.id.addedPolicys_faceAmount));
		ViewGroup rows = TestSupport.onScreen((ViewGroup) added.findViewById(R.id.policyaddedpolicys_list_linearlayout));
		// The list holds both riders; row 1 is the second one.
		assertEquals(2, rows.getChildCount());
		assertEquals("附加住院医疗保险", ((TextView) rows.getChildAt(1).findViewById(R.id.addedPolicys_polName)).getText().toString());
		TestSupport.stacked(rows);
		TestSupport.dragUntilShown(rows.getChildAt(1).findViewById(R.id.addedPolicys_termDate)); // the second rider's end, under the window's foot
	}

	@Test
	public void theEInfoCardListsThePolicysAccountEntries() throws Exception {
		PolicyDetailEInfoActivity einfo = open(R.id.card_einfo, PolicyDetailEInfoActivity.class);
		ListView list = ((PullDownView) einfo.findViewById(R.id.pull_down_einfo_view2)).getListView();
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("保费收入", ((TextView) row.findViewById(R.id.queryEInfo_typename)).getText().toString());
		assertEquals("6000.00", ((TextView) row.findViewById(R.id.queryEInfo_amount)).getText().toString());
	}

	@Test
	public void theBonusScreenListsThePolicysBonuses() throws Exception {
		// Opened straight with policyIndex 0 rather than from a card.
		PolicyDetailTypeBonusActivity bonus = Robolectric.buildActivity(PolicyDetailTypeBonusActivity.class,
				new Intent().putExtra("policyIndex", 0)).setup().get();
		ListView list = ((PullDownView) bonus.findViewById(R.id.pull_down_view2)).getListView();
		// Waits for more than one row and checks row 1, not row 0.
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("335.20", ((TextView) row.findViewById(R.id.queryHongliInfo_amount)).getText().toString());
	}

	@Test
	public void theAccountRowOfTheBaseInfoShowsThePolicysAccounts() throws Exception {
		// The account row sits inside the base info section, so the section is opened before the
		// row is tapped.
		detail.findViewById(R.id.card_baseinfo).performClick();
		PolicyAccountInfomationActivity accounts = open(R.id.account_infomation, PolicyAccountInfomationActivity.class);
		ListView list = (ListView) accounts.findViewById(R.id.lv_account_infomation);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("账户价值", ((TextView) row.findViewById(R.id.txt_account_name)).getText().toString());
		assertEquals("12000.00", ((TextView) row.findViewById(R.id.txt_account_info)).getText().toString());
	}

	@Test
	public void theDetailTabHostCarriesThePolicysDetailInItsTab() {
		Robolectric.buildActivity(PolicyDetail.class, new Intent().putExtra("policyIndex", 0)).setup();
		// PolicyDetail keeps its tab host in a static field, which is read after setup.
		android.widget.TabHost.TabSpec tab = shadowOf(PolicyDetail.tabHost).getSpecByTag("left");
		assertEquals("保单信息", ((TextView) shadowOf(tab).getIndicatorAsView().findViewById(R.id.text)).getText().toString());
		Intent content = shadowOf(tab).getContentAsIntent();
		assertEquals(PolicyDetailMessageActivity.class.getName(), content.getComponent().getClassName());
		// The tab passes the same policy index on to the message screen.
		assertEquals(0, content.getIntExtra("policyIndex", -1));
	}

	@Test
	public void aLowPermissionLevelIsRefusedTheHistories() {
		// setCount(1) gives the session user the low permission level the test is about.
		com.eldevan.ebz.common.app.AppSession.getUserInfo().setCount(1);
		detail.findViewById(R.id.card_baoquan_ls).performClick();
		// The history card offers an upgrade in a dialog instead of opening a screen.
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // the upgrade offer
		detail.findViewById(R.id.card_hongli_query).performClick();
		assertEquals("您选定的保单无法使用历史红利查询功能，请确认登录且身份认证后重试。", TestSupport.lastTip());
		// Neither refusal started an activity.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void aDetailOfAPolicyNotInTheListCloses() {
		// Index 5 points past the list of loaded policies.
		PolicyDetailMessageActivity none = Robolectric.buildActivity(PolicyDetailMessageActivity.class,
				new Intent().putExtra("policyIndex", 5)).setup().get();
		assertTrue(none.isFinishing());
	}
}
