/*
 * Exercises SingleCapture both inside the hybrid upload flow and on its own, against a loopback
 * HttpServer that records the posted body. In the first test, Scan.idScan starts WebActivity. Its
 * captureScan bridge asks for the camera and then starts SingleCapture with request code 70, and
 * the capture's result is fed back to see what WebActivity returns. The second test sets static
 * upload settings directly and checks the prompts for a missing shot and for a refused upload.
 * Both tests set the static SessionState.capturedBitmap after the shutter click as the picture
 * that confirm uploads.
 */
package dalravex.singlecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.dalravex.dalravex.Scan;
import com.dalravex.dalravex.WebActivity;
import com.eldevan.ebz.R;
import com.sun.net.httpserver.HttpServer;

import dalravex.SessionState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SingleCaptureTest {
    private HttpServer server;
    /**
     * A one-slot array lets the handler lambda write the request body; it holds only the most
     * recent upload.
     */
    private final String[] posted = new String[1];
    /**
     * Kept as a field so that the teardown can pause, stop and destroy the capture screen.
     */
    private ActivityController<SingleCapture> capture;

    @After
    public void stop() {
        // The screen is torn down before the server stops.
        if (capture != null) capture.pause().stop().destroy();
        if (server != null) server.stop(0);
    }

    private String serve(int code, String body) throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, and the returned URL
        // uses the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", ex -> {
            posted[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte length of the UTF-8 body, so the client reads exactly
            // the reply given.
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    /** The file-upload page (mode 4) asks for a single picture, which is uploaded to its URL; the file id goes back to the caller. */
    @Test
    public void uploadsPictureForPageAndHandsFileBack() throws Exception {
        // The reply carries a file id, which must come back out through WebActivity.
        String url = serve(200, "{\"rtncode\":0,\"rtninfo\":{\"fileid\":\"F-9\",\"documentid\":\"d1\"}}");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Mode "4" is the file-upload page; the single-quoted JSON carries the image type "07" and
        // the times value "2" that later appear in the upload body.
        new Scan().idScan(page, "{'sysid':'ECSS','appid':'A1','appname':'ebz','doctoken':'t','documentid':'d1',"
                + "'deptid':'86','mngdeptid':'8601','imagetype':'07','times':'2'}", "4", "127.0.0.1:9");
        ShadowActivity.IntentForResult req = shadowOf(page).getNextStartedActivityForResult();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, req.intent).setup().get();
        WebActivity.CapScan js = (WebActivity.CapScan) shadowOf((WebView) web.findViewById(
                com.dalravex.dalravex.R.id.webView)).getJavascriptInterface("captureScan");

        js.singlePicture(url);
        // singlePicture first asks for the camera permission; granting it with request code 1 lets
        // it start the capture screen.
        assertEquals(Manifest.permission.CAMERA, shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
        web.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult shot = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(70, shot.requestCode);

        capture = Robolectric.buildActivity(SingleCapture.class, shot.intent).setup();
        SingleCapture a = capture.get();
        a.findViewById(R.id.takePic).performClick();
        SessionState.capturedBitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);   // the camera's picture
        a.findViewById(R.id.bt_positave).performClick();
        // Waits up to 150 passes of 20 ms, about 3 s, for the upload to finish and the screen to
        // close.
        for (int i = 0; i < 150 && !a.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(a.isFinishing());
        JSONObject sent = new JSONObject(posted[0]);
        assertEquals("07", sent.getString("imagetype"));
        // times went out as the text "2" in the scan parameters and is uploaded as a number inside
        // a file object.
        assertEquals(2, sent.getJSONObject("file").getInt("times"));
        assertEquals(504, shadowOf(a).getResultCode());

        // Feeding the capture's 504 result to WebActivity makes it finish with its own code and an
        // info string that holds the server's rtninfo.
        shadowOf(web).receiveResult(shot.intent, 504, shadowOf(a).getResultIntent());
        assertEquals(0x20A, shadowOf(web).getResultCode());
        JSONObject info = new JSONObject(shadowOf(web).getResultIntent().getStringExtra("info"));
        assertEquals("F-9", info.getJSONObject("rtninfo").getString("fileid"));
    }

    /** Confirm before a shot asks for one; a refused upload asks whether to go on, and no closes the screen. */
    @Test
    public void noShotAndRefusedUpload() throws Exception {
        // The server refuses every upload with status 500.
        String url = serve(500, "busy");
        // These statics give the screen an upload URL and a mode without a calling page.
        com.dalravex.dalravex.HttpUtils.BASE_URL_MORE = url;
        com.dalravex.dalravex.Contacts.sdkmode = "4";
        capture = Robolectric.buildActivity(SingleCapture.class).setup();
        SingleCapture a = capture.get();
        // Confirming before any shot is taken only shows a toast asking for one.
        a.findViewById(R.id.bt_positave).performClick();
        assertEquals("请先拍照", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.takePic).performClick();
        SessionState.capturedBitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        a.findViewById(R.id.bt_positave).performClick();
        AlertDialog dialog = null;
        // Polls for up to about 3 s for the dialog asking whether to keep uploading, matching it
        // by its message since other dialogs may also be shown.
        for (int i = 0; i < 150 && dialog == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && "上传失败，继续上传吗?".contentEquals(shadowOf(d).getMessage())) dialog = d;
        }
        // The negative button declines the retry, and the screen finishes.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }
}
