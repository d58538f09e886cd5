/*
 * Drives WebActivity as it is opened by Scan.idScan. The tests call the page's "captureScan"
 * JavaScript interface directly, then hand each started screen's result back through the shadow.
 * They check the javascript: URL the activity loads in response, or the result it leaves for the
 * caller. Identity mode posts the card's face photo to a local HttpServer and waits for the page's
 * follow-up call. The last two tests run a full identity check against StandInServer, build each
 * card screen for real, and read the static IDCardResult fields. Both servers and the static
 * results are shared state, so each test resets what it reads.
 */
package com.dalravex.dalravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;

import com.eldevan.ebz.backend.StandInServer;
import com.sun.net.httpserver.HttpServer;

import dalravex.bankcard.CardRecoActivity;
import dalravex.idcard.CaptureActivity;
import dalravex.idcard.IDCardEditActivity;
import dalravex.idcard.IDPhotoResultActivity;
import dalravex.singlecamera.SingleCapture;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WebActivityTest {
    /**
     * Shared parameters with both department fields filled, so no mode is refused for missing
     * departments. The sysid and appname reappear in the page URL checked for mode 6.
     */
    private static final String AP = "{'sysid':'ECSS','appid':'A1','appname':'ebz','doctoken':'t','documentid':'d1',"
            + "'deptid':'86','mngdeptid':'8601','imagetype':'01'}";
    private HttpServer server;
    private StandInServer standIn;
    /**
     * Holds the body that the /verify handler receives, for the identity test to inspect.
     */
    private final String[] posted = new String[1];

    /**
     * Stops whichever server the test started, which may be both, neither, or one.
     */
    @After
    public void stop() {
        if (server != null) server.stop(0);
        if (standIn != null) standIn.stop();
    }

    /**
     * Asks Scan to open the page for the given mode and checks the request code it uses. The tests
     * here pair mode 6 with 60, mode 1 with 10 and mode 3 with 30. The returned activity is built
     * from that same intent.
     */
    private WebActivity open(Activity page, String sdkmode, int requestCode) {
        new Scan().idScan(page, AP, sdkmode, "127.0.0.1:9");
        ShadowActivity.IntentForResult req = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(requestCode, req.requestCode);
        return Robolectric.buildActivity(WebActivity.class, req.intent).setup().get();
    }

    /**
     * The shadow exposes the last URL loaded and the JavaScript interfaces registered on the
     * activity's WebView.
     */
    private static ShadowWebView web(WebActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView));
    }

    /** Native bank card (mode 6): the page's scan comes back to it, and its confirm leaves the result for the caller. */
    @Test
    public void nativeBankCardReachesPageAndCaller() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity a = open(page, "6", 60);
        // The page address is made from the host given to idScan plus the appname and sysid from
        // the parameters.
        assertEquals("http://127.0.0.1:9/cims-viewcapture-e/toNativeBank.do?appname=ebz&sysid=ECSS", web(a).getLastLoadedUrl());
        WebActivity.CapScan js = (WebActivity.CapScan) web(a).getJavascriptInterface("captureScan");

        // "0" asks for the bank card scan, which opens CardRecoActivity.
        js.bankcardScan("0");
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CardRecoActivity.class.getName(), scan.intent.getComponent().getClassName());
        String info = "{\"rtncode\":\"0\",\"rtninfo\":{\"cardNum\":\"6222020200112233445\",\"cardName\":\"\",\"cardType\":\"\","
                + "\"bankName\":\"工商银行\",\"validDate\":\"\",\"cardNumImg\":\"\",\"frontFullImage\":\"\"}}";
        // The scan's answer is delivered to WebActivity as the "bankInfo" extra, the same extra
        // CardRecoActivity returns.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("bankInfo", info));
        // The answer is passed to the page's nativebank function as a single-quoted JavaScript
        // string.
        assertEquals("javascript:nativebank('" + info + "')", web(a).getLastLoadedUrl());

        // The static is cleared first, so the non-null check below proves that this Idsuccess call
        // set it.
        IDCardResult.bankfinalResult = null;
        // Even with an empty JSON argument, the stored bank result must carry the scanned card
        // number, so it is built from the earlier scan.
        js.Idsuccess("bank", "{}");
        assertNotNull(IDCardResult.bankfinalResult);
        assertTrue(IDCardResult.bankfinalResult.contains("6222020200112233445"));
        assertTrue(a.isFinishing());
    }

    /** Bank card (mode 1): the card's back, taken on the single-picture screen, comes back to the page. */
    @Test
    public void bankCardBackReachesPage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity a = open(page, "1", 10);
        WebActivity.CapScan js = (WebActivity.CapScan) web(a).getJavascriptInterface("captureScan");

        // "1" asks for the card's back, which opens SingleCapture instead of the recognition
        // screen.
        js.bankcardScan("1");
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SingleCapture.class.getName(), scan.intent.getComponent().getClassName());
        String back = "{\"rtncode\":000000,\"rtninfo\":{\"backFullImage\":\"aW1n\",\"bankbackimagemd5\":\"m\"},\"errmsg\":\"\"}";
        // Result code 503 with the "BankBackInfo" extra is the form this return takes, and it is
        // forwarded to contrarybank.
        shadowOf(a).receiveResult(scan.intent, 503, new Intent().putExtra("BankBackInfo", back));
        assertEquals("javascript:contrarybank('" + back + "')", web(a).getLastLoadedUrl());
    }

    /** Identity (mode 3): the ID card's face photo is posted to the page's server, whose yes lets the page go on to the face check. */
    @Test
    public void identityPostsFacePhotoThenOpensFaceCheck() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the posted body and answers rtncode 0, which counts as a yes for the page.
        server.createContext("/verify", ex -> {
            posted[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = "{\"rtncode\":0,\"errmsg\":\"\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        });
        server.start();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity a = open(page, "3", 30);
        WebActivity.CapScan js = (WebActivity.CapScan) web(a).getJavascriptInterface("captureScan");

        // The verification URL ends in "?sig=", and the code under test appends to it. "0" asks
        // for the card's front.
        js.idcardScan("0", "http://127.0.0.1:" + server.getAddress().getPort() + "/verify?sig=");
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // The front-side card scan uses request code 100.
        assertEquals(100, scan.requestCode);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        String front = "{\"rtncode\":\"0\",\"rtninfo\":{\"cardNo\":\"11010119900307001X\",\"faceImage\":\"aW1n\"}}";
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("idFrontInfo", front));
        // The front result goes to the page's positiveface function before the photo is posted.
        assertEquals("javascript:positiveface('" + front + "')", web(a).getLastLoadedUrl());

        // The post runs off the main thread, so this waits up to about 3 seconds for the page's
        // cardfacenext call, idling the looper each time.
        for (int i = 0; i < 150 && !web(a).getLastLoadedUrl().startsWith("javascript:cardfacenext"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The server's rtncode 0 is reported to the page as the string 'true'.
        assertEquals("javascript:cardfacenext('true')", web(a).getLastLoadedUrl());
        JSONObject sent = new JSONObject(posted[0]);
        // The posted JSON carries the flag "0", the faceImage value from the front result as
        // img_face, and biz_info holding Base64 of a JSON object that includes the card number.
        assertEquals("0", sent.getString("flag"));
        assertEquals("aW1n", sent.getString("img_face"));
        String biz = new String(Base64.decode(sent.getString("biz_info"), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertEquals("11010119900307001X", new JSONObject(biz).getString("id_card_no"));

        // Starting the face check uses request code 105.
        js.toFaceScan("http://127.0.0.1:9/face", "biz");
        ShadowActivity.IntentForResult face = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(105, face.requestCode);
        String refused = "{\"rtncode\":\"1\",\"rtninfo\":{\"faceverify\":\"0\",\"smileImage\":\"\"},\"errmsg\":\"\"}";
        // Result code 513 carries a refused face check, and its JSON is passed to facecontrast
        // unchanged.
        shadowOf(a).receiveResult(face.intent, 513, new Intent().putExtra("faceresult", refused));
        assertEquals("javascript:facecontrast('" + refused + "')", web(a).getLastLoadedUrl());
    }

    /** Backing out of the single picture leaves the caller a "cancelled" answer (rtncode 111111). */
    @Test
    public void cancelledSinglePictureTellsCaller() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity a = open(page, "6", 60);
        // Granting the camera permission with request code 1 in mode 6 starts the single-picture
        // screen with request code 70.
        a.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{0});
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(70, shot.requestCode);
        // Cancelling that screen with no data must end the whole activity with an answer for the
        // caller.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        // 0x20A is 522, the result code the caller sees for this cancelled answer.
        assertEquals(0x20A, shadowOf(a).getResultCode());
        assertEquals(111111, new JSONObject(shadowOf(a).getResultIntent().getStringExtra("info")).getInt("rtncode"));
        assertTrue(a.isFinishing());
    }

    /** The identity check's head photo path comes back to the caller as the face check gave it. */
    @Test
    public void identityResultKeepsTheHeadPhotoPath() throws Exception {
        identityConfirmed();
        // The combined identity result is read from the static IDCardResult field that Idsuccess
        // fills.
        JSONObject info = new JSONObject(IDCardResult.idfacefinalResult).getJSONObject("rtninfo");
        assertEquals("/face/head-1.jpg", info.getString("headImagePath"));
        assertEquals("北京市东城区一号", info.getString("cardaddress"));
    }

    /** The card and face results the identity check combines are not written to the system log. */
    @Test
    public void identityCheckLogsNoCardOrFace() throws Exception {
        identityConfirmed();
        // Some log lines under the tag "SSSSS" must exist, so the scan below covers output the
        // check really wrote.
        assertTrue(ShadowLog.getLogsForTag("SSSSS").size() > 0);
        // Every captured log line is checked, and none may contain the card number or the smile
        // image value from the face result.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // the screen's own log and the parser's
            assertFalse(item.msg, item.msg.contains("11010119900307001X") || item.msg.contains("c21pbGU="));
        }
    }

    /**
     * The stand-in's identity page: both card sides typed on the card screens, the face check's yes
     * (its engine is not rebuilt, so its answer is handed back as the check hands it), then the
     * page's confirm with what the stand-in's upload answers.
     */
    private void identityConfirmed() throws Exception {
        // StandInServer supplies both the page host and the upload endpoint used below.
        standIn = StandInServer.startForApp();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new Scan().idScan(caller, AP, "3", standIn.getBaseUrl().replace("http://", ""));
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        WebActivity.CapScan js = (WebActivity.CapScan) web(a).getJavascriptInterface("captureScan");
        String face = standIn.getHybridUrl() + "/mobile/face/verify";
        // Front side "0": name, number and address go into the three edit fields, in the same
        // order as the ids.
        typeCard(a, js, "0", face, new int[]{com.eldevan.ebz.R.id.et_id_name, com.eldevan.ebz.R.id.et_id_no,
                com.eldevan.ebz.R.id.et_id_address}, "张三", "11010119900307001X", "北京市东城区一号");
        // Back side "1" needs only the validity field.
        typeCard(a, js, "1", face, new int[]{com.eldevan.ebz.R.id.et_id_valid}, "2010.01.01-2030.01.01");
        js.toFaceScan(face, "biz");
        ShadowActivity.IntentForResult check = shadowOf(a).getNextStartedActivityForResult();
        // Result code 511 brings the face check's answer, whose headImagePath is expected
        // unchanged in the final result.
        shadowOf(a).receiveResult(check.intent, 511, new Intent().putExtra("faceresult", "{\"rtncode\":\"0\",\"rtninfo\":"
                + "{\"matching\":\"1\",\"score\":\"81.5\",\"verify\":\"1\",\"headImagePath\":\"/face/head-1.jpg\","
                + "\"faceImagePath\":\"\",\"smileImage\":\"c21pbGU=\"},\"errmsg\":\"\"}"));

        HttpURLConnection up = (HttpURLConnection) new URL(standIn.getBaseUrl() + "/cims-viewcapture-e/upload.do").openConnection();
        up.setDoOutput(true);
        up.getOutputStream().write(("{\"documentid\":\"\",\"images\":{\"cardimgfront\":\"\",\"cardimgback\":\"\","
                + "\"cardimgface\":\"\",\"smileimg\":\"c21pbGU=\"}}").getBytes(StandardCharsets.UTF_8));
        // Cleared so that any value read afterwards comes from this Idsuccess call.
        IDCardResult.idfacefinalResult = null;
        js.Idsuccess("idandface", new String(up.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Runs one card side through capture, manual edit and confirmation, then hands each result
     * back up: result to edit, edit to capture, capture to WebActivity. The values fill fields by
     * index, so there must be at least as many values as fields.
     */
    private static void typeCard(WebActivity a, WebActivity.CapScan js, String side, String url, int[] fields, String... values) {
        // The side selects front or back, and "?sig=" is appended to the verification URL as the
        // page does.
        js.idcardScan(side, url + "?sig=");
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // The capture screen is built from WebActivity's request and moves on to
        // IDCardEditActivity for a result.
        CaptureActivity cap = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        ShadowActivity.IntentForResult editReq = shadowOf(cap).getNextStartedActivityForResult();
        IDCardEditActivity edit = Robolectric.buildActivity(IDCardEditActivity.class, editReq.intent).setup().get();
        for (int i = 0; i < fields.length; i++) {
            ((EditText) edit.findViewById(fields[i])).setText(values[i]);
        }
        // Confirming the typed fields opens IDPhotoResultActivity for a result.
        edit.findViewById(com.eldevan.ebz.R.id.btn_entry_confirm).performClick();
        ShadowActivity.IntentForResult confirmReq = shadowOf(edit).getNextStartedActivityForResult();
        IDPhotoResultActivity result = Robolectric.buildActivity(IDPhotoResultActivity.class, confirmReq.intent).setup().get();
        result.findViewById(com.eldevan.ebz.R.id.btn_result_confirm).performClick();
        // Each hand-back uses the request intent that started the screen below it, along with that
        // screen's own result code and data.
        shadowOf(edit).receiveResult(confirmReq.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        shadowOf(cap).receiveResult(editReq.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(a).receiveResult(scan.intent, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
    }
}
