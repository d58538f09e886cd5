package com.eldevan.ebz.ui.policy.charge;

import static com.eldevan.ebz.ui.policy.charge.PolicyJieKuanActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.dialog.OptionsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The charge menu's side screens: a new bank account, the authorisation text, the loan trial page, a notice. */
@RunWith(RobolectricTestRunner.class)
public class PolicyChargeScreensTest {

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
	public void newLoanAccountOfABankThatChecksNeedsItsMobileAndIsSaved() throws Exception {
		PolicyEditBankInfoActivity activity = Robolectric.buildActivity(PolicyEditBankInfoActivity.class, new Intent()
				.putExtra("AddOrCompile", 0).putExtra("branchNo", "110000").putExtra("policy_jiekuan", "policy_jiekuan"))
				.setup().get();
		assertEquals("使用新的银行账户", text(activity, R.id.bankaccountName));
		TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the bank list is loaded
		activity.findViewById(R.id.RelativeLayout1).performClick();
		Dialog banks = ShadowDialog.getLatestDialog();
		assertTrue(banks instanceof OptionsDialog);
		shadowOf((ListView) banks.findViewById(R.id.list)).performItemClick(2); // 中国建设银行, checked with a mobile
		assertEquals("中国建设银行", text(activity, R.id.bankname));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bankMobile).getVisibility());

		((EditText) activity.findViewById(R.id.name_text)).setText("张明");
		((EditText) activity.findViewById(R.id.account_text)).setText("62270000123");
		activity.findViewById(R.id.policybankaccount_ok).performClick();
		assertEquals("请填写银行预留手机号码", TestSupport.lastTip());
		((TextView) activity.findViewById(R.id.phone_number_text)).setText("13800000001");
		activity.findViewById(R.id.policybankaccount_ok).performClick();
		TestSupport.await(() -> activity.isFinishing());
		assertEquals(2, shadowOf(activity).getResultCode());
		assertEquals("62270000123", shadowOf(activity).getResultIntent().getStringExtra("accountNo"));

		PolicyJieKuanActivityTest.openFromTheLoanList(); // its loan trial now lists it beside the seed account
		assertEquals(2, ProductCache.getProducts().size());
		assertEquals("0105", ProductCache.getProducts().get(1).getBankCode());
	}

	@Test
	public void authorisationTextIsTheLoanTermsForALoanAndTheTransferTermsOtherwise() {
		PolicyBankAuthorizationBookActivity loan = Robolectric.buildActivity(PolicyBankAuthorizationBookActivity.class,
				new Intent().putExtra("policyType", PolicyConstants.PolicyType.MTNTRIAL_JIEKUAN.toString())).setup().get();
		assertEquals("借款说明书", text(loan, R.id.chargesortTitle));
		assertEquals(View.VISIBLE, loan.findViewById(R.id.jiekuan_layout).getVisibility());
		assertEquals(View.GONE, loan.findViewById(R.id.huakuan_layout).getVisibility());
		PolicyBankAuthorizationBookActivity advance = Robolectric.buildActivity(PolicyBankAuthorizationBookActivity.class,
				new Intent().putExtra("policyType", PolicyConstants.PolicyType.POLICYMTN92.toString())).setup().get();
		assertEquals("银行自动转账授权书", text(advance, R.id.chargesortTitle));
		assertEquals(View.GONE, advance.findViewById(R.id.jiekuan_layout).getVisibility());
	}

	@Test
	public void loanTrialShowsTheServersTrialPage() throws Exception {
		PolicyBorrowTrialActivity activity = Robolectric.buildActivity(PolicyBorrowTrialActivity.class).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.wb_view);
		TestSupport.await(() -> shadowOf(page).getLastLoadedUrl() != null);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/pages/queryPolicyTrial.html?sn="));
	}

	@Test
	public void noticeShowsWhatItIsHandedAndCloses() {
		PolicyNoticeActivity activity = Robolectric.buildActivity(PolicyNoticeActivity.class,
				new Intent().putExtra("title", "保全须知").putExtra("content", "请核对账户")).setup().get();
		assertEquals("保全须知", text(activity, R.id.notice_title));
		assertEquals("请核对账户", text(activity, R.id.notice_content));
		activity.findViewById(R.id.notice_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
