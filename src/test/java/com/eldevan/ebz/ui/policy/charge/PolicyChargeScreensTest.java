/*
 * Builds the charge menu's side screens one by one against a StandInServer, each from a hand-made
 * Intent, after the login done in setup. The loan account test saves a new account and then checks
 * the static ProductCache filled by the loan list, and the card recognition tests first load the
 * static AppConfig through a login screen. Screens launched for a result are built from the
 * Intents their callers started, and each result is handed back to its caller by hand, innermost
 * first, since the test runs no real activity stack.
 */
package com.eldevan.ebz.ui.policy.charge;

import static com.eldevan.ebz.ui.policy.charge.PolicyJieKuanActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.dalravex.IDCardResult;
import com.dalravex.dalravex.WebActivity;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.loginandregister.LoginNumberRelationOneActivity;

import dalravex.bankcard.BankPhotoResultActivity;
import dalravex.bankcard.CardRecoActivity;
import dalravex.bankcard.DataEntryActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The charge menu's side screens: a new bank account, the authorisation text, the loan trial page, a notice. */
@RunWith(RobolectricTestRunner.class)
public class PolicyChargeScreensTest {

	/**
	 * Started before the login in each setup; its base URL is checked against the OCR config and
	 * the card page URL.
	 */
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
		// AddOrCompile 0 opens the screen for a new account; the policy_jiekuan extra, left out in
		// recognizingACard, is given here for the loan account.
		PolicyEditBankInfoActivity activity = Robolectric.buildActivity(PolicyEditBankInfoActivity.class, new Intent()
				.putExtra("AddOrCompile", 0).putExtra("branchNo", "110000").putExtra("policy_jiekuan", "policy_jiekuan"))
				.setup().get();
		assertEquals("使用新的银行账户", text(activity, R.id.bankaccountName));
		TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the bank list is loaded
		TestSupport.tap(activity.findViewById(R.id.RelativeLayout1));
		Dialog banks = ShadowDialog.getLatestDialog();
		assertTrue(banks instanceof OptionsDialog);
		shadowOf((ListView) banks.findViewById(R.id.list)).performItemClick(2); // 中国建设银行, checked with a mobile
		assertEquals("中国建设银行", text(activity, R.id.bankname));
		// Picking a bank that checks a mobile reveals the bank mobile row, and from then on
		// confirming without a mobile is refused with a tip.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bankMobile).getVisibility());

		((EditText) activity.findViewById(R.id.name_text)).setText("张明");
		((EditText) activity.findViewById(R.id.account_text)).setText("62270000123");
		TestSupport.tap(activity.findViewById(R.id.policybankaccount_ok));
		assertEquals("请填写银行预留手机号码", TestSupport.lastTip());
		((TextView) activity.findViewById(R.id.phone_number_text)).setText("13800000001");
		TestSupport.tap(activity.findViewById(R.id.policybankaccount_ok));
		TestSupport.await(() -> activity.isFinishing());
		// Saving finishes the screen with result code 2 and the new account number under
		// accountNo, which is what its caller receives.
		assertEquals(2, shadowOf(activity).getResultCode());
		assertEquals("62270000123", shadowOf(activity).getResultIntent().getStringExtra("accountNo"));

		PolicyJieKuanActivityTest.openFromTheLoanList(); // its loan trial now lists it beside the seed account
		// ProductCache is static and filled when the loan list opens: two entries, the seed
		// account first and the saved one second, carrying the chosen bank's code.
		assertEquals(2, ProductCache.getProducts().size());
		assertEquals("0105", ProductCache.getProducts().get(1).getBankCode());
	}

	/**
	 * The bank account's card recognition, with the config the login screen loads, opens the OCR
	 * server's bank card page; the card typed in the engine's screens and confirmed on the page fills
	 * in the bank and the number.
	 */
	@Test
	public void cardRecognitionOpensTheOcrServersPageAndFillsInTheCardTyped() throws Exception {
		PolicyEditBankInfoActivity activity = recognizingACard();
		IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		// The recognition is started for a result with request code 60, and that request's Intent
		// is reused below to hand the result back.
		assertEquals(60, scan.requestCode);
		WebActivity card = Robolectric.buildActivity(WebActivity.class, scan.intent).setup().get();
		WebView page = (WebView) card.findViewById(R.id.webView);
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals(server.getBaseUrl() + "/cims-viewcapture-e/toNativeBank.do?appname=ebz&sysid=ebz", url);
		// Fetching the URL over HTTP checks that the server's page really calls bankcardScan('0'),
		// which the test then calls itself below.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("captureScan.bankcardScan('0')"));
		}

		// The page's script is not run, so the test calls the object the WebActivity registered
		// under captureScan, as the script would.
		WebActivity.CapScan js = (WebActivity.CapScan) shadowOf(page).getJavascriptInterface("captureScan");
		js.bankcardScan("0");
		IntentForResult capture = shadowOf(card).getNextStartedActivityForResult();
		Activity reco = Robolectric.buildActivity(CardRecoActivity.class, capture.intent).setup().get();
		IntentForResult entry = shadowOf(reco).getNextStartedActivityForResult();
		Activity typed = Robolectric.buildActivity(DataEntryActivity.class, entry.intent).setup().get();
		((EditText) typed.findViewById(R.id.et_card_no)).setText("6217 0000 1000 1234 567");
		((EditText) typed.findViewById(R.id.et_bank_name)).setText("中国建设银行储蓄卡");
		typed.findViewById(R.id.btn_entry_confirm).performClick();
		IntentForResult confirm = shadowOf(typed).getNextStartedActivityForResult();
		Activity shown = Robolectric.buildActivity(BankPhotoResultActivity.class, confirm.intent).setup().get();
		shown.findViewById(R.id.btn_result_confirm).performClick();
		// Results go back innermost first: each screen's result code and Intent reach the screen
		// that started it, under the Intent it started with, unwinding confirm, entry and capture
		// in turn.
		shadowOf(typed).receiveResult(confirm.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		shadowOf(reco).receiveResult(entry.intent, shadowOf(typed).getResultCode(), shadowOf(typed).getResultIntent());
		shadowOf(card).receiveResult(capture.intent, shadowOf(reco).getResultCode(), shadowOf(reco).getResultIntent());
		// Once the recognition result arrives, the WebActivity passes the card to the page through
		// a javascript: URL calling nativebank.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:nativebank("));
		js.Idsuccess("bank", "{}"); // the page's confirm: in this mode the card is read from the scan
		shadowOf(activity).receiveResult(scan.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertEquals("中国建设银行", text(activity, R.id.bankname));
		// The number typed with spaces, 6217 0000 1000 1234 567, arrives as 6217000010001234567,
		// and the bank name typed with 储蓄卡 shows as 中国建设银行.
		assertEquals("6217000010001234567", text(activity, R.id.account_text));
	}

	/** A new bank account's screen, with the config the login screen loads and the bank list loaded, whose card recognition is tapped. */
	private PolicyEditBankInfoActivity recognizingACard() throws Exception {
		// Only its start is needed: it loads the config, and the wait below holds until ocrUrl is
		// set and matches the end of this server's base URL.
		Robolectric.buildActivity(LoginNumberRelationOneActivity.class).setup(); // its start loads the config
		TestSupport.await(() -> AppConfig.ocrUrl != null && server.getBaseUrl().endsWith(AppConfig.ocrUrl));
		PolicyEditBankInfoActivity activity = Robolectric.buildActivity(PolicyEditBankInfoActivity.class, new Intent()
				.putExtra("AddOrCompile", 0).putExtra("branchNo", "110000")).setup().get();
		// Waits for the loading dialog to close, so the bank list is loaded before card
		// recognition is tapped.
		TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the bank list is loaded
		activity.findViewById(R.id.bank_card_recognition).performClick();
		return activity;
	}

	/** A recognised card whose bank is named without 银行, a credit union's, is not taken: a tip says so. */
	@Test
	public void aRecognisedCreditUnionCardIsRefusedWithATip() throws Exception {
		PolicyEditBankInfoActivity activity = recognizingACard();
		// No recognition screens are built here; the card is put in the static
		// IDCardResult.bankfinalResult and a bare RESULT_OK with no Intent is handed back.
		IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		// the card as the recognition pages leave it
		IDCardResult.bankfinalResult = "{\"rtninfo\":{\"bankname\":\"北京农村信用合作社\",\"bankcardno\":\"6230 0000 1000 1234 567\"}}";
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, null);
		assertEquals("添加银行卡失败，请尝试手动输入卡号或选择其它银行卡重试", TestSupport.lastTip());
		// The refused card leaves the account number empty.
		assertEquals("", text(activity, R.id.account_text));
	}

	@Test
	public void authorisationTextIsTheLoanTermsForALoanAndTheTransferTermsOtherwise() {
		// The policyType extra alone chooses the text: MTNTRIAL_JIEKUAN shows the loan terms and
		// hides the transfer section, POLICYMTN92 shows the transfer terms.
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
		// Built with no extras; the trial page loads asynchronously, so the test waits for a
		// loaded URL before checking its path.
		PolicyBorrowTrialActivity activity = Robolectric.buildActivity(PolicyBorrowTrialActivity.class).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.wb_view);
		TestSupport.await(() -> shadowOf(page).getLastLoadedUrl() != null);
		// The URL is also the failure message, so a wrong page shows which one was loaded.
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
