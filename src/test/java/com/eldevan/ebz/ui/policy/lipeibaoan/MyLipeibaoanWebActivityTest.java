package com.eldevan.ebz.ui.policy.lipeibaoan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.policy.lipeibaoan.signature.HandWriteActivity;
import com.eldevan.ebz.ui.policy.lipeibaoan.signature.LandscapeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The claim-report web screens: the report page and its bridge, the notice, images, the end page, the signature pads. */
@RunWith(RobolectricTestRunner.class)
public class MyLipeibaoanWebActivityTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
	}

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Opens a screen, kept to be stopped at the end: the report screens refresh a code on a timer. */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		opened.add(c);
		return c.get();
	}

	@After
	public void stop() throws Exception {
		for (ActivityController<?> c : opened) {
			c.pause().stop(); // cancels the screen's timer
		}
		for (int i = 0; i < 10; i++) { // lets a refresh already started end while the app is up
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		server.stop();
	}

	private static Object bridge(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getJavascriptInterface("ECSS");
	}

	private static String page(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void reportPageGetsTheUserAndOpensTheNoticeTheImagesAndTheSignature() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MyLipeibaoanWebActivity activity = open(MyLipeibaoanWebActivity.class, new Intent());
		assertEquals("file:///android_asset/mobile/web/claimReport/claimReport.html", page(activity, R.id.wb_lipei_view));
		MyLipeibaoanWebActivity.AndroidBridge js = (MyLipeibaoanWebActivity.AndroidBridge) bridge(activity, R.id.wb_lipei_view);
		String user = js.transmitUserInfo();
		assertTrue(user, user.contains("张明") && user.contains("13800000001") && user.contains("110101198001011232"));

		js.gotoNeedNnow();
		assertEquals(MyLipeibaoanWebActivity_xuzhi.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		js.jumpImagePage("{\"returnInfo\":\"file:///android_asset/mobile/web/claimReport/imageUpload.html\","
				+ "\"unCpnstNo\":\"R001\",\"areaId\":\"110000\"}");
		Intent images = shadowOf(activity).getNextStartedActivity();
		assertEquals("file:///android_asset/mobile/web/claimReport/imageUpload.html", images.getStringExtra("url"));
		assertEquals("R001", activity.getSharedPreferences("lipei_info", Context.MODE_PRIVATE).getString("idxvalue", ""));
		js.JsSignature();
		assertEquals(HandWriteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noticeAndImagePagesLoadTheirPageAndTheImagesGoOnToTheEndPage() {
		MyLipeibaoanWebActivity_xuzhi notice = open(MyLipeibaoanWebActivity_xuzhi.class, new Intent());
		assertEquals("file:///android_asset/mobile/web/claimReport/needToKnow.html", page(notice, R.id.wb_lipei_two_view));
		((MyLipeibaoanWebActivity_xuzhi.AndroidBridge) bridge(notice, R.id.wb_lipei_two_view)).jsNavigationOnClickBack();
		assertTrue(notice.isFinishing());

		String url = "file:///android_asset/mobile/web/claimReport/imageUpload.html";
		MyLipeibaoanWebActivity_yingxiang images = open(MyLipeibaoanWebActivity_yingxiang.class,
				new Intent().putExtra("url", url));
		assertEquals(url, page(images, R.id.wb_lipei_yingxiang_view));
		((MyLipeibaoanWebActivity_yingxiang.AndroidBridge) bridge(images, R.id.wb_lipei_yingxiang_view))
				.uploadDataSuccess("{\"idxvalue\":\"R001\",\"pageNums\":\"3\"}");
		Intent end = shadowOf(images).getNextStartedActivity();
		assertEquals(MyLipeibaoanWebActivity_end.class.getName(), end.getComponent().getClassName());
		assertEquals("3", end.getStringExtra("pageNums"));
	}

	/** The end page of an upload to report idxvalue, as the image page hands it on after the report page stored it. */
	private MyLipeibaoanWebActivity_end end(String idxvalue) {
		RuntimeEnvironment.getApplication().getSharedPreferences("lipei_info", Context.MODE_PRIVATE).edit()
				.putString("idxvalue", idxvalue).putString("areaId", "310000").commit();
		return open(MyLipeibaoanWebActivity_end.class, new Intent().putExtra("idxvalue", idxvalue).putExtra("pageNums", "3"));
	}

	@Test
	public void endPageReportsTheUploadOfTheUsersOpenClaimThenShowsSuccess() throws Exception {
		MyLipeibaoanWebActivity_end unknown = end("R001");
		TestSupport.await(() -> "案件不存在：R001".equals(TestSupport.lastTip()));
		assertNull(page(unknown, R.id.wb_lipei_end_view));
		TestSupport.login("lihua01", "qwe98765"); // her claim C0002 is open
		MyLipeibaoanWebActivity_end end = end("C0002");
		TestSupport.await(() -> page(end, R.id.wb_lipei_end_view) != null);
		assertEquals("file:///android_asset/mobile/web/claimReport/successPage.html", page(end, R.id.wb_lipei_end_view));
	}

	@Test
	public void claimReportFromTheHomePageShowsTheServersReportPage() throws Exception {
		PolicyLipeibaoanWebActivity activity = open(PolicyLipeibaoanWebActivity.class, new Intent());
		TestSupport.await(() -> page(activity, R.id.wb_view) != null);
		assertTrue(page(activity, R.id.wb_view), page(activity, R.id.wb_view).contains("/pages/reportCase.html?sn="));
	}

	private static void sign(View pad) {
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
	}

	@Test
	public void signaturePadsAskForASignatureAndSaveOneForTheReportPage() {
		HandWriteActivity hand = Robolectric.buildActivity(HandWriteActivity.class).setup().get();
		hand.findViewById(R.id.btn_signature_save).performClick();
		assertEquals("您还没有签名哦~", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		hand.findViewById(R.id.btn_back_signature).performClick();
		assertTrue(hand.isFinishing());
		assertEquals(50, shadowOf(hand).getResultCode());

		LandscapeActivity pad = Robolectric.buildActivity(LandscapeActivity.class).setup().get();
		new File(MyLipeibaoanWebActivity.path).delete();
		sign(pad.findViewById(R.id.lpv_signature_view));
		pad.findViewById(R.id.btn_signature_save).performClick();
		assertEquals(101, shadowOf(pad).getResultCode());
		assertTrue(new File(MyLipeibaoanWebActivity.path).length() > 0);
	}
}
