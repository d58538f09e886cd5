/*
 * Checks Scan.facecheck end to end under Robolectric. The call starts the face check for a result
 * and records the server URL in HttpPoster. The started intent then builds FaceChecktwoActivity,
 * and the test advances the main looper's clock to drive the screen's timed captures until it
 * gives up.
 */
package facecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.dalravex.dalravex.R;
import com.dalravex.dalravex.Scan;

import mylibrary.util.HttpPoster;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class FaceChecktwoActivityTest {

    /** Scan.facecheck opens the check; with no face recognised it retries three times, then answers 513. */
    @Test
    public void scanFaceCheckGivesUpWithoutRecognisedFace() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new Scan().facecheck(page, "u1", "http://127.0.0.1:9/face", "k");
        // The request code 70 and the intent captured here are what the check screen is built from
        // below, so a change to either in Scan shows up here first.
        ShadowActivity.IntentForResult req = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(70, req.requestCode);
        assertEquals("http://127.0.0.1:9/face", HttpPoster.url);

        FaceChecktwoActivity check = Robolectric.buildActivity(FaceChecktwoActivity.class, req.intent).setup().get();
        TextView text = check.findViewById(R.id.face_text);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);   // first capture
        assertEquals("光线太暗或者太亮", text.getText().toString());

        // 1.1 s plus 3 s puts the clock at 4.1 s. That is past the fourth failed capture when
        // captures fall a second apart.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);   // retries a second apart; the fourth failure by 4 s
        assertTrue(check.isFinishing());
        assertEquals(513, shadowOf(check).getResultCode());
        JSONObject result = new JSONObject(shadowOf(check).getResultIntent().getStringExtra("faceresult"));
        assertEquals("0", result.getJSONObject("rtninfo").getString("faceverify"));
    }
}
