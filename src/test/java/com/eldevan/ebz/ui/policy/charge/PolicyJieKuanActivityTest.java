/*
 * Tests the policy loan from screen to success page. openFromTheLoanList walks the policy centre
 * in loan mode to the Intent of the loan screen, and each test builds PolicyJieKuanActivity from
 * it. @Before then resets AppConfig.configLoaded to -1, so the first keystroke in the amount field
 * triggers the level-limit load, and tests wait for the value 1 before relying on those limits.
 * codeScreen fills and submits the form and returns the TestCodeChargeActivity used by the SMS
 * tests. text and openFromTheLoanList are static, so other tests in the package can use them.
 */
package com.eldevan.ebz.ui.policy.charge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.policy.PolicyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The policy loan: the loan screen as the loan list opens it, the code screen that submits it, and the success page. */
@RunWith(RobolectricTestRunner.class)
public class PolicyJieKuanActivityTest {

	private StandInServer server;
	/** The loan screen, as the loan list's row opens it for zhangming's P2019000001 (holder and insured the same). */
	private Intent loanScreen;

	/**
	 * The loan list (the policy centre in loan mode, as the app's loan link opens it) of a user raised to the middle
	 * tier that the list needs; its row's loan trial opens the loan screen.
	 */
	static Intent openFromTheLoanList() throws Exception {
		// The loan list refuses a lower tier, so the tier is raised before the list opens.
		TestSupport.raiseToMiddleTier();
		PolicyActivity list = Robolectric.buildActivity(PolicyActivity.class, new Intent().putExtra("method", "L")).setup().get();
		// The rows live in the ListView inside the PullDownView, not in the layout directly.
		ListView rows = ((PullDownView) list.findViewById(R.id.pull_down_view1)).getListView();
		TestSupport.await(() -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.policy_no) != null); // a row, not the footer
		// A fresh row view is made with the adapter's getView and clicked. This depends on getView
		// attaching the click handler, so the row never has to be laid out.
		rows.getAdapter().getView(0, null, rows).performClick();
		// peekNextStartedActivity waits without taking the Intent off the queue;
		// getNextStartedActivity then takes it.
		TestSupport.await(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent loan = shadowOf(list).getNextStartedActivity();
		assertEquals(PolicyJieKuanActivity.class.getName(), loan.getComponent().getClassName());
		return loan;
	}

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
		loanScreen = openFromTheLoanList();
		AppConfig.configLoaded = -1; // the level limits are not loaded yet, as at the app's start
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Fills the loan form (1000 to the first account, repaid from it) and submits it: the code screen it opens. */
	static TestCodeChargeActivity codeScreen(PolicyJieKuanActivity activity) throws Exception {
		((CheckBox) activity.findViewById(R.id.CheckBox_shuoming)).setChecked(true);
		((EditText) activity.findViewById(R.id.jiekuanjine_text)).setText("1000");
		TestSupport.await(() -> AppConfig.configLoaded == 1); // the first keystroke loads the level limits
		((CheckBox) activity.findViewById(R.id.policy_chargeType_layout_bankinfo).findViewWithTag("shoukuan_checkbox0"))
				.setChecked(true);
		((CheckBox) activity.findViewById(R.id.policy_chargeType_layout_huankuan).findViewWithTag("huankuan_checkbox0"))
				.setChecked(true);
		// With every field valid, confirm starts the code screen synchronously, so its Intent can
		// be taken at once.
		activity.findViewById(R.id.policychargesort_ok).performClick();
		return Robolectric.buildActivity(TestCodeChargeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	@Test
	public void loanWithBothAccountsChosenOpensTheCodeScreen() throws Exception {
		PolicyJieKuanActivity activity = Robolectric.buildActivity(PolicyJieKuanActivity.class, loanScreen).setup().get();
		assertFalse(activity.isFinishing());
		assertEquals("P2019000001", text(activity, R.id.policycharge_polno_txt));
		assertEquals("17400.00", text(activity, R.id.jiekuan_zuigaoxiane)); // 80% of the 28000 cash value, less 5000 lent

		// Pressing confirm before ticking the terms shows the terms refusal, before the amount or
		// the accounts are checked.
		activity.findViewById(R.id.policychargesort_ok).performClick();
		assertEquals("请阅读并同意借款说明书", TestSupport.lastTip());
		((CheckBox) activity.findViewById(R.id.CheckBox_shuoming)).setChecked(true);
		((EditText) activity.findViewById(R.id.jiekuanjine_text)).setText("1000");
		assertEquals("重新加载配置项", TestSupport.lastTip()); // the first keystroke loads the level limits
		TestSupport.await(() -> AppConfig.configLoaded == 1);
		assertEquals(200000, AppConfig.loanLimitLevel5); // the seed's policyMtn_LevelAmount
		activity.findViewById(R.id.policychargesort_ok).performClick();
		// After the amount is accepted, the missing receiving account is the next refusal.
		assertEquals("请选择收款账户", TestSupport.lastTip());

		((CheckBox) activity.findViewById(R.id.policy_chargeType_layout_bankinfo).findViewWithTag("shoukuan_checkbox0"))
				.setChecked(true);
		((CheckBox) activity.findViewById(R.id.policy_chargeType_layout_huankuan).findViewWithTag("huankuan_checkbox0"))
				.setChecked(true);
		activity.findViewById(R.id.policychargesort_ok).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestCodeChargeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PolicyConstants.PolicyType.MTNTRIAL_JIEKUAN.toString(), next.getStringExtra("POLICYTYPE"));
		// Confirm leaves the receiving account in ProductCache, and the repayment account and
		// amount in DisplayConfig. The amount is kept as 1000.0, not as the 1000 that was typed.
		assertEquals("6222000000000001", ProductCache.getCurrent().getAccountNo());
		assertEquals("6222000000000001", DisplayConfig.getRepayAccountNo());
		assertEquals("1000.0", DisplayConfig.getApplyAmount());
	}

	@Test
	public void repaymentFromTheReceivingAccountOpensTheCodeScreen() throws Exception {
		PolicyJieKuanActivity activity = Robolectric.buildActivity(PolicyJieKuanActivity.class, loanScreen).setup().get();
		((CheckBox) activity.findViewById(R.id.CheckBox_shuoming)).setChecked(true);
		((EditText) activity.findViewById(R.id.jiekuanjine_text)).setText("1000");
		TestSupport.await(() -> AppConfig.configLoaded == 1);
		((CheckBox) activity.findViewById(R.id.policy_chargeType_layout_bankinfo).findViewWithTag("shoukuan_checkbox0"))
				.setChecked(true);
		activity.findViewById(R.id.policycharge_checkBox_huan).performClick(); // 还款账户同收款账户
		activity.findViewById(R.id.policychargesort_ok).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		// The latest tip is the assertion message, so a failure shows why no screen was started.
		assertNotNull(TestSupport.lastTip(), next);
		assertEquals(TestCodeChargeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6222000000000001", DisplayConfig.getRepayAccountNo());
	}

	@Test
	public void loanConfirmedWithTheSmsCodeShowsTheSuccessPage() throws Exception {
		TestCodeChargeActivity activity = codeScreen(Robolectric.buildActivity(PolicyJieKuanActivity.class, loanScreen).setup().get());
		// Confirm before any code has been requested is refused locally with a tip.
		activity.findViewById(R.id.mtnMobliCode_ok).performClick();
		assertEquals("请填写动态短信验证码", TestSupport.lastTip());
		activity.findViewById(R.id.mobileCode_btn).performClick();
		TestSupport.await(() -> server.getStore().lastCode("13800000001") != null);
		((EditText) activity.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode("13800000001"));
		activity.findViewById(R.id.mtnMobliCode_ok).performClick();

		// Same polling as awaitNext: the success screen starts only after the server accepts the
		// code, and the first Intent taken is kept.
		Intent[] next = new Intent[1];
		TestSupport.await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(PolicyMtnSucceedActivity.class.getName(), next[0].getComponent().getClassName());
		PolicyMtnSucceedActivity done = Robolectric.buildActivity(PolicyMtnSucceedActivity.class, next[0]).setup().get();
		assertEquals("保单借款申请成功！", text(done, R.id.gongxi));
		assertEquals("1000.00", text(done, R.id.jiekaun_jiekuanjine));
		// 1000 plus 1000 × 0.05 × 0.5 of interest gives the 1025.0 repayment shown.
		assertEquals("1025.0", text(done, R.id.jiekaun_huankuanjine)); // 5% a year over six months
		// only the loan's section shows
		assertTrue(done.findViewById(R.id.jiekaun_huankuanjine).isShown());
		// Neither the repayment holder section nor the survival-benefit total is shown on a loan's
		// success page.
		assertFalse(done.findViewById(R.id.huankuan_holder).isShown() || done.findViewById(R.id.shengcunjin_heji).isShown());
	}

	@Test
	public void loanAmountAboveTheMaximumOrZeroIsRefusedAndAThirdDecimalIsDropped() throws Exception {
		PolicyJieKuanActivity activity = Robolectric.buildActivity(PolicyJieKuanActivity.class, loanScreen).setup().get();
		((CheckBox) activity.findViewById(R.id.CheckBox_shuoming)).setChecked(true);
		EditText amount = (EditText) activity.findViewById(R.id.jiekuanjine_text);
		amount.setText("17400.01"); // unchecked until the level limits are loaded
		TestSupport.await(() -> AppConfig.configLoaded == 1);
		// The same over-limit amount is typed again, now that the limits are loaded, so this time
		// it is checked and refused in a dialog.
		amount.setText("17400.01");
		assertEquals("借款金额需小于或等于最高借款金额",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		activity.findViewById(R.id.policychargesort_ok).performClick();
		// Confirm repeats the refusal as a tip, so an over-limit amount never reaches the code
		// screen.
		assertEquals("借款金额需小于或等于最高借款金额", TestSupport.lastTip());
		amount.setText("0");
		activity.findViewById(R.id.policychargesort_ok).performClick();
		// An amount of zero is refused on confirm with its own tip.
		assertEquals("借款金额不能小于0元", TestSupport.lastTip());
		amount.setText("12.345");
		// The field keeps two decimals by dropping the rest: 12.345 becomes 12.34, not the rounded
		// 12.35.
		assertEquals("12.34", amount.getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void levelLimitsLoadUnderALoadingDialogOfTheLoanScreen() throws Exception {
		PolicyJieKuanActivity activity = Robolectric.buildActivity(PolicyJieKuanActivity.class, loanScreen).setup().get();
		((EditText) activity.findViewById(R.id.jiekuanjine_text)).setText("1000"); // the first keystroke loads the level limits
		TestSupport.await(() -> AppConfig.configLoaded == 1);
		// The latest dialog is the loading dialog shown while the limits load. Its context wraps
		// the activity, which the wrapper's base context identifies.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext()); // not the application's
	}

	@Test
	public void wrongSmsCodeIsRefusedByTheServerAndTheLoanCanBeRetried() throws Exception {
		TestCodeChargeActivity activity = codeScreen(Robolectric.buildActivity(PolicyJieKuanActivity.class, loanScreen).setup().get());
		activity.findViewById(R.id.mobileCode_btn).performClick();
		TestSupport.await(() -> server.getStore().lastCode("13800000001") != null);
		// Picks a code that is sure to differ from the one sent: 111111 if the sent code is
		// 000000, otherwise 000000.
		String wrong = "000000".equals(server.getStore().lastCode("13800000001")) ? "111111" : "000000";
		((EditText) activity.findViewById(R.id.trendsCode_text)).setText(wrong);
		activity.findViewById(R.id.mtnMobliCode_ok).performClick();
		TestSupport.await(() -> "短信验证码错误或已失效".equals(TestSupport.lastTip()));
		// After the refusal, the confirm button is clickable again, so the user can retry.
		assertTrue(activity.findViewById(R.id.mtnMobliCode_ok).isClickable());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Reads a TextView's text as a String. The id must name a TextView or a subclass; any other
	 * view makes the cast throw.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
