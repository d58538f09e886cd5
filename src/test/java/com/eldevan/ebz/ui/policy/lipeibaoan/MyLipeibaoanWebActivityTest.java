/*
 * Tests the claim-report web screens by calling their JavaScript bridge objects, registered as
 * "ECSS" on each WebView, directly, and by checking the URL each WebView last loaded. Screens
 * opened through open are kept in opened; @After pauses and stops them, idles the main looper for
 * about a second, and only then stops the server. scanIdCard walks WebActivity and the three
 * ID-card engine screens. It hands each screen's result back to its caller from the innermost
 * screen outward. The signature pads write to MyLipeibaoanWebActivity.path, which the pad tests
 * delete or block beforehand.
 */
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
import android.widget.EditText;
import android.widget.TextView;

import com.dalravex.dalravex.WebActivity;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.policy.lipeibaoan.signature.HandWriteActivity;
import com.eldevan.ebz.ui.policy.lipeibaoan.signature.LandscapeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dalravex.idcard.CaptureActivity;
import dalravex.idcard.IDCardEditActivity;
import dalravex.idcard.IDPhotoResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
		// setup runs the create, start and resume steps, so the screen is fully running before its
		// views are read.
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
			// Runs tasks already posted to the main thread, such as a refresh reply, before the
			// next pause.
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		// The server stops last, so nothing still running after the screens stop finds it gone.
		server.stop();
	}

	private static Object bridge(Activity a, int webView) {
		// Returns the bridge object the screen registered as "ECSS", or null if it registered
		// none.
		return shadowOf((WebView) a.findViewById(webView)).getJavascriptInterface("ECSS");
	}

	private static String page(Activity a, int webView) {
		// The last loaded URL, which includes javascript: calls the screen made on the page.
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void reportPageGetsTheUserAndOpensTheNoticeTheImagesAndTheSignature() {
		// The storage permission is granted before the screen opens, so any runtime permission
		// check it makes passes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MyLipeibaoanWebActivity activity = open(MyLipeibaoanWebActivity.class, new Intent());
		assertEquals("file:///android_asset/mobile/web/claimReport/claimReport.html", page(activity, R.id.wb_lipei_view));
		MyLipeibaoanWebActivity.AndroidBridge js = (MyLipeibaoanWebActivity.AndroidBridge) bridge(activity, R.id.wb_lipei_view);
		String user = js.transmitUserInfo();
		// transmitUserInfo returns one string holding the logged-in user's name, phone and ID
		// number.
		assertTrue(user, user.contains("张明") && user.contains("13800000001") && user.contains("110101198001011232"));

		js.gotoNeedNnow();
		assertEquals(MyLipeibaoanWebActivity_xuzhi.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// jumpImagePage takes a JSON string: returnInfo becomes the url extra of the next screen,
		// and unCpnstNo is stored as idxvalue in the lipei_info preferences.
		js.jumpImagePage("{\"returnInfo\":\"file:///android_asset/mobile/web/claimReport/imageUpload.html\","
				+ "\"unCpnstNo\":\"R001\",\"areaId\":\"110000\"}");
		Intent images = shadowOf(activity).getNextStartedActivity();
		assertEquals("file:///android_asset/mobile/web/claimReport/imageUpload.html", images.getStringExtra("url"));
		assertEquals("R001", activity.getSharedPreferences("lipei_info", Context.MODE_PRIVATE).getString("idxvalue", ""));
		js.JsSignature();
		assertEquals(HandWriteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** One side of an ID card through the engine's screens, the fields typed; what they confirm goes back to the card page. */
	private static void typeSide(Activity cardPage, int[] fields, String... typed) {
		// Each engine screen is started for a result, so every step takes its Intent from
		// getNextStartedActivityForResult.
		IntentForResult capture = shadowOf(cardPage).getNextStartedActivityForResult();
		CaptureActivity cap = Robolectric.buildActivity(CaptureActivity.class, capture.intent).setup().get();
		IntentForResult entry = shadowOf(cap).getNextStartedActivityForResult();
		IDCardEditActivity edit = Robolectric.buildActivity(IDCardEditActivity.class, entry.intent).setup().get();
		// Pairs fields[i] with typed[i], so typed needs at least as many values as fields.
		for (int i = 0; i < fields.length; i++) {
			((EditText) edit.findViewById(fields[i])).setText(typed[i]);
		}
		edit.findViewById(R.id.btn_entry_confirm).performClick();
		IntentForResult confirm = shadowOf(edit).getNextStartedActivityForResult();
		IDPhotoResultActivity shown = Robolectric.buildActivity(IDPhotoResultActivity.class, confirm.intent).setup().get();
		shown.findViewById(R.id.btn_result_confirm).performClick();
		// Results travel back from the innermost screen outward: the result screen's result goes
		// to the edit screen, the edit screen's to capture, and capture's to the card page.
		shadowOf(edit).receiveResult(confirm.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		shadowOf(cap).receiveResult(entry.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		shadowOf(cardPage).receiveResult(capture.intent, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
	}

	/** The report page's ID card: the stand-in's card page opens; both sides typed reach it, and its confirm fills the report page in. */
	private void scanIdCard(MyLipeibaoanWebActivity activity, String name, String no, String valid, String authority) {
		((MyLipeibaoanWebActivity.AndroidBridge) bridge(activity, R.id.wb_lipei_view)).discernCard("5");
		// The report screen asks for the scan with request code 50, and the card page's result is
		// returned under that same code.
		IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(50, scan.requestCode);
		WebActivity card = Robolectric.buildActivity(WebActivity.class, scan.intent).setup().get();
		assertTrue(page(card, R.id.webView), page(card, R.id.webView).startsWith(server.getBaseUrl() + "/cims-viewcapture-e/toEtbCard.do?"));
		WebActivity.CapScan js = (WebActivity.CapScan) shadowOf((WebView) card.findViewById(R.id.webView)).getJavascriptInterface("captureScan");
		// Side "0" ends in a positiveIDcard call on the page and side "1" in a contraryIDcard
		// call, each carrying the fields typed for that side.
		js.idcardScan("0", "");
		typeSide(card, new int[] {R.id.et_id_name, R.id.et_id_no}, name, no);
		assertTrue(page(card, R.id.webView), page(card, R.id.webView).startsWith("javascript:positiveIDcard(") && page(card, R.id.webView).contains(no));
		js.idcardScan("1", "");
		typeSide(card, new int[] {R.id.et_id_valid, R.id.et_id_authority}, valid, authority);
		assertTrue(page(card, R.id.webView), page(card, R.id.webView).startsWith("javascript:contraryIDcard(") && page(card, R.id.webView).contains(authority));
		js.Idsuccess("idcard", "{}"); // the page's confirm: in this mode the card is read from the two sides
		assertTrue(card.isFinishing());
		// The finished card page's result is handed to the report screen, which then calls
		// getUserIDInfomation on its page.
		shadowOf(activity).receiveResult(scan.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
	}

	@Test
	public void idCardsTypedInTheEngineScreensFillTheReportPageIn() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MyLipeibaoanWebActivity activity = open(MyLipeibaoanWebActivity.class, new Intent());
		// the screen loads the config, which names the OCR server
		TestSupport.await(() -> AppConfig.ocrUrl != null && server.getBaseUrl().endsWith(AppConfig.ocrUrl));

		scanIdCard(activity, "张三", "11010519491231002X", "2010.01.01-2030.01.01", "北京市公安局东城分局");
		// The second scan below, with an empty validity, must still fill the page in the same way.
		String filled = page(activity, R.id.wb_lipei_view);
		assertTrue(filled, filled.startsWith("javascript:getUserIDInfomation(")
				&& filled.contains("\"idNum\":\"11010519491231002X\"") && filled.contains("\"idName\":\"张三\""));
		scanIdCard(activity, "李四", "440524188001010014", "", "汕头市公安局"); // a validity left empty
		filled = page(activity, R.id.wb_lipei_view);
		assertTrue(filled, filled.startsWith("javascript:getUserIDInfomation(")
				&& filled.contains("\"idNum\":\"440524188001010014\"") && filled.contains("\"idName\":\"李四\""));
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
		// commit writes the values synchronously, so the end page reads them as soon as it opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("lipei_info", Context.MODE_PRIVATE).edit()
				.putString("idxvalue", idxvalue).putString("areaId", "310000").commit();
		return open(MyLipeibaoanWebActivity_end.class, new Intent().putExtra("idxvalue", idxvalue).putExtra("pageNums", "3"));
	}

	@Test
	public void endPageReportsTheUploadOfTheUsersOpenClaimThenShowsSuccess() throws Exception {
		// logged in first: the end page asks for a picture code half a second after it opens, which a later login would then need
		TestSupport.login("lihua01", "qwe98765"); // her claim C0002 is open
		MyLipeibaoanWebActivity_end unknown = end("R001");
		// An idxvalue the server does not know is reported as a tip, and no page is loaded.
		TestSupport.await(() -> "案件不存在：R001".equals(TestSupport.lastTip()));
		assertNull(page(unknown, R.id.wb_lipei_end_view));
		MyLipeibaoanWebActivity_end end = end("C0002");
		// The end page loads its success page only after the server accepts the report, so the
		// test waits for a URL first.
		TestSupport.await(() -> page(end, R.id.wb_lipei_end_view) != null);
		assertEquals("file:///android_asset/mobile/web/claimReport/successPage.html", page(end, R.id.wb_lipei_end_view));
	}

	@Test
	public void claimReportFromTheHomePageShowsTheServersReportPage() throws Exception {
		PolicyLipeibaoanWebActivity activity = open(PolicyLipeibaoanWebActivity.class, new Intent());
		// The page URL comes from the server, so it is awaited before it is checked.
		TestSupport.await(() -> page(activity, R.id.wb_view) != null);
		assertTrue(page(activity, R.id.wb_view), page(activity, R.id.wb_view).contains("/pages/reportCase.html?sn="));
	}

	private static void sign(View pad) {
		// Sends one stroke: down, move and up at increasing times, all with the same down time t,
		// so the pad records a line.
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
	}

	@Test
	public void signaturePadsAskForASignatureAndSaveOneForTheReportPage() {
		HandWriteActivity hand = Robolectric.buildActivity(HandWriteActivity.class).setup().get();
		// Saving an empty pad shows a dialog instead of saving anything.
		hand.findViewById(R.id.btn_signature_save).performClick();
		assertEquals("您还没有签名哦~", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		hand.findViewById(R.id.btn_back_signature).performClick();
		assertTrue(hand.isFinishing());
		// Leaving the hand-writing pad finishes it with result code 50.
		assertEquals(50, shadowOf(hand).getResultCode());

		LandscapeActivity pad = Robolectric.buildActivity(LandscapeActivity.class).setup().get();
		// The file is deleted first, so a non-empty file afterwards can only come from this save.
		new File(MyLipeibaoanWebActivity.path).delete();
		sign(pad.findViewById(R.id.lpv_signature_view));
		pad.findViewById(R.id.btn_signature_save).performClick();
		// A successful save ends the landscape pad with result code 101.
		assertEquals(101, shadowOf(pad).getResultCode());
		assertTrue(new File(MyLipeibaoanWebActivity.path).length() > 0);
	}

	/** A signature that cannot be written (a folder in the file's place) is told of, and the pad stays open. */
	@Test
	public void theLandscapePadTellsOfASignatureItCouldNotSave() {
		LandscapeActivity pad = Robolectric.buildActivity(LandscapeActivity.class).setup().get();
		File target = new File(MyLipeibaoanWebActivity.path);
		target.delete();
		// A directory at the file's path makes the write fail.
		assertTrue(target.mkdirs());
		try {
			sign(pad.findViewById(R.id.lpv_signature_view));
			pad.findViewById(R.id.btn_signature_save).performClick();
			// On failure the result code stays 50, the pad stays open, and a toast tells the user.
			assertEquals(50, shadowOf(pad).getResultCode());
			assertFalse(pad.isFinishing());
			assertEquals("签名保存失败，请重试", ShadowToast.getTextOfLatestToast());
		} finally {
			// The directory is removed even if an assertion fails, so later tests can write the
			// file.
			target.delete();
		}
	}
}
