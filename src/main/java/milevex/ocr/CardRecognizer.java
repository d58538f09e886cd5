/*
 * Runs a card-recognition attempt: it plays a hold prompt, then asks a FrameCapture for card
 * images four times, 200 ms apart, and sends the first image of each capture to CloudClient.
 * Results reach the ResultCallback given to start. The counters and the resultReceived flag are
 * shared across these requests and reset by each start.
 */
package milevex.ocr;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import milevex.cloud.CloudClient;
import milevex.cloud.OcrCallback;
import milevex.util.FileUtils2;

import java.util.ArrayList;

public class CardRecognizer {

    private Context context;
    private String clientId;
    private String serviceId;
    private String clientSecret;
    private int failureCount = 0; // 失败的次数。
    private int retryCount = 0; // 重试的次数。
    private Handler handler = new Handler();

    private CloudClient ocrClient;
    private FrameCapture cardListener;
    private FaceGuidePlayer guide;
    private ResultCallback callback;

    private boolean resultReceived = false;

    public interface ResultCallback {
        void onStart();
        void onSuccess(String result);
        void onFailure(String response);
        void onCaptureFailed();
    }

    public CardRecognizer(Context context, String clientId, String clientSecret, String otherParams, FrameCapture cardListener) {
        this.context = context;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.serviceId = otherParams;
        this.cardListener = cardListener;
        ocrClient = CloudClient.getInstance();

        guide = FaceGuidePlayer.getInstance();
    }


    /**
     * Counts calls and schedules itself again while the count is below 4, so from a reset it
     * requests an image four times: counts 1, 2 and 3 each post a rerun, count 4 does not.
     */
    private void retryRecognize() {
        retryCount++;
        if (retryCount < 4) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryRecognize();
                }
            }, 200);
        }

        requestCardImage();
    }

    private void recognize(String imagePath) {
        ocrClient.recognize(context, clientId, FileUtils2.encodeFile(imagePath), clientSecret, serviceId, new OcrCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Only the first success is forwarded; later successes are dropped.
                if (resultReceived)
                    return;

                resultReceived = true;
                FileUtils2.deleteFile(imagePath);

                callback.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                Log.i("OCR SDK", "OcrRecognize onFailure: " + message);
                FileUtils2.deleteFile(imagePath);

                // Failures are counted across all requests of one start, and onFailure fires from
                // the fourth failure on, each time with that request's message.
                ++failureCount;
                if (failureCount >= 4) {
                    callback.onFailure(message);
                }
            }
        });
    }

    private void requestCardImage() {
        cardListener.startCapture("/card", new FrameCapture.CaptureListener() {
            @Override
            public void onEmpty() {
                callback.onCaptureFailed();
            }

            @Override
            public void onCaptured(ArrayList<String> pathList) {
                // Only the first path of a capture is recognized.
                recognize(pathList.get(0));
            }
        });
    }

    private void resetCounters() {
        failureCount = 0;
        retryCount = 0;
    }

    public void start(ResultCallback callback) {
        // Cleared so a new start can report a success again.
        resultReceived = false;

        this.callback = callback;

        resetCounters(); // 启动OCR识别前要重置一些变量，比如重试次数。

        guide.playHoldPrompt(context, new FaceGuidePlayer.OnGuideFinished() {
            @Override
            public void onFinished() {
                CardRecognizer.this.callback.onStart();
                // Capture begins only after the hold prompt finishes playing, and onStart fires
                // just before it.
                retryRecognize();
            }
        });
    }
}
