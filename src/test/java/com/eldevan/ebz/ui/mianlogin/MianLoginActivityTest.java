/*
 * Walks the no-login services from their entry screen and checks where each row leads. The
 * protection analysis opens only after a consent dialog, and its web page loads. A policy checked
 * by holder name and ID leads to its base-data screen, then to an SMS code screen whose right code
 * opens the detail, whose cards are checked in two hosts. The constants POLICY, HOLDER, ID and
 * MOBILE name one holder the server knows, and the other tests in this package import them. The
 * helper opened reads the next started activity's class, consuming it.
 */
package com.eldevan.ebz.ui.mianlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.policy.PolicyDetailMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The services without login: the entry screen, checking a policy by its holder, its base data, the code before its detail and the detail. */
@RunWith(RobolectricTestRunner.class)
public class MianLoginActivityTest {
	/**
	 * The four values must match one policy on the server; the mobile is the one the server keeps
	 * for it and sends its codes to.
	 */
	static final String POLICY = "P2022000004", HOLDER = "王芳", ID = "11010119900307002X", MOBILE = "13800000003";
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		AppSession.setUserInfo(null);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so a second call after one click gives
	 * null. Null also comes back when the intent names no component.
	 */
	static Class<?> opened(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent() == null ? null : classOf(next);
	}

	/**
	 * Turns a missing class into a test failure, so callers need not declare a checked exception.
	 */
	private static Class<?> classOf(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void eachEntryOpensItsServiceAndTheAnalysisOnlyAfterConsent() {
		MianLoginActivity a = Robolectric.buildActivity(MianLoginActivity.class).setup().get();
		// rows and screens are parallel: the row at index i must open the screen at index i, so
		// both keep the same order and length.
		int[] rows = {R.id.checkpolicy, R.id.change_linkman, R.id.huankuan, R.id.hongli_layout, R.id.policy_receipt};
		Class<?>[] screens = {MiancheckpolicyActivity.class, MianlinkmanActivity.class, MianHuankuanStepOneActivity.class,
				HonglitipAcitvity.class, PolicyReceiptActivity.class};
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i], opened(a));
		}
		a.findViewById(R.id.baozhangfenxi).performClick();
		// The analysis row starts nothing by itself; it shows a dialog, and only that dialog's OK
		// button starts the analysis screen.
		assertEquals(null, opened(a));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals(MianSafeAnalyzePolicyWebActivity.class, opened(a));
	}

	@Test
	public void theAnalysisBeforeLoginLoadsItsPage() throws Exception {
		MianSafeAnalyzePolicyWebActivity a = Robolectric.buildActivity(MianSafeAnalyzePolicyWebActivity.class).setup().get();
		final android.webkit.WebView web = (android.webkit.WebView) a.findViewById(R.id.wb_mian_safe_view);
		// The page address is set after setup returns, so the test waits for it.
		TestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The loaded address is the failure message, so a wrong ending shows the whole address.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("&sAType=B"));
	}

	/**
	 * agree taps the consent row before typing; without it the check stops at the agreement tip.
	 * Answers from the server arrive later, so callers wait on tips or started activities.
	 */
	private static MiancheckpolicyActivity check(String polNo, String name, String id, boolean agree) {
		MiancheckpolicyActivity a = Robolectric.buildActivity(MiancheckpolicyActivity.class).setup().get();
		if (agree) {
			a.findViewById(R.id.ll_CheckBox).performClick();
		}
		((EditText) a.findViewById(R.id.et_policynumber)).setText(polNo);
		((EditText) a.findViewById(R.id.et_name)).setText(name);
		((EditText) a.findViewById(R.id.et_idcard)).setText(id);
		a.findViewById(R.id.btn_check).performClick();
		return a;
	}

	@Test
	public void aPolicyCheckedByItsHolderShowsItsBaseDataAndItsDetailOpensAfterTheSmsCode() throws Exception {
		final MiancheckpolicyActivity a = check(POLICY, HOLDER, ID, true);
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent base = shadowOf(a).getNextStartedActivity();
		assertEquals(MianpolicybaseinfoActivity.class, classOf(base));

		// The started intent is handed to the next activity so it gets the extras the check put
		// in.
		MianpolicybaseinfoActivity info = Robolectric.buildActivity(MianpolicybaseinfoActivity.class, base).setup().get();
		assertEquals("安康终身寿险", ((TextView) info.findViewById(R.id.polname_txt)).getText().toString());
		assertEquals(HOLDER, ((TextView) info.findViewById(R.id.holder_txt)).getText().toString());
		// The amount shows with two decimals. The 18-character ID keeps its first 14 characters
		// with the last four masked.
		assertEquals("200000.00", ((TextView) info.findViewById(R.id.quota_txt)).getText().toString());
		assertEquals("11010119900307****", ((TextView) info.findViewById(R.id.idcard_txt)).getText().toString());
		info.findViewById(R.id.moreinfo).performClick();
		Intent codeIntent = shadowOf(info).getNextStartedActivity();
		// The code screen gets the mobile the server keeps for the policy, so the code goes to
		// that number.
		assertEquals(MOBILE, codeIntent.getStringExtra("mobile"));

		final MianPolicyDetailCodeActivity code = Robolectric.buildActivity(MianPolicyDetailCodeActivity.class, codeIntent).setup().get();
		code.findViewById(R.id.mobileCode_btn).performClick();
		// Asking first makes the store hold a code for MOBILE, which is typed next.
		TestSupport.await(() -> code.getString(R.string.sms_code_sent).equals(TestSupport.lastTip()));
		((EditText) code.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode(MOBILE));
		code.findViewById(R.id.mtnMobliCode_ok).performClick();
		TestSupport.await(() -> shadowOf(code).peekNextStartedActivity() != null);
		Intent detail = shadowOf(code).getNextStartedActivity();
		assertEquals(PolicyDetailMessageActivity.class, classOf(detail));
		// The detail intent carries isnoLogin set to yes.
		assertEquals("yes", detail.getStringExtra("isnoLogin"));

		// the code opened the holder's session: a card tapped while the detail loads opens once it has come
		final PolicyDetailMessageActivity shown = Robolectric.buildActivity(PolicyDetailMessageActivity.class, detail).setup().get();
		shown.findViewById(R.id.card_baseinfo).performClick();
		// The detail loads after the card was tapped, so the test waits until the policy number
		// appears.
		TestSupport.await(() -> POLICY.equals(((TextView) shown.findViewById(R.id.txt_polno)).getText().toString()));
		// Once loaded, the shared cache flag is set, and the tab page below asserts its cards
		// without any wait.
		assertEquals(true, PolicyCache.detailLoaded);
		// the no-login detail's tab shows it too
		MianPolicyDetail tabs = Robolectric.buildActivity(MianPolicyDetail.class).setup().get();
		// The left tab's content is an intent, and its class names the page the tab shows.
		Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("left")).getContentAsIntent();
		assertEquals(MianPolicyDetailMessageActivity.class, classOf(tab));
		Activity page = Robolectric.buildActivity(MianPolicyDetailMessageActivity.class, tab).setup().get();
		page.findViewById(R.id.card_baseinfo).performClick();
		assertEquals(POLICY, ((TextView) page.findViewById(R.id.txt_polno)).getText().toString());
		page.findViewById(R.id.card_holder).performClick();
		assertEquals(HOLDER, ((TextView) page.findViewById(R.id.txt_holder_name)).getText().toString());
		// Opening the holder card folds the base-info section opened by the tap before.
		assertEquals(View.GONE, page.findViewById(R.id.layout_baseinfo).getVisibility());
		page.findViewById(R.id.card_saler).performClick();
		assertEquals("赵敏", ((TextView) page.findViewById(R.id.txt_saler_agentName)).getText().toString());
	}

	@Test
	public void theDetailsCodeMustBeAskedForAndHaveSixDigitsAndAWrongOneOpensNothing() throws Exception {
		// The code screen is started straight from an intent with the three extras the base-data
		// screen sends.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MianPolicyDetailCodeActivity.class)
				.putExtra("mobile", MOBILE).putExtra("branchNo", "110000").putExtra("polNo", POLICY);
		final MianPolicyDetailCodeActivity code = Robolectric.buildActivity(MianPolicyDetailCodeActivity.class, in).setup().get();
		// The mobile is shown with its middle four digits masked: 138, four stars, 0003.
		assertEquals("138****0003", ((EditText) code.findViewById(R.id.mobile_text)).getText().toString());
		code.findViewById(R.id.mtnMobliCode_ok).performClick();
		// Confirming before any code was asked for is refused at once, without the server.
		assertEquals("请获取验证码", TestSupport.lastTip());
		code.findViewById(R.id.mobileCode_btn).performClick();
		TestSupport.await(() -> code.getString(R.string.sms_code_sent).equals(TestSupport.lastTip()));
		EditText typed = code.findViewById(R.id.trendsCode_text);
		// Five digits fail the screen's length check with the fill-in error tip.
		typed.setText("12345");
		code.findViewById(R.id.mtnMobliCode_ok).performClick();
		assertEquals("验证码填写错误", TestSupport.lastTip());
		// Six digits sure to differ from the stored code pass the screen and get the server's
		// wrong-or-expired tip.
		typed.setText("000000".equals(server.getStore().lastCode(MOBILE)) ? "111111" : "000000");
		code.findViewById(R.id.mtnMobliCode_ok).performClick();
		TestSupport.await(() -> "短信验证码错误或已失效".equals(TestSupport.lastTip()));
		// A refused code starts no activity.
		assertEquals(null, shadowOf(code).getNextStartedActivity());
	}

	@Test
	public void aCheckIsRefusedWithoutConsentOrWithABadIdAndTheServerRefusesAnotherHolder() throws Exception {
		// Without consent the check ends at the agreement tip.
		check(POLICY, HOLDER, ID, false);
		assertEquals("请阅读并同意示例保险示例宝客户端客户服务协议", TestSupport.lastTip());
		// This ID differs from ID only in its last character, 1 instead of X, and the screen
		// answers with the illegal-ID tip.
		Activity a = check(POLICY, HOLDER, "110101199003070021", true);
		assertEquals(a.getString(R.string.illegal_idcard_tips), TestSupport.lastTip());
		// A valid ID with another holder's name passes the screen, and the server refuses it, so
		// the test waits for that tip.
		a = check(POLICY, "李华", ID, true);
		TestSupport.await(() -> "投保人信息与保单不符".equals(TestSupport.lastTip()));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
