/*
 * Runs TakePhotosActivity with shadow cameras. With a back camera, multi-page mode counts shots in
 * a label, and confirm passes the files to ChooseImagesActivity. With no camera, the error dialog
 * reports the failure through the OcrCallback set on OcrManager. The status and response fields
 * hold what that callback last received.
 */
package dalravex.milevex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.ebz.R;

import dalravex.milevex.core.OcrCallback;
import dalravex.milevex.core.OcrManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = dalravex.mylibrary.OCRApplication.class)
public class TakePhotosActivityTest {
    /**
     * Stays -1 until the callback sets it, so a passing check shows that the callback actually
     * ran.
     */
    private int status = -1;
    private String response;

    /**
     * event_type picks the mode: 2 is the multi-page mode and 1 is the mode the no-camera test
     * uses. url and biz_info are passed as the screen's other extras.
     */
    private Intent intent(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), TakePhotosActivity.class)
                .putExtra("event_type", type).putExtra("url", "http://127.0.0.1:9/up").putExtra("biz_info", "b");
    }

    /** Multi-page mode: each shot counts up, and confirm hands the photos to the image list screen. */
    @Test
    public void takesPhotosAndSubmitsThem() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registering one back-facing camera at index 0 gives the screen a camera to open.
        ShadowCamera.addCameraInfo(0, info);
        OcrManager.init(RuntimeEnvironment.getApplication());
        TakePhotosActivity a = Robolectric.buildActivity(TakePhotosActivity.class, intent(2)).setup().get();
        // Idling the main looper runs the work the screen posted during setup, such as filling in
        // the count label.
        ShadowLooper.idleMainLooper();
        TextView amount = a.findViewById(R.id.photo_amount);
        assertEquals("已拍 0 张", amount.getText().toString());

        ((Button) a.findViewById(R.id.button_take_photo)).performClick();
        // The shot is handled through posted work, so the label shows 1 only after another idle.
        ShadowLooper.idleMainLooper();
        assertEquals("已拍 1 张", amount.getText().toString());

        a.findViewById(R.id.button_confirm).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(milevex.ui.ChooseImagesActivity.class.getName(), next.getComponent().getClassName());
        // One shot gives one path in the image_list extra, and the screen finishes after handing
        // it on.
        assertEquals(1, next.getStringArrayListExtra("image_list").size());
        assertTrue(a.isFinishing());
    }

    /** No camera: the error dialog's button reports "open camera fail" (status 1) and closes the screen. */
    @Test
    public void noCameraReportsFailure() {
        // No camera info is registered in this test, so the screen shows its error dialog.
        OcrManager.init(RuntimeEnvironment.getApplication());
        OcrManager.getInstance().setCallback(new OcrCallback() {
            // Only onTakePhoto records anything, because the event_type 1 screen reports through
            // it.
            public void onTakePhoto(int s, String r) { status = s; response = r; }
            public void onChooseImages(int s, String r) { }
            public void onTakePhotos(int s, String r) { }
            public void onRecognizeCard(int s, String r) { }
            public void onRegisterFace(int s, String r) { }
            public void onCompareFace(int s, String r) { }
        });
        TakePhotosActivity a = Robolectric.buildActivity(TakePhotosActivity.class, intent(1)).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is what sends status 1 and the message to the callback; the main
        // looper is idled again so the posted work runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, status);
        assertEquals("open camera fail", response);
        assertTrue(a.isFinishing());
    }
}
