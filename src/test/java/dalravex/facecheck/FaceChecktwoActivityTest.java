package dalravex.facecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.eldevan.ebz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The hybrid version's face-check copies: with no camera on the machine each prompts, starts its capture and waits, with no verdict. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class FaceChecktwoActivityTest {

    private static void promptsThenWaitsForTheCamera(Activity check) throws Exception {
        TextView text = check.findViewById(R.id.face_text);
        assertEquals(check.getString(R.string.idcard_face), text.getText().toString());
        Thread.sleep(200); // the capture is queued from a thread of the screen's own
        ShadowLooper.idleMainLooper(8000, TimeUnit.MILLISECONDS);
        assertEquals("正在人脸识别，请稍等", text.getText().toString());
        assertFalse(check.isFinishing());
        assertNull(shadowOf(check).getResultIntent());
    }

    @Test
    public void faceChecktwoStartsItsCaptureAndWaits() throws Exception {
        promptsThenWaitsForTheCamera(Robolectric.buildActivity(FaceChecktwoActivity.class).setup().get());
    }

    @Test
    public void faceCheckStartsItsCaptureAndWaits() throws Exception {
        promptsThenWaitsForTheCamera(Robolectric.buildActivity(dalravex.mylibrary.ai.FaceCheckActivity.class).setup().get());
    }
}
