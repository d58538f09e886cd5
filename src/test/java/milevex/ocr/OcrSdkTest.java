/*
 * Checks that OcrSdk, once initialised and given a listener, starts CardRecActivity with the
 * caller's URL. It also checks that a result sent through OcrIntentDispatcher reaches the
 * listener's onRecognizeCard with its status and text.
 */
package milevex.ocr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import milevex.ui.CardRecActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class OcrSdkTest {
    /**
     * -1 marks that no card report has arrived yet.
     */
    private int status = -1;
    private String response;

    /** The SDK opens the card screen with the caller's URL; the screen's report reaches the listener. */
    @Test
    public void recognizeCardOpensScreenAndReportsCancel() {
        Application app = RuntimeEnvironment.getApplication();
        OcrSdk.init(app);
        OcrSdk.getInstance().setListener(new ActionListener() {
            public void onTakePhoto(int s, String r) { }
            public void onRecognizeCard(int s, String r) { status = s; response = r; }
            public void onChooseImages(int s, String r) { }
            public void onTakePhotos(int s, String r) { }
            public void onRegisterFace(int s, String r) { }
            public void onCompareFace(int s, String r) { }
        });
        OcrSdk.getInstance().recognizeCard("http://127.0.0.1:9/ocr", "biz", 1);

        // The started intent is only inspected and no CardRecActivity is built, so no camera is
        // involved.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CardRecActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/ocr", started.getStringExtra("url"));

        // What CardRecActivity sends when the user leaves it without a result.
        OcrIntentDispatcher.getInstance().sendCardRecognizeResult(app, 2, "user cancel card recognize!");
        // Idling the main looper lets the dispatched result be delivered before the listener's
        // fields are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, status);
        assertEquals("user cancel card recognize!", response);
    }
}
