package com.eldevan.ebz.ui.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Security analysis: the consent before each analysis, and the two analysis pages with their bridge. */
@RunWith(RobolectricTestRunner.class)
public class PolicySafeAnalyzeActivityTest {
	private StandInServer server;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
	}

	@After
	public void stopServer() throws Exception {
		Thread.sleep(1500); // Toaster shows each tip again a second later from a timer thread: let it land before the test's teardown
		server.stop();
	}

	/** Waits for the consent dialog and agrees; the screen it opens. */
	private static String agree(final Activity a) throws Exception {
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals("您填写的信息将仅用于测算用户寿险保障情况。",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachAnalysisOpensItsPageOnceTheUserAgrees() throws Exception {
		Activity a = Robolectric.buildActivity(PolicySafeAnalyzeActivity.class).setup().get();
		a.findViewById(R.id.btn_selfpolicyanalyze).performClick(); // the user's policies are loaded first
		assertEquals(PolicySafeAnalyzeSelfWebActivity.class.getName(), agree(a));
		a.findViewById(R.id.btn_otherspolicyanalyze).performClick();
		assertEquals(PolicySafeAnalyzeOtherWebActivity.class.getName(), agree(a));
	}

	/** Opens an analysis page, waits for its address, and calls the page's bridge as the page would. */
	private static void pageSharesItsScoreAndGoesBack(Class<? extends Activity> type, int webId, String sAType) throws Exception {
		final Activity a = Robolectric.buildActivity(type).setup().get();
		final WebView web = (WebView) a.findViewById(webId);
		TestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/pages/securityAnalysis.html"));
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("&sAType=" + sAType)); // its own analysis
		assertEquals(View.GONE, a.findViewById(R.id.tv_share).getVisibility());

		final Object bridge = shadowOf(web).getJavascriptInterface("ECSS");
		final Method share = bridge.getClass().getMethod("share", String.class);
		Thread page = new Thread(() -> { // the bridge runs on the page's thread
			try {
				share.invoke(bridge, "80");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		page.start();
		page.join();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_share).getVisibility());

		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "back://backToNative"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void theSelfAnalysisPageSharesItsScoreAndGoesBack() throws Exception {
		pageSharesItsScoreAndGoesBack(PolicySafeAnalyzeSelfWebActivity.class, R.id.wb_self_view, "A");
	}

	@Test
	public void theOthersAnalysisPageSharesItsScoreAndGoesBack() throws Exception {
		pageSharesItsScoreAndGoesBack(PolicySafeAnalyzeOtherWebActivity.class, R.id.wb_other_view, "C");
	}
}
