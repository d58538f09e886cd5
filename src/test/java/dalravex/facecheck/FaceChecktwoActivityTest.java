package dalravex.facecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.testing.TestSupport;

import dalravex.mylibrary.camera.CameraPreview;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The hybrid version's face-check copies: each prompts, shoots with the front camera, and when the
 * liveness engine (a stand-in that finds no face live) has refused the fourth shot, returns 513
 * with a face result that did not verify.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = EBaoApplication.class)
public class FaceChecktwoActivityTest {

    private static void refusedAfterTheFourthShot(Class<? extends Activity> screen) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        Activity check = Robolectric.buildActivity(screen).setup().get();
        TextView text = check.findViewById(R.id.face_text);
        assertEquals(check.getString(R.string.idcard_face), text.getText().toString());
        CameraPreview preview = (CameraPreview) ((ViewGroup) check.findViewById(R.id.camera_preview)).getChildAt(0);
        preview.surfaceCreated(preview.getHolder()); // as the system does once the preview's surface is up
        Thread.sleep(200); // the first shot is queued from a thread of the screen's own
        ShadowLooper.idleMainLooper(8000, TimeUnit.MILLISECONDS); // a shot at 3.5 s, and one a second after each refusal
        assertTrue(check.isFinishing());
        assertEquals(513, shadowOf(check).getResultCode());
        JSONObject face = new JSONObject(shadowOf(check).getResultIntent().getStringExtra("faceresult"));
        assertEquals("1", face.getString("rtncode"));
        assertEquals("0", face.getJSONObject("rtninfo").getString("faceverify"));
    }

    /** On a phone with autofocus, a touch on the preview before its camera is open is let be, and the check goes on. */
    @Test
    public void touchBeforeTheCameraIsOpenIsLetBe() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        Activity check = Robolectric.buildActivity(FaceChecktwoActivity.class).setup().get();
        TestSupport.touch(((ViewGroup) check.findViewById(R.id.camera_preview)).getChildAt(0));
        assertFalse(check.isFinishing());
    }

    @Test
    public void faceChecktwoIsRefusedByTheLivenessEngine() throws Exception {
        refusedAfterTheFourthShot(FaceChecktwoActivity.class);
    }

    @Test
    public void faceCheckIsRefusedByTheLivenessEngine() throws Exception {
        refusedAfterTheFourthShot(dalravex.mylibrary.ai.FaceCheckActivity.class);
    }
}
