package mylibrary.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dalravex.dalravex.R;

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
public class FaceCheckActivityTest {

    /** FaceScan opens the check; no face is recognised, so after three retries it answers 513 with faceverify "0". */
    @Test
    public void checkWithoutRecognisedFaceGivesUpAfterThreeRetries() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new FaceScan().startFaceScan(page, "token-1", "biz-1");
        ShadowActivity.IntentForResult req = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(105, req.requestCode);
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
}
