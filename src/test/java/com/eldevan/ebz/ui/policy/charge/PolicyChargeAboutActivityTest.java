package com.eldevan.ebz.ui.policy.charge;

import static com.eldevan.ebz.ui.policy.charge.PolicyJieKuanActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.testing.MyPolicies;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.policy.PolicyBindingActivity;
import com.eldevan.ebz.ui.policy.binding.PolicyOperationActivity;
import com.eldevan.ebz.ui.policy.binding.PolicyOperationActivityTest;
import com.eldevan.ebz.ui.policy.binding.PolicyTabBindingActivity;
import com.eldevan.ebz.ui.policy.binding.TestCodePolicyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The charge menu, opened from a row of the 我的保单 tab: advance repayment and annuity, each to its success page. */
@RunWith(RobolectricTestRunner.class)
public class PolicyChargeAboutActivityTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The charge menu of the row, opened from the tab's first load. */
	private static PolicyChargeAboutActivity menu(int row) throws Exception {
		Intent charge = MyPolicies.open().tap(row, R.id.btn_pay);
		assertEquals(PolicyChargeAboutActivity.class.getName(), charge.getComponent().getClassName());
		return Robolectric.buildActivity(PolicyChargeAboutActivity.class, charge).setup().get();
	}

	static Intent next(Activity a) throws Exception {
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Agrees to the transfer terms, picks the first account, confirms, and gives the code step what it asks. */
	private PolicyMtnSucceedActivity confirm(PolicyChargeSortActivity sort, String mobile) throws Exception {
		TestSupport.tap(sort.findViewById(R.id.CheckBox_shuoming));
		TestSupport.tap(sort.findViewById(R.id.policy_chargeType_layout_bankinfo).findViewById(R.id.policycharge_checkBox));
		TestSupport.tap(sort.findViewById(R.id.policychargesort_ok));
		Dialog agree = ShadowDialog.getLatestDialog();
		agree.findViewById(R.id.btnOk).performClick();
		TestCodeChargeActivity code = Robolectric.buildActivity(TestCodeChargeActivity.class, next(sort)).setup().get();
		code.findViewById(R.id.mobileCode_btn).performClick();
		TestSupport.await(() -> server.getStore().lastCode(mobile) != null);
		((EditText) code.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode(mobile));
		code.findViewById(R.id.mtnMobliCode_ok).performClick();
		return Robolectric.buildActivity(PolicyMtnSucceedActivity.class, next(code)).setup().get();
	}

	/**
	 * Logs the user in and opens the login screen, which passes a logged-in user on: its picture code loads the
	 * level limits, PolicyAnti among them, which the advance repayment's and the annuity's totals must reach.
	 */
	private static void loginOnTheLoginScreen(String name, String password) throws Exception {
		TestSupport.login(name, password);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestSupport.await(() -> AppConfig.configLoaded == 1);
		shadowOf(login).getNextStartedActivity(); // the policy centre it passes the user on to
	}

	@Test
	public void advanceRepaymentShowsTheAdvanceAndItsInterestThroughToTheSuccessPage() throws Exception {
		loginOnTheLoginScreen("zhangming", "abc12345");
		PolicyChargeAboutActivity menu = menu(0);
		menu.findViewById(R.id.policyDianfu).performClick();
		Intent repay = next(menu);
		assertEquals(PolicyChargeSortActivity.class.getName(), repay.getComponent().getClassName());
		assertEquals(PolicyConstants.PolicyType.POLICYMTN92.toString(), repay.getStringExtra("POLICYTYPE"));

		PolicyChargeSortActivity sort = Robolectric.buildActivity(PolicyChargeSortActivity.class, repay).setup().get();
		assertEquals("300000.00", text(sort, R.id.policycharge_mafpAmnt_txt));
		assertEquals("4500.00", text(sort, R.id.policycharge_mafpInterest_txt));
		assertEquals("304500.00", text(sort, R.id.policycharge_benxihe_txt));
		sort.findViewById(R.id.policychargesort_ok).performClick();
		assertEquals("请阅读并同意银行自动转账授权书", TestSupport.lastTip());

		PolicyMtnSucceedActivity done = confirm(sort, "13800000001");
		assertEquals("垫交还款成功！", text(done, R.id.gongxi));
		assertEquals("300000.00", text(done, R.id.mtn_mafpAmnt));
		assertEquals("304500.00", text(done, R.id.mtn_benxihe));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void annuityShowsItsAccountThroughToTheSuccessPage() throws Exception {
		loginOnTheLoginScreen("lihua01", "qwe98765");
		TestSupport.raiseToMiddleTier(); // holder and insured: the annuity needs the middle tier
		PolicyChargeAboutActivity menu = menu(1);
		menu.findViewById(R.id.policyNianjin).performClick();
		Intent annuity = next(menu);
		assertEquals(PolicyConstants.PolicyType.MTNAA.toString(), annuity.getStringExtra("POLICYTYPE"));

		PolicyChargeSortActivity sort = Robolectric.buildActivity(PolicyChargeSortActivity.class, annuity).setup().get();
		assertEquals("P2016000009", text(sort, R.id.policycharge_polno_txt));
		assertEquals("300000.00", text(sort, R.id.common_hongli));
		assertEquals("6000.00", text(sort, R.id.common_lixi));
		assertEquals("306000.00", text(sort, R.id.common_heji));
		assertFalse("the repayment's 还款项目 shows", sort.findViewById(R.id.RelativeLayout2).isShown()); // its section is hidden
		assertEquals(1, ((ViewGroup) sort.findViewById(R.id.policy_chargeType_layout_bankinfo)).getChildCount()); // her one account, once

		PolicyMtnSucceedActivity done = confirm(sort, "13800000002");
		assertEquals("您的保单年金领取已经申请成功！", text(done, R.id.gongxi));
		assertEquals("306000.00", text(done, R.id.heji));
		assertTrue(text(done, R.id.mtnSucceedTitle).contains("6227********0002")); // the account chosen
	}

	@Test
	public void aRowsBonusDrawIsThatRowsPolicys() throws Exception {
		loginOnTheLoginScreen("zhaolei", "abc12345"); // his lapsed P2016000006 is not among the rows in force
		PolicyChargeAboutActivity menu = Robolectric.buildActivity(PolicyChargeAboutActivity.class,
				MyPolicies.open().tap("P2018000009", R.id.btn_pay)).setup().get();
		menu.findViewById(R.id.policyHongli).performClick();
		PolicyChargeSortActivity sort = Robolectric.buildActivity(PolicyChargeSortActivity.class, next(menu)).setup().get();
		assertEquals("P2018000009", text(sort, R.id.policycharge_polno_txt));
	}

	@Test
	public void aLoanFromTheTabClosesItsSuccessPageWithThePolicyCentreNeverOpened() throws Exception {
		TestSupport.login("zhaolei", "abc12345"); // level 4, holder of P2017000005 (nbps, lends)
		Intent charge = MyPolicies.open().tap("P2017000005", R.id.btn_pay);
		PolicyChargeAboutActivity menu = Robolectric.buildActivity(PolicyChargeAboutActivity.class, charge).setup().get();
		menu.findViewById(R.id.policyJiekuan).performClick();
		TestCodeChargeActivity code = PolicyJieKuanActivityTest.codeScreen(
				Robolectric.buildActivity(PolicyJieKuanActivity.class, next(menu)).setup().get());
		code.findViewById(R.id.mobileCode_btn).performClick();
		TestSupport.await(() -> server.getStore().lastCode("13800000004") != null);
		((EditText) code.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode("13800000004"));
		code.findViewById(R.id.mtnMobliCode_ok).performClick();
		PolicyMtnSucceedActivity done = Robolectric.buildActivity(PolicyMtnSucceedActivity.class, next(code)).setup().get();
		assertEquals("保单借款申请成功！", text(done, R.id.gongxi));
		done.findViewById(R.id.policymtnsucceed_btn_back).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the close broadcast
		assertTrue(done.isFinishing() && menu.isFinishing());
	}

	/**
	 * lihua01 binds P2015000008, the annuity she is the insured of (its holder is no user, the mobile it holds for her
	 * is not her login's). The bind tab lists it but finds no mobile of hers on it (its rows carry no customer number),
	 * so she binds it on the binding screen, with a code to the policy's mobile. Her 我的保单 tab, open throughout,
	 * then lists it.
	 */
	public static MyPolicies lihuaBindsHerAnnuity(StandInServer server) throws Exception {
		TestSupport.login("lihua01", "qwe98765");
		MyPolicies policies = MyPolicies.open();
		policies.screen.findViewById(R.id.policytitle_butadd).performClick();
		PolicyOperationActivity host = Robolectric.buildActivity(PolicyOperationActivity.class,
				shadowOf(policies.screen).getNextStartedActivity()).setup().get();
		PolicyTabBindingActivity tab = PolicyOperationActivityTest.tab(host, "tab1", PolicyTabBindingActivity.class);
		TestSupport.await(() -> PolicyOperationActivityTest.list(tab, R.id.policytabbiind).getChildCount() == 1 + 1); // and the tips
		assertEquals("P2015000008", text(tab, R.id.policyNo));
		PolicyOperationActivityTest.list(tab, R.id.policytabbiind).getChildAt(0).findViewById(R.id.btnBinding).performClick();
		TestSupport.await(() -> "保单上未留存手机号码，无法绑定保单，请携带有效身份证件前往柜面办理".equals(TestSupport.lastTip()));

		PolicyBindingActivity binding = Robolectric.buildActivity(PolicyBindingActivity.class).setup().get();
		ListView list = (ListView) binding.findViewById(R.id.listview);
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).performClick();
		binding.findViewById(R.id.btnOk).performClick();
		TestCodePolicyActivity code = Robolectric.buildActivity(TestCodePolicyActivity.class, next(binding)).setup().get();
		code.findViewById(R.id.mobileCode_btn).performClick();
		TestSupport.await(() -> server.getStore().lastCode("13800000012") != null);
		((EditText) code.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode("13800000012"));
		code.findViewById(R.id.mtnMobliCode_ok).performClick();
		TestSupport.await(() -> code.isFinishing() && policies.count() == 3);
		return policies;
	}

	@Test
	public void anInsuredBindsHerAnnuityAndDrawsItFromItsRow() throws Exception {
		MyPolicies policies = lihuaBindsHerAnnuity(server);
		int row = policies.position("P2015000008");
		assertEquals("138****0012", ((TextView) policies.row(row).findViewById(R.id.policy_mobile)).getText().toString()); // hers on it
		PolicyChargeAboutActivity menu = Robolectric.buildActivity(PolicyChargeAboutActivity.class,
				policies.tap(row, R.id.btn_pay)).setup().get();
		menu.findViewById(R.id.policyNianjin).performClick(); // the insured draws it at any level
		Intent annuity = next(menu);
		assertEquals(PolicyConstants.PolicyType.MTNAA.toString(), annuity.getStringExtra("POLICYTYPE"));

		PolicyChargeSortActivity sort = Robolectric.buildActivity(PolicyChargeSortActivity.class, annuity).setup().get();
		assertEquals("P2015000008", text(sort, R.id.policycharge_polno_txt));
		assertEquals("309000.00", text(sort, R.id.common_heji));
		PolicyMtnSucceedActivity done = confirm(sort, "13800000002");
		assertEquals("您的保单年金领取已经申请成功！", text(done, R.id.gongxi));
		assertEquals("309000.00", text(done, R.id.heji));
	}
}
