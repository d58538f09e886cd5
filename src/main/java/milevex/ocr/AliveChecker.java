/*
 * Runs a face-match check against the cloud service. start plays a hold prompt; when it finishes,
 * start resets the counters, tells the listener it is ready and begins capturing single preview
 * frames through FrameCapture. Each captured image is encoded and sent to CloudClient.verifyFace,
 * and the file is deleted when the reply arrives. A reply whose rtninfo JSON has matching equal to
 * 1 ends the check with onMatched. The counters and the matched flag are shared by the timed
 * retries and the asynchronous callbacks, and start must run first because it sets the listener
 * those callbacks use.
 */
package milevex.ocr;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONObject;

import milevex.cloud.CloudClient;
import milevex.cloud.OcrCallback;
import milevex.util.FileUtils2;

public class AliveChecker {
    private Context context;
    private FrameCapture frameCapture;
    private String apiKey;
    private String apiSecret;
    private CheckListener listener;
    private CloudClient client;
    private FaceGuidePlayer scheduler;
    private Handler handler = new Handler();
    private int retries = 0;
    private int failures = 0;
    private int restarts = 0;
    /**
     * Set once a match is reported; replies that arrive afterwards are then ignored rather than
     * counted as failures or as a second match.
     */
    private boolean matched = false;

    public interface CheckListener {
        void onNoMatch();

        void onFailure(String error);

        void onMatched(String result);

        void onReady();
    }

    public AliveChecker(Context context, String apiKey, String apiSecret, FrameCapture frameCapture) {
        this.context = context;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.frameCapture = frameCapture;
        this.client = CloudClient.getInstance();
        this.scheduler = FaceGuidePlayer.getInstance();
    }

    public void start(final CheckListener listener) {
        this.matched = false;
        this.listener = listener;
        this.scheduler.playHoldPrompt(this.context, new FaceGuidePlayer.OnGuideFinished() {
            @Override
            public void onFinished() {
                AliveChecker.this.resetCounters();
                listener.onReady();
                AliveChecker.this.retryCheck();
            }
        });
    }

    /**
     * Captures one frame now and, while fewer than three calls have been made and restarts is
     * under two, schedules another call 200 ms later; with no restarts this gives captures at 0,
     * 200 and 400 ms.
     */
    private void retryCheck() {
        this.retries++;
        if (this.retries < 3 && canRestart()) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AliveChecker.this.retryCheck();
                }
            }, 200);
        }
        captureFace();
    }

    /**
     * Called when a capture yields no usable image: the first empty result (restarts becomes 1)
     * tries again, and the second gives up with onNoMatch.
     */
    private void restart() {
        this.restarts++;
        if (canRestart()) {
            retryCheck();
        } else {
            this.listener.onNoMatch();
        }
    }

    private void captureFace() {
        this.frameCapture.startCapture("/face", new FrameCapture.CaptureListener() {
            @Override
            public void onCaptured(ArrayList<String> images) {
                AliveChecker.this.sendFace(images.get(0));
            }

            @Override
            public void onEmpty() {
                AliveChecker.this.restart();
            }
        });
    }

    private boolean canRestart() {
        return this.restarts < 2;
    }

    private void resetCounters() {
        this.retries = 0;
        this.failures = 0;
        this.restarts = 0;
    }

    private void sendFace(final String imagePath) {
        this.client.verifyFace(this.context, this.apiKey, this.apiSecret, FileUtils2.encodeFile(imagePath), new OcrCallback() {
            @Override
            public void onSuccess(int code, String response) {
                FileUtils2.deleteFile(imagePath);
                if (!AliveChecker.this.matched) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply carrying rtninfo ends handling here, so a non-matching result is
                        // neither a match nor a failure; only a missing rtninfo or a parse error
                        // falls through to reportFailure.
                        if (jsonObject.has("rtninfo")) {
                            if (new JSONObject(jsonObject.getString("rtninfo")).getInt("matching") == 1) {
                                AliveChecker.this.finishMatch(response);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AliveChecker.this.reportFailure(response);
                }
            }

            @Override
            public void onFailure(int code, String response) {
                FileUtils2.deleteFile(imagePath);
                if (!AliveChecker.this.matched) {
                    AliveChecker.this.reportFailure(response);
                }
            }
        });
    }

    private void finishMatch(String result) {
        this.matched = true;
        this.client.cancel();
        this.listener.onMatched(result);
    }

    /**
     * Failures are counted across all frames of one start; from the third on, each one is passed
     * to the listener's onFailure.
     */
    private void reportFailure(String error) {
        this.failures++;
        if (this.failures >= 3) {
            this.listener.onFailure(error);
        }
    }
}
