/*
 * Drives the charge menu's repayment, maturity and holder-check screens through Robolectric,
 * against a StandInServer started before each test and stopped after it. Each test builds the next
 * screen from the Intent the previous one started, so a flow is walked as menu, then sort or
 * maturity screen, then TestCodeChargeActivity, then PolicyMtnSucceedActivity. Static holders such
 * as ProductCache, FundCache, PolicyConfig and AppConfig carry data between those screens, and the
 * tests assert on them directly. Tests that need another user log in again over the @Before login
 * before opening any policy list.
 */
package com.eldevan.ebz.ui.policy.charge;

import static com.eldevan.ebz.ui.policy.charge.PolicyJieKuanActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.charge.FundCache;
import com.eldevan.ebz.policy.entity.charge.PolicyConfig;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.policy.task2.PolicyDetailTask;
import com.eldevan.ebz.policy.task2.PurseStatusUpdateTask;
import com.eldevan.ebz.testing.MyPolicies;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.loginandregister.LoginNumberRelationOneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The repayment and payout screens of the charge menu, with the holder check they open. */
@RunWith(RobolectricTestRunner.class)
public class PolicyChargeSortActivityTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		// The server must be up before the login, because the login is sent to it.
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
		MyPolicies.open(); // its first load fills the policy lists
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * getNextStartedActivity removes the Intent from the shadow's queue. The first non-null result
	 * is therefore kept in next[0], and the short-circuit stops a later poll from taking the queue
	 * again and losing it. The wait is needed because some screens start the next one only after a
	 * background reply.
	 */
	static Intent awaitNext(Activity a) throws Exception {
		Intent[] next = new Intent[1];
		TestSupport.await(() -> next[0] != null || (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The charge menu of the policy's row in the 我的保单 tab. */
	private static PolicyChargeAboutActivity chargeMenu(String polNo) throws Exception {
		// Opens the policy list for the session's current user, taps btn_pay on the row with
		// polNo, and builds the charge menu from the Intent that tap yields. Because it calls
		// MyPolicies.open again, a login made just before it is the one whose policies are listed.
		return Robolectric.buildActivity(PolicyChargeAboutActivity.class, MyPolicies.open().tap(polNo, R.id.btn_pay)).setup().get();
	}

	@Test
	public void loanRepaidInFullWithTheServicePasswordSucceeds() throws Exception {
		// Switches the session to a second seed user, whose list holds the nbps policy used below.
		TestSupport.login("zhaolei", "abc12345");
		PolicyChargeAboutActivity menu = chargeMenu("P2017000005"); // its system (nbps) lends and repays
		menu.findViewById(R.id.policyHuankuan).performClick();
		Intent repay = awaitNext(menu);
		assertEquals(PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString(), repay.getStringExtra("POLICYTYPE"));
		PolicyChargeSortActivity sort = Robolectric.buildActivity(PolicyChargeSortActivity.class, repay).setup().get();
		assertEquals("3075.00", text(sort, R.id.fanhuan_benxihe)); // the seed loan of 3000 and its interest

		// The terms box is ticked first, so the refusal that follows is for the missing repayment
		// item alone.
		TestSupport.tap(sort.findViewById(R.id.CheckBox_shuoming));
		TestSupport.tap(sort.findViewById(R.id.policychargesort_ok));
		assertEquals("请选择还款项目", TestSupport.lastTip());
		// Opens the repayment-item picker. Its ListView is reached through
		// ShadowDialog.getLatestDialog, the dialog most recently shown.
		TestSupport.tap(sort.findViewById(R.id.RelativeLayout2));
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(1); // 还本息和, after 仅还利息 (level 4)
		assertEquals("3075.00", text(sort, R.id.bencihuankuanjine_text));
		TestSupport.tap(sort.findViewById(R.id.policychargesort_ok));
		// No wait is needed here: with an item chosen, confirm starts the code screen at once.
		Intent next = shadowOf(sort).getNextStartedActivity();
		assertEquals(TestCodeChargeActivity.class.getName(), next.getComponent().getClassName());

		TestCodeChargeActivity code = Robolectric.buildActivity(TestCodeChargeActivity.class, next).setup().get();
		// Switches the code screen to service-password entry; the password then goes into
		// serveCode_text.
		code.findViewById(R.id.serveCode_txt).performClick();
		((EditText) code.findViewById(R.id.serveCode_text)).setText("123456");
		code.findViewById(R.id.mtnMobliCode_ok).performClick();
		// The submit goes to the server, so the success screen is awaited rather than read at
		// once.
		PolicyMtnSucceedActivity done = Robolectric.buildActivity(PolicyMtnSucceedActivity.class, awaitNext(code)).setup().get();
		assertEquals("保单还款申请成功！", text(done, R.id.gongxi));
		assertEquals("3075.00", text(done, R.id.huankuan_huankuanjine));
	}

	@Test
	public void aWalletThatCannotBeAddedAsAnAccountIsUntickedSoConfirmAsksForAnAccount() throws Exception {
		TestSupport.login("zhaolei", "abc12345");
		PolicyChargeAboutActivity menu = chargeMenu("P2017000005");
		// The anonymous subclass exists only so that its instance initializer can call
		// updatePurseStatus while the task is constructed; the listener is null because no result
		// is read.
		new PurseStatusUpdateTask(menu, null) { // she opens the wallet, as the loan page offers
			{
				updatePurseStatus();
			}
		};
		menu.findViewById(R.id.policyHuankuan).performClick();
		PolicyChargeSortActivity sort = Robolectric.buildActivity(PolicyChargeSortActivity.class, awaitNext(menu)).setup().get();
		// The wallet row shows only once the wallet status has come back, so the tap below waits
		// for it.
		TestSupport.await(() -> sort.findViewById(R.id.layout_guoshouqianbao).isShown());
		// Ticking the wallet asks the server to take it as an account. The refusal is awaited as
		// the latest tip, and it leaves the box unticked.
		TestSupport.tap(sort.findViewById(R.id.checkbox_guoshouqianbao));
		TestSupport.await(() -> "银行账号格式错误".equals(TestSupport.lastTip())); // the server does not take it as an account
		// Terms and repayment item are set as in the successful case, so the account is the only
		// thing confirm can find missing.
		TestSupport.tap(sort.findViewById(R.id.CheckBox_shuoming));
		TestSupport.tap(sort.findViewById(R.id.RelativeLayout2));
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(1);
		TestSupport.tap(sort.findViewById(R.id.policychargesort_ok));
		assertEquals("请选择账户", TestSupport.lastTip());
		// The refusal is a tip only: no screen is started.
		assertNull(shadowOf(sort).getNextStartedActivity());
	}

	/**
	 * lihua's P2020000003, whose maturity benefit is due, listed as her 我的保单 tab lists it; then the maturity trial
	 * the charge menu runs, for the holder check below, which no screen reaches with the seed's limits (it follows
	 * only payouts of at least PolicyAnti, 300000, above every self-service limit).
	 */
	private ResponseResult lihuasMaturityTrial() throws Exception {
		TestSupport.login("lihua01", "qwe98765");
		MyPolicies.open();
		// A one-element array lets the listener's callback, which runs later, hand its response
		// back to this method.
		final ResponseResult[] trial = new ResponseResult[1];
		// PolicyDetailTask needs an Activity; a bare Activity built here serves only as its host.
		new PolicyDetailTask(Robolectric.buildActivity(Activity.class).setup().get(),
				new PolicyDetailTask.MaturityListener() {
					@Override
					public void result(ResponseResult response) {
						trial[0] = response;
					}
				}).execute("P2020000003", "0");
		// The trial reply arrives asynchronously, so the method returns only after the listener
		// has stored it.
		TestSupport.await(() -> trial[0] != null);
		return trial[0];
	}

	/**
	 * lihua's P2020000003, whose maturity benefit is due, from the charge menu of its row: she reaches the middle
	 * tier, and the login screen's picture code loads the payout limits the entry checks.
	 */
	private PolicyMtnManQieaActivity lihuasMaturity() throws Exception {
		TestSupport.login("lihua01", "qwe98765");
		// The charge menu's maturity entry needs the middle tier, so the tier is raised before the
		// menu is built.
		TestSupport.raiseToMiddleTier();
		// LoginNumberRelationOneActivity is built only for its side effect: loading its picture
		// code also loads the payout limits.
		Robolectric.buildActivity(LoginNumberRelationOneActivity.class).setup();
		// The test treats -1 as "limits not yet loaded" and waits until maturityLimitLevel5 holds
		// another value.
		TestSupport.await(() -> AppConfig.maturityLimitLevel5 != -1);
		PolicyChargeAboutActivity menu = chargeMenu("P2020000003");
		menu.findViewById(R.id.policyManqi).performClick();
		Intent maturity = awaitNext(menu);
		assertEquals(PolicyConstants.PolicyType.MtNMANQIEA.toString(), maturity.getStringExtra("POLICYTYPE"));
		return Robolectric.buildActivity(PolicyMtnManQieaActivity.class, maturity).setup().get();
	}

	/** Agrees to the transfer terms and picks her one account: the code screen it goes on to. */
	private static Intent agreedWithHerAccount(PolicyMtnManQieaActivity activity) {
		((CheckBox) activity.findViewById(R.id.CheckBox_shuoming)).setChecked(true);
		// The checkbox is looked up inside policy_layout, the account list, so the first match is
		// the one account ticked.
		activity.findViewById(R.id.policy_layout).findViewById(R.id.policycharge_checkBox).performClick();
		activity.findViewById(R.id.policy_ok).performClick();
		// Returns null if confirm started nothing; callers assert on the result.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void maturityWithItsAuthorisationAgreedAndAnAccountChosenGoesOnToTheCodeScreen() throws Exception {
		PolicyMtnManQieaActivity activity = lihuasMaturity();
		assertEquals("P2020000003", text(activity, R.id.policycharge_polno_txt));
		assertEquals("李华", text(activity, R.id.policymtnmanqiea_xingming));
		assertEquals("50000.00", text(activity, R.id.policycharge_mqj_txt)); // its maturity total, not an earlier payout's

		// The first confirm has neither terms nor account, so the terms refusal comes first. With
		// the terms ticked, the next refusal is for the account.
		activity.findViewById(R.id.policy_ok).performClick();
		assertEquals("请阅读并同意银行自动转账授权书", TestSupport.lastTip());
		((CheckBox) activity.findViewById(R.id.CheckBox_shuoming)).setChecked(true);
		activity.findViewById(R.id.policy_ok).performClick();
		assertEquals("请选择银行账户", TestSupport.lastTip());
		Intent next = agreedWithHerAccount(activity);
		assertEquals(TestCodeChargeActivity.class.getName(), next.getComponent().getClassName()); // 50000 is below the check's limit
		assertEquals(PolicyConstants.PolicyType.MtNMANQIEA.toString(), next.getStringExtra("POLICYTYPE"));
		// After confirm, ProductCache holds the chosen account number for the code screen to
		// submit.
		assertEquals("6227000000000002", ProductCache.getCurrent().getAccountNo());
	}

	@Test
	public void maturityConfirmedWithTheSmsCodeIsPaidAndShowsItsSuccessPage() throws Exception {
		TestCodeChargeActivity code = Robolectric.buildActivity(TestCodeChargeActivity.class, agreedWithHerAccount(lihuasMaturity()))
				.setup().get();
		// Asks the server to send an SMS code. The server's store keeps the last code per phone
		// number, and that code is typed back in.
		code.findViewById(R.id.mobileCode_btn).performClick();
		TestSupport.await(() -> server.getStore().lastCode("13800000002") != null);
		((EditText) code.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode("13800000002"));
		code.findViewById(R.id.mtnMobliCode_ok).performClick();
		Intent next = awaitNext(code);
		assertEquals(PolicyConstants.PolicyType.MtNMANQIEA.toString(), next.getStringExtra("POLICYTYPE"));
		assertEquals("ad01", next.getStringExtra("fileName")); // the change's advert
		PolicyMtnSucceedActivity done = Robolectric.buildActivity(PolicyMtnSucceedActivity.class, next).setup().get();
		assertEquals("您的保单满期金领取申请成功！", text(done, R.id.gongxi));
		// Before the benefit is drawn, the first fund in FundCache shows the full 50000.00.
		assertEquals("50000.00", FundCache.getFunds().get(0).getAccumulatedEarning());
		chargeMenu("P2020000003").findViewById(R.id.policyManqi).performClick(); // its maturity trial again
		TestSupport.await(() -> "0.00".equals(FundCache.getFunds().get(0).getAccumulatedEarning())); // the maturity benefit is drawn
	}

	@Test
	public void holderCheckWithCompleteDetailsGoesOnToTheCodeScreen() throws Exception {
		// The check screen is built directly from index 0 and the payout type, without any menu.
		// It reads the policy list loaded in @Before.
		FanxiqianCheckActivity activity = Robolectric.buildActivity(FanxiqianCheckActivity.class, new Intent()
				.putExtra("index", 0).putExtra("POLICYTYPE", PolicyConstants.PolicyType.MtNEA.toString()))
				.setup().get();
		// The holder's details load asynchronously; a non-empty name marks that they have arrived.
		TestSupport.await(() -> text(activity, R.id.fanxiqian_name).length() > 0);
		assertEquals("生存金领取", text(activity, R.id.chargesortTitle));
		assertEquals("身份证", text(activity, R.id.fanxiqian_id_type)); // the policy system's code "I"
		assertEquals("中国", text(activity, R.id.fanxiqian_nation));
		activity.findViewById(R.id.fanxiqian_check_ok).performClick();
		// Complete details pass the check locally, so the code screen is started at once.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestCodeChargeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PolicyConstants.PolicyType.MtNEA.toString(), next.getStringExtra("POLICYTYPE"));
		// Passing the check leaves the holder's occupation and certificate end date in
		// PolicyConfig.
		assertEquals("工程师", PolicyConfig.getOccupation());
		assertEquals("2035-01-01", PolicyConfig.getPeriodEnd());
	}

	@Test
	public void holderCheckOfALargePayoutShowsTheHoldersDetailsAndStopsWhileTheyAreIncomplete() throws Exception {
		// The maturity trial must succeed first, because it is what puts the large payout's data
		// in place for the check screen.
		assertTrue(lihuasMaturityTrial().isSuccess());
		FanxiqianCheckActivity activity = Robolectric.buildActivity(FanxiqianCheckActivity.class, new Intent()
				.putExtra("index", 0).putExtra("POLICYTYPE", PolicyConstants.PolicyType.MtNMANQIEA.toString()))
				.setup().get();
		TestSupport.await(() -> text(activity, R.id.fanxiqian_name).length() > 0);
		assertEquals("满期金领取", text(activity, R.id.chargesortTitle));
		assertEquals("李华", text(activity, R.id.fanxiqian_name));
		assertEquals("女", text(activity, R.id.fanxiqian_gender));
		assertEquals("2035-01-01", text(activity, R.id.fanxiqian_id_period));
		assertEquals("本人", text(activity, R.id.fanxiqian_boundrelation));

		activity.findViewById(R.id.fanxiqian_check_ok).performClick(); // the seed holder has no occupation
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Incomplete details are reported in a dialog, not a tip, and nothing is started.
		assertTrue(((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString().startsWith("您的信息待完善"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
