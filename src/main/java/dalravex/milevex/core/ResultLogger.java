/*
 * Forwards the take-photo screen's outcome to OcrIntentDispatcher through a single shared
 * instance. Both methods make the same sendTakePhotoResult call, so upload and camera results
 * reach the listener the same way and differ only in status and response.
 */
package dalravex.milevex.core;

import android.content.Context;

import milevex.ocr.OcrIntentDispatcher;

/** Reports the take-photo screen's outcome to the SDK's listener. */
public class ResultLogger {
    private static final ResultLogger instance = new ResultLogger();

    public static ResultLogger getInstance() {
        return instance;
    }

    public void reportUploadResult(Context context, int status, String response) {
        OcrIntentDispatcher.getInstance().sendTakePhotoResult(context, status, response);
    }

    public void reportCameraResult(Context context, int status, String response) {
        OcrIntentDispatcher.getInstance().sendTakePhotoResult(context, status, response);
    }
}
