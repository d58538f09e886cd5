/*
 * Checks FaceDentyActivity. A 40 x 20 PNG is written to the app's files directory and its path is
 * stored under the activity's preference key. The built screen is then expected to show the photo
 * rotated and hide its progress once its own thread reports. It must also keep the file and finish
 * on back.
 */
package mylibrary.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dalravex.dalravex.R;

import dalravex.mylibrary.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class FaceDentyActivityTest {

    /** The stored photo is shown upright; no verdict comes back, so only the progress goes and the photo stays. */
    @Test
    public void showsStoredPhotoAndStopsProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is stored before the activity is built, because the shown image is checked
        // right after setup.
        PrefUtil.put(app, "FaceDentyActivity", photo.getPath());

        FaceDentyActivity a = Robolectric.buildActivity(FaceDentyActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image_id)).getDrawable()).getBitmap();
        assertNotNull(shown);
        // A 40 x 20 source shown 20 wide means it was turned a quarter turn.
        assertEquals(20, shown.getWidth());   // landscape turned to portrait
        // Polls at most 100 times, about 1 s, idling the main looper so the message posted from
        // the screen's thread is handled.
        for (int i = 0; i < 100 && a.findViewById(R.id.progress).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);   // the screen's thread posts its message
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertTrue(photo.exists());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }
}
