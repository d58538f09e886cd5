/*
 * Runs two wallet web screens against StandInServer with a logged-in user. The first test waits
 * for the tip shown when the payment service refuses a sign, then checks that no page was loaded.
 * The second builds the renewal payment screen twice from the same order intent and checks the
 * result code for each way of leaving: 8 when the page's bridge reports the payment, 7 on back.
 */
package com.eldevan.ebz.ui.yizhangtong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wallet web pages: opening the wallet, and paying a renewal from it, each answering through its page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class loadYizhangTongActivityTest {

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
	public void walletPageWaitsForASignThatThePaymentServiceRefuses() throws Exception {
		loadYizhangTongActivity activity = Robolectric.buildActivity(loadYizhangTongActivity.class).setup().get();
		// The sign is requested in the background, so the test polls TestSupport.lastTip until it
		// shows the payment-service-unavailable text.
		TestSupport.await(() -> "支付服务暂不可用".equals(TestSupport.lastTip()));
		assertNull(shadowOf((WebView) activity.findViewById(R.id.wb_view)).getLastLoadedUrl()); // no page without a sign
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void renewalPaymentPageHandsItsOutcomeBackThroughTheBridgeOrTheBackKey() throws Exception {
		Intent order = new Intent().putExtra("URL", "http://127.0.0.1:1/pay")
				.putExtra("outTradeNo", "T0001").putExtra("amount", "600000");
		loadYizhangTongXuqiActivity paid = Robolectric.buildActivity(loadYizhangTongXuqiActivity.class, order).setup().get();
		// The bridge is looked up under the JavaScript name eldevan that the screen registered on
		// its web view, and its method is called the way the page itself would call it.
		loadYizhangTongXuqiActivity.AndroidCallBack bridge = (loadYizhangTongXuqiActivity.AndroidCallBack)
				shadowOf((WebView) paid.findViewById(R.id.wb_view)).getJavascriptInterface("eldevan");
		bridge.clickOnAndroidEBaoZhang_xuqijiaofei();
		assertEquals(8, shadowOf(paid).getResultCode()); // the first step then asks for the charge's result
		assertTrue(paid.isFinishing());

		// A second screen is built from the same order, because the first is already finishing.
		loadYizhangTongXuqiActivity left = Robolectric.buildActivity(loadYizhangTongXuqiActivity.class, order).setup().get();
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(7, shadowOf(left).getResultCode());
	}
}
