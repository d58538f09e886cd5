/*
 * Tests the face check screen of mylibrary.ai under Robolectric. The first test starts
 * FaceCheckActivity through FaceScan and advances the main looper's clock to watch it give up. The
 * second goes through Scan.idScan to the identity WebActivity and calls its captureScan JavaScript
 * bridge to start the same check against a StandInServer. It then feeds the check's result back to
 * the page. Both expect result code 513 once the retries run out.
 */
package mylibrary.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalravex.dalravex.R;
import com.dalravex.dalravex.Scan;
import com.dalravex.dalravex.WebActivity;
import com.eldevan.ebz.backend.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class FaceCheckActivityTest {

    /** FaceScan opens the check; no face is recognised, so after three retries it answers 513 with faceverify "0". */
    @Test
    public void checkWithoutRecognisedFaceGivesUpAfterThreeRetries() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new FaceScan().startFaceScan(page, "token-1", "biz-1");
        ShadowActivity.IntentForResult req = shadowOf(page).getNextStartedActivityForResult();
        // 105 is also the request code the identity page's toFaceScan uses in the second test, so
        // both paths start the check the same way.
        assertEquals(105, req.requestCode);
        // The biz info is read back from the static FaceSession field that FaceScan sets before
        // the screen is built.
        assertEquals("biz-1", mylibrary.view.FaceSession.bizInfo);

        FaceCheckActivity check = Robolectric.buildActivity(FaceCheckActivity.class, req.intent).setup().get();
        TextView text = check.findViewById(R.id.face_text);
        assertEquals(check.getString(R.string.idcard_face), text.getText().toString());

        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);   // first capture
        assertEquals("光线太暗或者太亮", text.getText().toString());
        assertFalse(check.isFinishing());

        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);   // retries a second apart; the fourth failure by 4 s
        assertTrue(check.isFinishing());
        assertEquals(513, shadowOf(check).getResultCode());
        JSONObject result = new JSONObject(shadowOf(check).getResultIntent().getStringExtra("faceresult"));
        assertEquals("1", result.getString("rtncode"));
        assertEquals("0", result.getJSONObject("rtninfo").getString("faceverify"));
    }

    /**
     * The identity page's face check (toFaceScan) hands each photo, with the check's flag and the
     * page's data, to the face server the page names; the stand-in's refuses (no face engine), so
     * after three retries the check hands the page its failure.
     */
    @Test
    public void pagesFaceCheckAsksItsFaceServerAndHandsThePageTheRefusal() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(0, front);
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            new Scan().idScan(caller, "{'sysid':'ebz','appid':'ebz-android','appname':'ebz','doctoken':'t','documentid':'d1',"
                    + "'deptid':'86','mngdeptid':'8601','imagetype':'01'}", "3", server.getBaseUrl().replace("http://", ""));
            WebActivity identity = Robolectric.buildActivity(WebActivity.class,
                    shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
            WebView page = identity.findViewById(R.id.webView);
            assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.getBaseUrl() + "/cims-viewcapture-e/toEtbIdentity.do?"));
            ((WebActivity.CapScan) shadowOf(page).getJavascriptInterface("captureScan"))
                    .toFaceScan(server.getHybridUrl() + "/mobile/face/verify", "biz-1");
            ShadowActivity.IntentForResult req = shadowOf(identity).getNextStartedActivityForResult();
            assertEquals(105, req.requestCode);

            FaceCheckActivity check = Robolectric.buildActivity(FaceCheckActivity.class, req.intent).setup().get();
            // The preview SurfaceView is taken as the first child of the camera_preview frame.
            SurfaceView preview = (SurfaceView) ((FrameLayout) check.findViewById(R.id.camera_preview)).getChildAt(0);
            // Robolectric's fake surface holder does not call back by itself, so each registered
            // callback is fired to let the camera start.
            for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                c.surfaceCreated(preview.getHolder()); // the camera's surface comes up
            }
            // Each round sleeps 20 ms of real time for the screen's worker thread and advances the
            // main clock by 100 ms. At most 300 rounds run, about 6 s real and 30 s of screen
            // time.
            for (int i = 0; i < 300 && !check.isFinishing(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertTrue(check.isFinishing());
            assertEquals(513, shadowOf(check).getResultCode());
            List<Map<String, Object>> asked = server.getStore().faceChecks();
            // At least four requests are expected, the first capture plus three retries, and each
            // must carry the page's biz info.
            assertTrue(asked.toString(), asked.size() >= 4);
            for (Map<String, Object> one : asked) {
                assertEquals("biz-1", one.get("bizInfo"));
            }
            assertEquals("2", asked.get(asked.size() - 1).get("flag"));

            Intent failed = shadowOf(check).getResultIntent();
            // Feeding the check's 513 result back to the identity page makes it call the page's
            // facecontrast JavaScript with the faceresult string embedded in quotes.
            shadowOf(identity).receiveResult(req.intent, 513, failed);
            assertEquals("javascript:facecontrast('" + failed.getStringExtra("faceresult") + "')", shadowOf(page).getLastLoadedUrl());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
