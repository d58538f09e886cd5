/*
 * Opens the pages reachable without login and checks the URL each one loads into its WebView. The
 * pages are a fixed bonus page, the server-signed receipt and verification pages, and a sales
 * person's e-shop handed on from the list. The verification test also follows the page's scan
 * request through the JavaScript bridge to the scanner and back into the page. The session user is
 * cleared before each test, and a local server runs for the length of the test.
 */
package com.eldevan.ebz.ui.mianlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The page services of the no-login entry: the bonus notes, the policy receipt, the sales persons and their e-shops, the policy verification. */
@RunWith(RobolectricTestRunner.class)
public class PolicyReceiptActivityTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		// Clearing the session user puts each screen in its no-login state, whatever an earlier
		// test left behind.
		AppSession.setUserInfo(null);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Every screen here is read through the same WebView id, and the result stays null until
	 * something has been loaded.
	 */
	static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.wb_view)).getLastLoadedUrl();
	}

	@Test
	public void theBonusNotesLoadTheirPage() {
		HonglitipAcitvity a = Robolectric.buildActivity(HonglitipAcitvity.class).setup().get();
		assertEquals("http://www.insurer.example/ocs/bonus/bonusWetcher/bonus/index.html", loaded(a));
	}

	@Test
	public void theReceiptLoadsThePageTheServerSignsWithoutLogin() throws Exception {
		final PolicyReceiptActivity a = Robolectric.buildActivity(PolicyReceiptActivity.class).setup().get();
		// The receipt URL is signed by the server and arrives asynchronously, so the test waits
		// for the load before it checks the prefix and the receipt type.
		TestSupport.await(() -> loaded(a) != null);
		assertTrue(loaded(a), loaded(a).startsWith(System.getProperty("ebz.server.url") + "/pages/policyReceipt.html?sn="));
		assertTrue(loaded(a), loaded(a).endsWith("&receiptType=NO_LOGIN_RECEIPT"));
	}

	@Test
	public void theSalesPersonsListOpensTheTappedOnesEShop() throws Exception {
		MarketingOfficerActivity a = Robolectric.buildActivity(MarketingOfficerActivity.class).setup().get();
		final ListView list = a.findViewById(R.id.marketing_officer_list_listview);
		TestSupport.await(() -> list.getAdapter().getCount() >= 2);
		// Position 1 is the second sales person. That person's e-shop URL must travel in the
		// started intent and then be what the shop screen loads.
		shadowOf(list).performItemClick(1);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals("https://eshop.example.com/A0002", shop.getStringExtra("eShopUrl"));
		MarketingOfficerShop s = Robolectric.buildActivity(MarketingOfficerShop.class, shop).setup().get();
		assertEquals("https://eshop.example.com/A0002", loaded(s));
	}

	@Test
	public void theVerificationPageScansThroughItsBridgeAndGetsTheCodeBack() throws Exception {
		// The camera permission is granted first, so the scan path runs with it held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		final MianPolicyVerificationActivity a = Robolectric.buildActivity(MianPolicyVerificationActivity.class).setup().get();
		TestSupport.await(() -> loaded(a) != null);
		assertTrue(loaded(a), loaded(a).contains("/pages/policyRealCheck.html?sn="));
		WebView page = a.findViewById(R.id.wb_view);
		((MianPolicyVerificationActivity.AndroidBridge) shadowOf(page).getJavascriptInterface("ECSS")).scanCode();
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(TwoDimensionCode.class.getName(), scan.getComponent().getClassName());

		TwoDimensionCode scanner = Robolectric.buildActivity(TwoDimensionCode.class, scan).create().get(); // the camera is a device
		scanner.handleDecode(new Result("P2019000001", null, null, BarcodeFormat.QR_CODE), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// Idling the main looper delivers the decoded text back to the verification page. The page
		// receives it as a javascript: URL that calls getscanCode.
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:getscanCode('P2019000001')", loaded(a));
	}
}
