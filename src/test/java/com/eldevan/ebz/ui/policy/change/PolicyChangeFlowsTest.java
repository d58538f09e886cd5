/*
 * End-to-end Robolectric tests of the policy change flows. Each test builds its first screen from
 * an intent, clicks through it, and builds every following activity from the intent the previous
 * one queued, until it checks a result screen's text or a tip. Before each test a server is
 * started, a user logs in, the tab is opened, and the first row's amend intent is kept in
 * changeMenu; assertions pin the seeded policy's number, kind and business type, which later steps
 * rely on. next waits for a started activity and page waits for a WebView URL, because both appear
 * only after background work answers. Code steps check either the service password or a texted
 * code that the server stores and the test reads back.
 */
package com.eldevan.ebz.ui.policy.change;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.testing.MyPolicies;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.policy.PolicyDetailEInfoActivity;
import com.eldevan.ebz.ui.policy.PolicyDetailMessageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The change menu's flows against the stand-in backend, each from the menu entry to its result screen. */
@RunWith(RobolectricTestRunner.class)
public class PolicyChangeFlowsTest {

	/**
	 * Started in start and stopped in stop; the premium test reads the texted code from its store.
	 */
	private StandInServer server;
	/**
	 * Row 0 of the tab. The setup checks it holds P2019000001, and several tests pass this value
	 * as the policyIndex or index extra, so screens read that cached policy.
	 */
	private final int index = 0;
	/** The user's 我的保单 tab, whose rows open the menus. */
	private MyPolicies policies;
	/** The change menu as the 我的保单 tab's 变更 button opens it for the user's policy. */
	private Intent changeMenu;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		// Logging in before the tab opens lets the tab's load fill PolicyCache for this user.
		TestSupport.login("zhangming", "abc12345");
		// the tab's first load fills the policy list; it also sets the user's level
		policies = MyPolicies.open();
		// The intent is kept rather than a built menu, so each test builds a fresh
		// PolicyChangeActivity from it.
		changeMenu = policies.tap(index, R.id.btn_amend);
		// A count of 3 is the level the menu asks for, so the entries used below are not turned
		// away; the level-2 case is in PolicyChangeActivityTest.
		assertEquals(3, AppSession.getUserInfo().getCount());
		// the seeded policy as the screens read it: a long-term (L) policy in force (K)
		PolicyProduct policy = PolicyCache.getPolicyList().get(index);
		assertEquals("P2019000001", policy.getType());
		assertEquals("L", policy.getKind());
		// Asserted so the bonus-change tests can rely on the menu treating this policy as
		// participating.
		assertEquals(PolicyProduct.KIND_PARTICIPATING, changeMenu.getStringExtra("policyBusType"));
	}

	@After
	public void stop() {
		// JUnit runs this after a failed test too, so the server never outlives its test.
		server.stop();
	}

	/**
	 * Polls with peek, which leaves the intent queued, then takes it with get, which removes it. A
	 * second call therefore waits for the next start rather than returning the same intent.
	 */
	static Intent next(Activity a) throws Exception {
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void anIdentifiedHolderReportsTheLossWithACentreAndAnAccount() throws Exception {
		PolicyChangeActivity menu = Robolectric.buildActivity(PolicyChangeActivity.class, changeMenu).setup().get();
		menu.findViewById(R.id.policylose).performClick();
		// The loss entry starts its screen after asynchronous work, hence next instead of a direct
		// read.
		Intent lose = next(menu);
		assertEquals(PolicyLoseActivity.class.getName(), lose.getComponent().getClassName());

		PolicyLoseActivity activity = Robolectric.buildActivity(PolicyLoseActivity.class, lose).setup().get();
		// The province shows before the user picks anything.
		assertEquals("北京", ((TextView) activity.findViewById(R.id.province)).getText().toString());
		activity.findViewById(R.id.policylose_ok).performClick();
		// Submitting without a centre gives a tip and starts nothing, so the flow can carry on
		// from the same screen.
		assertEquals("请选择领取保险合同原件的服务网点所属的柜面", TestSupport.lastTip());

		// This row opens a dialog that lists centres; clicking item 0 fills the centre field.
		activity.findViewById(R.id.RelativeLayout3).performClick();
		ListView centres = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		shadowOf(centres).performItemClick(0);
		assertEquals("海淀客户服务中心", ((TextView) activity.findViewById(R.id.keFuZhongXin)).getText().toString());
		TestSupport.dragUntilShown(activity.findViewById(R.id.keFuZhongXin)); // under the window's foot, as the box
		// The drag above first brings the agreement box into the window so this touch reaches it.
		TestSupport.touch(activity.findViewById(R.id.CheckBox_shuoming));
		assertTrue(((CheckBox) activity.findViewById(R.id.CheckBox_shuoming)).isChecked());
		activity.findViewById(R.id.policylose_ok).performClick();
		// Once both the centre and the box are set, the start is synchronous, so the intent is
		// read without waiting.
		Intent code = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestCodeChangeActivity.class.getName(), code.getComponent().getClassName());
		// The code step learns from these extras which business to submit and which centre to
		// report.
		assertEquals("POLICYLOSE", code.getStringExtra("POLICYTYPE"));
		assertEquals("海淀客户服务中心", code.getStringExtra("fuwuzhongxin"));

		// the service password authorizes the loss report (Mtn18)
		TestCodeChangeActivity check = Robolectric.buildActivity(TestCodeChangeActivity.class, code).setup().get();
		((EditText) check.findViewById(R.id.serveCode_text)).setText("123456");
		// With a six-digit password the submission goes to the server, and the result screen is
		// started once the server answers.
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		Intent done = next(check);
		assertEquals(PolicySucceedActivity.class.getName(), done.getComponent().getClassName());

		PolicySucceedActivity result = Robolectric.buildActivity(PolicySucceedActivity.class, done).setup().get();
		assertEquals("保单挂失申请成功！", ((TextView) result.findViewById(R.id.gongxi)).getText().toString());
		// endsWith checks only the centre at the end of the info line, leaving the rest of the
		// wording free.
		assertTrue(((TextView) result.findViewById(R.id.info1)).getText().toString().endsWith("海淀客户服务中心"));
	}

	@Test
	public void aLossReportOnAnExpiredSessionTellsOfItBeforeAnyCentreIsLoaded() throws Exception {
		// Clearing the cached centre list makes the loss entry fetch centres from the server, and
		// that request is where the expired session shows up.
		com.eldevan.ebz.model.ServiceCenter.setCenterList(null);
		PolicyChangeActivity menu = Robolectric.buildActivity(PolicyChangeActivity.class, changeMenu).setup().get();
		TestSupport.awaitTasks(); // a late answer of the policy tab's queries would bring the session back
		// Overwriting the session number after the tab's tasks have finished makes the next
		// request fail as timed out.
		AppSession.sn = "expired";
		menu.findViewById(R.id.policylose).performClick();
		// The tip is set when the failed request returns, so the test polls for it.
		TestSupport.await(() -> "会话已超时，请重新登录".equals(TestSupport.lastTip()));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theRenewalGrantMovesToAnotherAccountOfTheUser() throws Exception {
		// Each test gets its own menu built from the same saved intent.
		PolicyChangeActivity menu = Robolectric.buildActivity(PolicyChangeActivity.class, changeMenu).setup().get();
		menu.findViewById(R.id.accountmange_layout).performClick();
		Intent manage = next(menu);
		assertEquals(PolicyAccountManageActivity.class.getName(), manage.getComponent().getClassName());

		PolicyAccountManageActivity accounts = Robolectric.buildActivity(PolicyAccountManageActivity.class, manage).setup().get();
		LinearLayout rows = (LinearLayout) accounts.findViewById(R.id.accountmange_layout);
		// The user starts with exactly one account, the renewal grant.
		assertEquals(1, rows.getChildCount());
		assertEquals("续期交费账户", ((TextView) rows.getChildAt(0).findViewById(R.id.policy_bankName)).getText().toString());
		// A row must be selected before the ok button moves on to the change.
		rows.getChildAt(0).performClick();
		TestSupport.dragUntilShown(accounts.findViewById(R.id.accuntmange_ok));
		TestSupport.touch(accounts.findViewById(R.id.accuntmange_ok));
		Intent change = shadowOf(accounts).getNextStartedActivity();
		assertEquals(PolicyAccountManageChangeActivity.class.getName(), change.getComponent().getClassName());
		// mtnType 83 marks an account change; the stop flow below sends 85 instead.
		assertEquals("83", change.getStringExtra("mtnType"));

		// a second account of the user, added as the account editor adds one
		new com.eldevan.ebz.policy.task2.AddBankInfoTask(accounts, null) {
			// Calling doInBackground directly inserts the second account on the test thread, so it
			// exists before the picker below loads.
			void add() {
				doInBackground("E1001", "张明", "招商银行", "0308", "6225880000000002");
			}
		}.add();
		PolicyAccountManageChangeActivity pick = Robolectric.buildActivity(PolicyAccountManageChangeActivity.class, change).setup().get();
		LinearLayout banks = (LinearLayout) pick.findViewById(R.id.policy_accountmange_layout_bankinfo);
		// The picker fills its rows asynchronously; two rows means the current account plus the
		// one just added.
		TestSupport.await(() -> banks.getChildCount() == 2);
		((CheckBox) pick.findViewById(R.id.CheckBox_shuoming)).setChecked(true);
		((CheckBox) banks.getChildAt(0).findViewById(R.id.policycharge_checkBox)).setChecked(true);
		pick.findViewById(R.id.policyaccountmanagechangeaccount_ok).performClick();
		assertEquals("请选择新的银行账户", TestSupport.lastTip()); // the account the grant already uses
		((CheckBox) banks.getChildAt(1).findViewById(R.id.policycharge_checkBox)).setChecked(true);
		// Picking the second row, the new account, passes the check that refused the first.
		pick.findViewById(R.id.policyaccountmanagechangeaccount_ok).performClick();
		Intent code = shadowOf(pick).getNextStartedActivity();
		assertEquals(TestCodeMangeActivity.class.getName(), code.getComponent().getClassName());

		TestCodeMangeActivity check = Robolectric.buildActivity(TestCodeMangeActivity.class, code).setup().get();
		((EditText) check.findViewById(R.id.serveCode_text)).setText("123456");
		// The same password as in the loss flow authorizes the grant change.
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		Intent done = next(check);
		PolicySucceedActivity result = Robolectric.buildActivity(PolicySucceedActivity.class, done).setup().get();
		assertEquals("银行账户授权/变更操作成功！", ((TextView) result.findViewById(R.id.gongxi)).getText().toString());
		// The result text starts with the new bank and the holder's name.
		assertTrue(((TextView) result.findViewById(R.id.succeedtxt)).getText().toString().startsWith("招商银行 张明"));
		// the grant shows its new bank afterwards
		PolicyChangeActivity again = Robolectric.buildActivity(PolicyChangeActivity.class, policies.tap(index, R.id.btn_amend)).setup().get();
		again.findViewById(R.id.accountmange_layout).performClick();
		PolicyAccountManageActivity shown = Robolectric.buildActivity(PolicyAccountManageActivity.class, next(again)).setup().get();
		assertEquals("招商银行", ((TextView) ((LinearLayout) shown.findViewById(R.id.accountmange_layout)).getChildAt(0)
				.findViewById(R.id.policycharge_bank_txt)).getText().toString());
	}

	@Test
	public void aCashBonusTurnsToAccumulatingOnceTheServicePasswordChecks() throws Exception {
		PolicyChangeActivity menu = Robolectric.buildActivity(PolicyChangeActivity.class, changeMenu).setup().get();
		// The bonus entry is shown because the setup found a participating policy.
		menu.findViewById(R.id.hongliChange).performClick();
		Intent hongli = next(menu);
		assertEquals(PolicyHongliActivity.class.getName(), hongli.getComponent().getClassName());

		PolicyHongliActivity activity = Robolectric.buildActivity(PolicyHongliActivity.class, hongli).setup().get();
		assertEquals("P2019000001", ((TextView) activity.findViewById(R.id.policyhongli_polno_txt)).getText().toString());
		// Submitting the bonus form goes straight to the code step, tagged POLICYHONGLI.
		activity.findViewById(R.id.honglichange_ok).performClick();
		Intent code = shadowOf(activity).getNextStartedActivity();
		assertEquals("POLICYHONGLI", code.getStringExtra("POLICYTYPE"));

		TestCodeChangeActivity check = Robolectric.buildActivity(TestCodeChangeActivity.class, code).setup().get();
		((EditText) check.findViewById(R.id.serveCode_text)).setText("654321");
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		// A wrong password leaves the code screen open with a tip, so the same activity retries
		// with the right one.
		TestSupport.await(() -> "服务密码错误".equals(TestSupport.lastTip()));
		((EditText) check.findViewById(R.id.serveCode_text)).setText("123456");
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		// Only the correct password leads to the result screen.
		PolicySucceedActivity result = Robolectric.buildActivity(PolicySucceedActivity.class, next(check)).setup().get();
		assertEquals("红利领取方式变更操作成功！", ((TextView) result.findViewById(R.id.gongxi)).getText().toString());
	}

	@Test
	public void aRowsChangeAfterTheMainScreenOpensAgainIsThatRowsPolicys() throws Exception {
		TestSupport.login("zhaolei", "abc12345"); // his lapsed P2016000006 is not among the rows in force
		MyPolicies.open();
		// Opening twice rebuilds the tab over a list that is already loaded; each entry below must
		// still act on the tapped row's policy and not on whatever sits at that index in another
		// list.
		MyPolicies again = MyPolicies.open(); // as the app opens the main screen again, e.g. after UnionPay
		PolicyChangeActivity menu = Robolectric.buildActivity(PolicyChangeActivity.class,
				again.tap("P2018000009", R.id.btn_amend)).setup().get();
		menu.findViewById(R.id.change_mafptype).performClick();
		// next is given the menu itself, since the menu started the type screen.
		Activity type = Robolectric.buildActivity(com.eldevan.ebz.ui.policy.PolicyChangeMtnMafpTypeActivity.class, next(menu)).setup().get();
		assertEquals("P2018000009", ((TextView) type.findViewById(R.id.polNo)).getText().toString());
		assertEquals("安泰分红两全保险", ((TextView) type.findViewById(R.id.polName)).getText().toString());
		menu.findViewById(R.id.hongliChange).performClick(); // the bonus-type change, handed the row's index on
		PolicyHongliActivity hongli = Robolectric.buildActivity(PolicyHongliActivity.class, next(menu)).setup().get();
		assertEquals("P2018000009", ((TextView) hongli.findViewById(R.id.policyhongli_polno_txt)).getText().toString());
		menu.findViewById(R.id.accountmange_layout).performClick(); // 账户管理, likewise
		PolicyAccountManageActivity accounts = Robolectric.buildActivity(PolicyAccountManageActivity.class, next(menu)).setup().get();
		assertEquals("P2018000009", ((TextView) accounts.findViewById(R.id.polno_txt)).getText().toString());
		again.row(again.position("P2018000009")).performClick(); // the row's detail hands its index to 电子保单信息
		// The tab's host screen started the detail, so next waits on it rather than on the tab.
		PolicyDetailMessageActivity detail = Robolectric.buildActivity(PolicyDetailMessageActivity.class, next(again.screen)).setup().get();
		// The e-info card is clicked only after the detail's background load has set this flag.
		TestSupport.await(() -> PolicyCache.detailLoaded);
		detail.findViewById(R.id.card_einfo).performClick();
		PolicyDetailEInfoActivity einfo = Robolectric.buildActivity(PolicyDetailEInfoActivity.class, next(detail)).setup().get();
		ListView entries = ((PullDownView) einfo.findViewById(R.id.pull_down_einfo_view2)).getListView();
		TestSupport.await(() -> entries.getAdapter() != null);
		assertEquals(2, entries.getAdapter().getCount()); // P2018000009's entry and the footer
		// The first entry's amount belongs to the tapped row's policy.
		assertEquals("4000.00", ((TextView) entries.getAdapter().getView(0, null, entries).findViewById(R.id.queryEInfo_amount)).getText().toString());
	}

	/**
	 * Robolectric records each loadUrl call instead of fetching the page. The screens build their
	 * URL after asynchronous work, so this waits for the first URL and returns it.
	 */
	static String page(Activity a, int webView) throws Exception {
		WebView view = (WebView) a.findViewById(webView);
		TestSupport.await(() -> shadowOf(view).getLastLoadedUrl() != null);
		return shadowOf(view).getLastLoadedUrl();
	}

	@Test
	public void universalAccountQueryAndPartialDrawOpenTheServersPages() throws Exception {
		// The wanneng menu needs only the method extra to build.
		PolicyWannengActivity menu = Robolectric.buildActivity(PolicyWannengActivity.class,
				new Intent().putExtra("method", "wanneng")).setup().get();
		menu.findViewById(R.id.wanneng_zhanghu_chaxun).performClick();
		Intent query = next(menu);
		assertEquals(PolicyNewWannengQueryListActivity.class.getName(), query.getComponent().getClassName());
		PolicyNewWannengQueryListActivity queryPage = Robolectric.buildActivity(PolicyNewWannengQueryListActivity.class, query).setup().get();
		// The query list opens the server's universal query page in its WebView.
		assertTrue(page(queryPage, R.id.wv_universal_query).contains("/pages/universalPolicyQuery.html"));

		// the holder's universal policy bound as the binding tab binds it: the universal lists hold it alone
		List<com.eldevan.ebz.policy.entity.record.PolicyInfo> bind = new ArrayList<>();
		// The positional arguments are the ones the binding tab sends; submitAddRelatedPolicy is
		// called on the test thread, so the lists below already find the policy.
		bind.add(new com.eldevan.ebz.policy.entity.record.PolicyInfo("", "P2021000002", "301", "110000", "", "K", "L", "", "1"));
		new com.eldevan.ebz.policy.binding.AddRelatedPolicyTask(menu, bind, "13800000001") {
			void add() {
				submitAddRelatedPolicy();
			}
		}.add();
		// Only after the binding does the partial-draw list have a policy to show.
		menu.findViewById(R.id.wanneng_bufen_lingqu).performClick();
		Intent draws = next(menu);
		assertEquals(PolicyWannengBufenLingquListActivity.class.getName(), draws.getComponent().getClassName());
		PolicyWannengBufenLingquListActivity list = Robolectric.buildActivity(PolicyWannengBufenLingquListActivity.class, draws).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		TestSupport.await(() -> rows.getAdapter().getCount() > 1); // a policy and the footer
		assertEquals(2, rows.getAdapter().getCount());
		// Clicking the policy's row hands its number to the draw screen as policy_no.
		shadowOf(rows).performItemClick(0);
		Intent draw = shadowOf(list).getNextStartedActivity();
		assertEquals("P2021000002", draw.getStringExtra("policy_no"));
		PolicyWannengBufenLingquActivity drawPage = Robolectric.buildActivity(PolicyWannengBufenLingquActivity.class, draw).setup().get();
		assertTrue(page(drawPage, R.id.wb_view).contains("/pages/universalPolicyDraw.html"));
		// The draw page's URL carries the picked policy number.
		assertTrue(page(drawPage, R.id.wb_view).contains("polNo=P2021000002"));

		// The query list reads the same bound policy, so it also shows one row plus the footer.
		PolicyWannengQueryListActivity queries = Robolectric.buildActivity(PolicyWannengQueryListActivity.class,
				new Intent().putExtra("method", "wanneng")).setup().get();
		ListView queryRows = (ListView) queries.findViewById(R.id.listview);
		TestSupport.await(() -> queryRows.getAdapter().getCount() > 1);
		assertEquals(2, queryRows.getAdapter().getCount());
		shadowOf(queryRows).performItemClick(0);
		PolicyWannengQueryActivity account = Robolectric.buildActivity(PolicyWannengQueryActivity.class,
				shadowOf(queries).getNextStartedActivity()).setup().get();
		// The per-policy query URL carries the session as sn as well as the policy number.
		assertTrue(page(account, R.id.wb_view).contains("/pages/universalPolicyQuery.html?sn="));
		assertTrue(page(account, R.id.wb_view).contains("polNo=P2021000002"));
	}

	@Test
	public void anUnidentifiedUserWithNoUniversalPolicyIsSentToIdentityFromThePartialDrawList() throws Exception {
		TestSupport.login("wangfang", "abc12345"); // identityAuth N, no bound policy
		PolicyWannengBufenLingquListActivity list = Robolectric.buildActivity(PolicyWannengBufenLingquListActivity.class,
				new Intent().putExtra("method", "wanneng")).setup().get();
		// Without identity and without a bound policy, the list shows a ConfirmDialog instead of
		// rows.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof com.eldevan.ebz.ui.dialog.ConfirmDialog);
		assertEquals(android.view.View.GONE, list.findViewById(R.id.info_bar).getVisibility());
		// Confirming sends the user to identity choice, with a flag naming the screen they came
		// from.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		Intent identity = shadowOf(list).getNextStartedActivity();
		assertEquals(com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity.class.getName(),
				identity.getComponent().getClassName());
		assertEquals("wanneng_lingqu", identity.getStringExtra("Intentflag"));
	}

	@Test
	public void bonusNoticeAndQueryOpenTheServersPages() throws Exception {
		PolicyPersonalHongliActivity menu = Robolectric.buildActivity(PolicyPersonalHongliActivity.class,
				new Intent().putExtra("method", "hongli")).setup().get();
		menu.findViewById(R.id.hongli_tongzhishu).performClick();
		PolicyHongliTongzhishuActivity notice = Robolectric.buildActivity(PolicyHongliTongzhishuActivity.class, next(menu)).setup().get();
		// The notice entry opens the server's bonus-notice page.
		assertTrue(page(notice, R.id.wb_view).contains("/pages/queryBonusNotice.html"));

		// Built straight from policyIndex, so the screen reads row 0, which the setup cached.
		PolicyHongliQueryActivity query = Robolectric.buildActivity(PolicyHongliQueryActivity.class,
				new Intent().putExtra("policyIndex", index)).setup().get();
		assertTrue(page(query, R.id.wb_view).contains("/pages/queryBonus4Policy.html"));
		assertTrue(page(query, R.id.wb_view).contains("polNo=P2019000001"));
		// the page's way back closes the screen
		WebView view = (WebView) query.findViewById(R.id.wb_view);
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "back://backToNative"));
		assertTrue(query.isFinishing());
	}

	@Test
	public void anIdentifiedUsersBonusHistoryOpensTheServersPage() throws Exception {
		PolicyPersonalHongliActivity menu = Robolectric.buildActivity(PolicyPersonalHongliActivity.class,
				new Intent().putExtra("method", "hongli")).setup().get();
		menu.findViewById(R.id.hongli_history).performClick();
		Intent history = next(menu);
		assertEquals(PolicyHongliHistoryActivity.class.getName(), history.getComponent().getClassName());
		PolicyHongliHistoryActivity page = Robolectric.buildActivity(PolicyHongliHistoryActivity.class, history).setup().get();
		assertTrue(page(page, R.id.wb_view).contains("/pages/queryBonusHistory.html"));
		// State Y is the identified status, which lets the history page load; the test below
		// covers N.
		assertEquals("Y", AppSession.getUserInfo().getState());
	}

	@Test
	public void withoutIdentityTheBonusHistoryAsksForItAndDecliningClosesIt() throws Exception {
		TestSupport.login("wangfang", "abc12345"); // identityAuth N
		PolicyHongliHistoryActivity history = Robolectric.buildActivity(PolicyHongliHistoryActivity.class,
				new Intent().putExtra("method", "hongli")).setup().get();
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof com.eldevan.ebz.ui.dialog.ConfirmDialog);
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您尚未进行身份认证", ((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
		// Cancelling finishes the screen before any page loads, so the WebView never gets a URL.
		ask.findViewById(R.id.btnCancel).performClick();
		assertTrue(history.isFinishing());
		assertNull(shadowOf((WebView) history.findViewById(R.id.wb_view)).getLastLoadedUrl());
	}

	@Test
	public void shortTermRenewalOpensThePolicysRenewalPage() throws Exception {
		// The same two extras the change menu passes for a short-term policy.
		PolicyShortRenewActivity renew = Robolectric.buildActivity(PolicyShortRenewActivity.class,
				new Intent().putExtra("polNo", "P2019000001").putExtra("policyIndex", index)).setup().get();
		assertTrue(page(renew, R.id.wb_view).contains("/pages/queryRenewUrl.html"));
		assertTrue(page(renew, R.id.wb_view).contains("polNo=P2019000001"));
	}

	@Test
	public void theChangeAdvertShowsItsTitleAndPage() throws Exception {
		PolicyAdvertiseDisplayActivity ad = Robolectric.buildActivity(PolicyAdvertiseDisplayActivity.class,
				new Intent().putExtra("ad_url", "https://ad.example/mtn").putExtra("pic_title", "保单服务")).setup().get();
		assertEquals("保单服务", ((TextView) ad.findViewById(R.id.tv_ad_title)).getText().toString());
		// The advert screen loads ad_url unchanged.
		assertEquals("https://ad.example/mtn", page(ad, R.id.wb_view1));
	}

	@Test
	public void theReinstatementNoticeAsksEveryAnswerBeforeTheCodeStep() throws Exception {
		Intent in = new Intent().putExtra("polNo", "P2019000001").putExtra("polName", "安康终身寿险").putExtra("index", index);
		NoticeImpowerActivity notice = Robolectric.buildActivity(NoticeImpowerActivity.class, in).setup().get();
		notice.findViewById(R.id.btn_questionnaire).performClick();
		Intent ask = shadowOf(notice).getNextStartedActivity();
		NoticeQuestionnaireActivity form = Robolectric.buildActivity(NoticeQuestionnaireActivity.class, ask).setup().get();
		// Every field except opsn_money is filled, so the form's check stops at that one missing
		// field.
		int[] fields = {R.id.opsn_high, R.id.opsn_weight, R.id.holder_high, R.id.holder_weight, R.id.holder_work,
			R.id.holder_moeny, R.id.opsn_work};
		for (int f : fields) {
			((EditText) form.findViewById(f)).setText("170");
		}
		// The form names the first empty field in a tip and starts nothing.
		form.findViewById(R.id.notice_ok).performClick();
		assertEquals("请填写被保人收入", TestSupport.lastTip());
		assertNull(shadowOf(form).getNextStartedActivity());
		((EditText) form.findViewById(R.id.opsn_money)).setText("10万");
		form.findViewById(R.id.notice_ok).performClick();
		Intent code = shadowOf(form).getNextStartedActivity();
		assertEquals(TestCodeChangeActivity.class.getName(), code.getComponent().getClassName());
		// The code step is told it serves reinstatement and which policy to submit.
		assertEquals("POLICYCONTRACTRECOVER", code.getStringExtra("POLICYTYPE"));
		assertEquals("P2019000001", code.getStringExtra("polNo"));

		// the code step passes on to the options once a service password is given
		TestCodeChangeActivity check = Robolectric.buildActivity(TestCodeChangeActivity.class, code).setup().get();
		// An empty password, then one with a letter, are each refused; only six digits pass.
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		assertEquals("请填写服务密码", TestSupport.lastTip());
		((EditText) check.findViewById(R.id.serveCode_text)).setText("12345a");
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		assertEquals("服务密码应为6位数字组成", TestSupport.lastTip());
		((EditText) check.findViewById(R.id.serveCode_text)).setText("123456");
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		// For reinstatement, the correct password leads to the options screen rather than a
		// result, and that start is read without waiting.
		assertEquals(PolicyContractRecoverOptionActivity.class.getName(),
				shadowOf(check).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void decliningTheReinstatementNoticeClosesIt() throws Exception {
		NoticeImpowerActivity notice = Robolectric.buildActivity(NoticeImpowerActivity.class, new Intent()
				.putExtra("polNo", "P2019000001").putExtra("polName", "安康终身寿险").putExtra("index", index)).setup().get();
		// notice_no closes the notice; the wait allows the finish to happen after the click has
		// returned.
		notice.findViewById(R.id.notice_no).performClick();
		TestSupport.await(notice::isFinishing);
	}

	@Test
	public void theAdvancePremiumTypeChangesWithTheTextedCode() throws Exception {
		// the policy lists that the change tells to reload: the tab, and the policy centre
		Robolectric.buildActivity(com.eldevan.ebz.ui.policy.PolicyActivity.class).setup();
		PolicyBaoFeiDianjiaoCodeActivity check = Robolectric.buildActivity(PolicyBaoFeiDianjiaoCodeActivity.class, new Intent()
				.putExtra("polNo", "P2019000001").putExtra("txtMtnMafpType", "自动垫交").putExtra("index", index)).setup().get();
		// The send button is pressed after the code field is clicked, and the server then stores a
		// code for the user's phone.
		check.findViewById(R.id.mobileCode_txt).performClick();
		check.findViewById(R.id.mobileCode_btn).performClick();
		// The texted code is read back from the server's store once it exists and typed into the
		// field.
		TestSupport.await(() -> server.getStore().lastCode("13800000001") != null);
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		// Submitting before a code is typed is refused with a tip.
		assertEquals("请输入动态短信", TestSupport.lastTip());
		((EditText) check.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode("13800000001"));
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		// The success tip arrives when the server answers, so the test polls for it.
		TestSupport.await(() -> "保费垫交方式变更成功".equals(TestSupport.lastTip()));
	}

	@Test
	public void aRidersAutomaticRenewalStopsAfterItIsPickedAndConfirmed() throws Exception {
		PolicyChangeActivity menu = Robolectric.buildActivity(PolicyChangeActivity.class, changeMenu).setup().get();
		menu.findViewById(R.id.policystop).performClick();
		PolicyAddedStopActivity riders = Robolectric.buildActivity(PolicyAddedStopActivity.class, next(menu)).setup().get();
		// Next with no row picked gives a tip, so a selection is required first.
		riders.findViewById(R.id.btnNext).performClick();
		assertEquals("请您选择保单", TestSupport.lastTip());
		ListView rows = (ListView) riders.findViewById(R.id.policystop_listview);
		// populateItems lays out the ListView's children, so getChildAt can return real rows.
		shadowOf(rows).populateItems();
		assertEquals("2019-03-01", ((TextView) rows.getChildAt(0).findViewById(R.id.policytime)).getText().toString());
		// The row click picks the policy, Next asks for confirmation in a dialog, and its ok
		// starts the code step.
		rows.getChildAt(0).performClick();
		riders.findViewById(R.id.btnNext).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		Intent code = shadowOf(riders).getNextStartedActivity();
		assertEquals("POLICYSTOP", code.getStringExtra("POLICYTYPE"));
		// added_index is the picked row's position, 0 here.
		assertEquals(0, code.getIntExtra("added_index", -1));

		TestCodeChangeActivity check = Robolectric.buildActivity(TestCodeChangeActivity.class, code).setup().get();
		((EditText) check.findViewById(R.id.serveCode_text)).setText("123456");
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		PolicySucceedActivity result = Robolectric.buildActivity(PolicySucceedActivity.class, next(check)).setup().get();
		assertEquals("保单附加险终止续保操作成功", ((TextView) result.findViewById(R.id.gongxi)).getText().toString());
		assertEquals("张明", ((TextView) result.findViewById(R.id.stopholder)).getText().toString());
		assertEquals("2019-03-01", ((TextView) result.findViewById(R.id.stopStartDate)).getText().toString());
		// The stop's end date is ten years after the start shown on the row.
		assertEquals("2029-03-01", ((TextView) result.findViewById(R.id.stopEndDate)).getText().toString());
		// only the stop's section shows
		assertTrue(result.findViewById(R.id.stopholder).isShown());
		assertFalse(result.findViewById(R.id.loseholder).isShown() || result.findViewById(R.id.holder).isShown());
	}

	@Test
	public void aLapsedPolicyShowsItsReinstatementTrialAndTheRequestIsSent() throws Exception {
		// zhaolei's lapsed (T) policy, in his tab's list of all policies; a tap on its row loads its detail
		TestSupport.login("zhaolei", "abc12345");
		// the screens' tasks run as they are started: the tab's load answers before the tab goes on, as on a fast network
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MyPolicies all = MyPolicies.open();
		// Switching to all policies makes the lapsed policy appear in the list.
		all.switchAllOrValid();
		all.row(all.position("P2016000006")).performClick();
		// The detail load must finish before the menu is built, because the trial screen reads
		// what it cached.
		TestSupport.await(() -> PolicyCache.detailLoaded);
		shadowOf(all.screen).getNextStartedActivity(); // the detail screen, left
		PolicyChangeActivity menu = Robolectric.buildActivity(PolicyChangeActivity.class,
				all.tap("P2016000006", R.id.btn_amend)).setup().get();
		menu.findViewById(R.id.policyContractRecover).performClick();
		// With the direct executor the trial screen starts before the click returns, so no wait is
		// needed.
		Intent trial = shadowOf(menu).getNextStartedActivity();
		PolicyContractRecoverActivity recover = Robolectric.buildActivity(PolicyContractRecoverActivity.class, trial).setup().get();
		TextView holder = (TextView) recover.findViewById(R.id.holder_txt);
		// The direct executor is dropped before the wait, so the trial's later tasks run the
		// normal way while the test polls.
		ShadowPausedAsyncTask.overrideExecutor(null);
		TestSupport.await(() -> "赵磊".equals(holder.getText().toString()));
		assertEquals("赵磊", ((TextView) recover.findViewById(R.id.opsn_txt)).getText().toString()); // the insured the tab's load gave
		recover.findViewById(R.id.contractrecover_ok).performClick();
		Intent code = shadowOf(recover).getNextStartedActivity();
		assertEquals("POLICYCONTRACTRECOVER", code.getStringExtra("POLICYTYPE"));

		TestCodeChangeActivity check = Robolectric.buildActivity(TestCodeChangeActivity.class, code).setup().get();
		((EditText) check.findViewById(R.id.serveCode_text)).setText("123456");
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		PolicyContractRecoverOptionActivity option = Robolectric.buildActivity(PolicyContractRecoverOptionActivity.class,
				shadowOf(check).getNextStartedActivity()).setup().get();
		option.findViewById(R.id.contract_ok).performClick();
		// Confirming without ticking the bank-transfer box is refused with a tip.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals("请阅读并同意银行自动转账授权书", TestSupport.lastTip());
		((CheckBox) option.findViewById(R.id.CheckBox_shuoming)).setChecked(true);
		option.findViewById(R.id.contract_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		PolicySucceedActivity result = Robolectric.buildActivity(PolicySucceedActivity.class, next(option)).setup().get();
		// The result screen's title names the reinstatement.
		assertEquals("合同效力恢复", ((TextView) result.findViewById(R.id.policySucceedTitle)).getText().toString());
		// the policy is in force now: a second request is refused, and the refusal shows instead of the result
		option.findViewById(R.id.contract_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		TestSupport.await(() -> "该保单无需复效".equals(TestSupport.lastTip()));
		assertNull(shadowOf(option).getNextStartedActivity());
	}

	@Test
	public void theReinstatementTrialAfterTheMainScreenOpensAgainShowsTheInsured() throws Exception {
		TestSupport.login("zhaolei", "abc12345");
		MyPolicies.open();
		MyPolicies all = MyPolicies.open(); // as the app opens the main screen again: its tab shows the list loaded
		all.switchAllOrValid();
		// Clicking the row opens the lapsed policy's detail, whose load the trial later reads.
		all.row(all.position("P2016000006")).performClick(); // his lapsed policy's detail
		TestSupport.await(() -> PolicyCache.detailLoaded);
		shadowOf(all.screen).getNextStartedActivity(); // the detail screen, left
		PolicyChangeActivity menu = Robolectric.buildActivity(PolicyChangeActivity.class,
				all.tap("P2016000006", R.id.btn_amend)).setup().get();
		menu.findViewById(R.id.policyContractRecover).performClick();
		PolicyContractRecoverActivity recover = Robolectric.buildActivity(PolicyContractRecoverActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		// The insured name must appear even though the detail was loaded under a tab that was
		// opened twice.
		TestSupport.await(() -> "赵磊".equals(((TextView) recover.findViewById(R.id.opsn_txt)).getText().toString()));
	}

	@Test
	public void stoppingAnAuthorizedGrantNeedsAPickedRowThenTheCodeStep() throws Exception {
		PolicyChangeActivity menu = Robolectric.buildActivity(PolicyChangeActivity.class, changeMenu).setup().get();
		menu.findViewById(R.id.accountmange_layout).performClick();
		PolicyAccountManageActivity accounts = Robolectric.buildActivity(PolicyAccountManageActivity.class, next(menu)).setup().get();
		// Stopping with no account selected is refused with a tip.
		accounts.findViewById(R.id.accuntmange_stop).performClick();
		assertEquals("请选择需要变更的银行账户", TestSupport.lastTip());
		((LinearLayout) accounts.findViewById(R.id.accountmange_layout)).getChildAt(0).performClick();
		accounts.findViewById(R.id.accuntmange_stop).performClick();
		Intent code = shadowOf(accounts).getNextStartedActivity();
		// mtnType 85 marks the stop, where the grant change above sent 83, and the POLICYTYPE
		// extra routes it to account management.
		assertEquals("85", code.getStringExtra("mtnType"));
		assertEquals("ACCOUNTMANAGE", code.getStringExtra("POLICYTYPE"));

		TestCodeChangeActivity check = Robolectric.buildActivity(TestCodeChangeActivity.class, code).setup().get();
		((EditText) check.findViewById(R.id.serveCode_text)).setText("123456");
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		PolicySucceedActivity result = Robolectric.buildActivity(PolicySucceedActivity.class, next(check)).setup().get();
		assertEquals("银行账户终止操作成功！", ((TextView) result.findViewById(R.id.gongxi)).getText().toString());
		// The result names the account that was stopped, the renewal grant.
		assertEquals("续期交费账户", ((TextView) result.findViewById(R.id.xujiaofeiyongzhanghu_left)).getText().toString());
	}
}
