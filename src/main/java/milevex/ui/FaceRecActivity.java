/*
 * Runs face checks on a camera preview, using one of two flows picked by the intent's event_type
 * when the recognize button is pressed. Type 5 plays a hold prompt, captures frames into "/face",
 * uploads the first file with CloudClient.uploadFace and reports a register-face result; if the
 * upload fails, a cancel/confirm dialog decides the code. Type 6 runs AliveChecker, then
 * MoveController's live detection, whose tips update the on-screen text, then a compare prompt and
 * CloudClient.verifyFace, and reports a compare-face result. Camera setup works as on the card
 * screen: FrameCapture.prepareCamera calls back onResult, which either starts the preview or shows
 * a dialog that ends the screen.
 */
package milevex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import milevex.cloud.CloudClient;
import milevex.cloud.OcrCallback;
import milevex.util.DialogUtils;
import milevex.util.FileUtils2;
import milevex.ocr.AliveChecker;
import milevex.ocr.FaceGuidePlayer;
import milevex.ocr.FrameCapture;
import milevex.ocr.MoveController;
import milevex.ocr.OcrIntentDispatcher;
import dalravex.milevex.ui.widget.ScanView;

import com.dalravex.dalravex.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class FaceRecActivity extends Activity implements FrameCapture.BooleanCallback {
    private AliveChecker compareSession;
    private MoveController liveDetector;
    /**
     * Shared instance that plays the spoken or animated guides and calls back when each one ends.
     */
    private FaceGuidePlayer faceSession;

    private CloudClient cardApi;
    private OcrIntentDispatcher apiClient;
    private FrameCapture cameraController;

    private CameraSurfaceView cameraView;
    private ScanView scanView;
    private TextView tipText;
    private Button recognizeButton;

    /**
     * Holds the last upload or verify failure response, which showCompareFailDialog sends as the
     * message.
     */
    private String failMessage;
    /**
     * Set before any result is sent, so onDestroy sends its code 2 cancel, through
     * sendCardRecognizeResult, only when no result went out.
     */
    private boolean resultReported = false;
    /**
     * 5 selects the capture-and-upload flow and 6 the match, live-detection and compare flow; any
     * other value makes the button do nothing.
     */
    private int eventType;
    private String imageUrl;
    private String bizInfo;

    public static Intent createIntent(Context context) {
        return new Intent(context, FaceRecActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.activity_face_rec);

        scanView = (ScanView) findViewById(R.id.scan_view);
        tipText = (TextView) findViewById(R.id.face_check_tip);

        cardApi = CloudClient.getInstance();
        apiClient = OcrIntentDispatcher.getInstance();
        faceSession = FaceGuidePlayer.getInstance();
        cameraController = new FrameCapture(this);

        // The checkers below take imageUrl and bizInfo, so the extras must be read first; both
        // checkers share the one FrameCapture.
        readIntentExtras();
        compareSession = new AliveChecker(this, imageUrl, bizInfo, cameraController);
        liveDetector = new MoveController(this, imageUrl, bizInfo, cameraController);

        // cameraView is assigned in setupViews and read by prepareCamera right after, so this
        // order is required.
        setupViews();
        cameraController.prepareCamera(cameraView.getCamerafacing(), this);
    }

    @Override
    protected void onDestroy() {
        if (!resultReported) {
            apiClient.sendCardRecognizeResult(this, 2, "user cancel card recognize!");
        }
        cardApi.release();
        // Removes the "/face" directory that startCapture writes into.
        FileUtils2.deleteDir(FileUtils2.getDir("/face"));
        super.onDestroy();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            eventType = extras.getInt("event_type");
            imageUrl  = extras.getString("url");
            bizInfo = extras.getString("biz_info");
        }
    }

    private void setupViews() {
        ImageView backView = (ImageView) findViewById(R.id.image_view_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, which by default finishes the
                // activity, so onDestroy reports a cancel.
                onBackPressed();
            }
        });
        cameraView = (CameraSurfaceView) findViewById(R.id.camera_view);
        recognizeButton = (Button) findViewById(R.id.button_recognize);
        recognizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventType == 5) {
                    startLiveCheck();
                } else if (eventType == 6) {
                    startCaptureCheck();
                }
            }
        });
    }

    private void showErrorDialog(final String tip) {
        // Shows a tip only. All three listener methods are empty, so callers re-enable the button
        // themselves and the screen stays open for a retry.
        hideScanView();
        DialogUtils.showDialog(FaceRecActivity.this, tip, getString(R.string.hint),
                new String[]{null, getString(R.string.confirm)},
                new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onFirstButton(String tag) {

                    }

                    @Override
                    public void onSecondButton(String tag) {

                    }

                    @Override
                    public void onDismiss(String tag) {
                    }
                });
    }

    private void startLiveCheck() {
        // The button stays disabled until a failure path re-enables it or the screen finishes.
        disableRecognizeButton();
        startFaceCapture();
    }

    private void startCaptureCheck() {
        disableRecognizeButton();
        // onReady shows the scan view and a match continues into live detection. Both the no-match
        // and failure cases show an error dialog and allow a retry without reporting anything.
        compareSession.start(new AliveChecker.CheckListener() {
            @Override
            public void onReady() {
                showScanView();
            }

            @Override
            public void onMatched(String result) {
                startLiveDetection();
            }

            @Override
            public void onNoMatch() {
                showErrorDialog(getString(R.string.tip_face_check_capture_fail));
                enableRecognizeButton();
            }

            @Override
            public void onFailure(String error) {
                showErrorDialog(getString(R.string.tip_face_check_fail));
                enableRecognizeButton();
            }
        });
    }

    private void startLiveDetection() {
        // A missing face allows a retry, but a detection failure ends the screen with compare-face
        // code 1. Success moves on to the compare step.
        liveDetector.start(new MoveController.MoveListener() {
            @Override
            public void onNoFace() {
                showErrorDialog(getString(R.string.tip_face_check_capture_fail));
                enableRecognizeButton();
            }

            @Override
            public void onTip(String tip) {
                tipText.setText(tip);
            }

            @Override
            public void onSuccess(String result) {
                startCompare();
            }

            @Override
            public void onFailure(String error) {
                resultReported = true;
                apiClient.sendCompareFaceResult(FaceRecActivity.this, 1, error);
                finish();
            }
        });
    }

    private void startFaceCapture() {
        // Capture starts only after the hold prompt finishes, so the user has been told to keep
        // still first.
        faceSession.playHoldPrompt(this, new FaceGuidePlayer.OnGuideFinished() {
            @Override
            public void onFinished() {
                showScanView();
                cameraController.startCapture("/face", new FrameCapture.CaptureListener() {
                    @Override
                    public void onEmpty() {
                        Toast.makeText(FaceRecActivity.this, getString(R.string.recognize_fail), Toast.LENGTH_SHORT).show();
                        enableRecognizeButton();
                    }

                    @Override
                    public void onCaptured(ArrayList<String> files) {
                        // Only the first captured file is uploaded.
                        uploadFaceImage(files.get(0));
                    }
                });
            }
        });
    }

    private void startCompare() {
        // The compare tip is shown at once, but verifyFace runs only after the compare prompt
        // finishes.
        tipText.setText(getString(R.string.tip_compare));
        faceSession.playComparePrompt(this, new FaceGuidePlayer.OnGuideFinished() {
            @Override
            public void onFinished() {
                compareFace();
            }
        });
    }

    private void compareFace() {
        cardApi.verifyFace(this, imageUrl, bizInfo, "yzl", new OcrCallback() {
            @Override
            public void onSuccess(int code, String result) {
                // Every path below sends a result and finishes, so the flag is set before parsing.
                resultReported = true;

                try {
                    // Success needs a "rtninfo" field whose value, read as a string and parsed
                    // again, has verify equal to 1. Example: {"rtninfo":"{\"verify\":1}"} gives
                    // code 0. A verify of 0, a missing rtninfo or any parse error falls through to
                    // code 1 with the raw result.
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.has("rtninfo")) {
                        JSONObject rtnInfoObj = new JSONObject(jsonObj.getString("rtninfo"));
                        if (rtnInfoObj.getInt("verify") == 1) {
                            apiClient.sendCompareFaceResult(FaceRecActivity.this,
                                    0, result);
                            finish();
                            // The return keeps the code 1 report below from also being sent.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                apiClient.sendCompareFaceResult(FaceRecActivity.this,
                        1, result);
                finish();
            }

            @Override
            public void onFailure(int code, String result) {
                failMessage = result;
                resultReported = true;
                apiClient.sendCompareFaceResult(FaceRecActivity.this, 1, result);
                finish();
            }
        });
    }

    /**
     * Reached only from a failed face upload. Cancel reports register-face code 2 and "roger"
     * reports code 1, both with failMessage. Dismissing re-enables the button.
     */
    private void showCompareFailDialog() {
        hideScanView();
        DialogUtils.showDialog(FaceRecActivity.this, getString(R.string.tip_face_check_fail), getString(R.string.hint),
                new String[]{getString(R.string.cancel), getString(R.string.roger)},
                new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onFirstButton(String tag) {
                        // 点击取消，识别失败，用户取消
                        resultReported = true;
                        apiClient.sendRegisterFaceResult(FaceRecActivity.this,
                                2, failMessage);
                        finish();
                    }

                    @Override
                    public void onSecondButton(String tag) {
                        //点击确定，识别失败，客户端调用失败
                        resultReported = true;
                        apiClient.sendRegisterFaceResult(FaceRecActivity.this,
                                1, failMessage);
                        finish();
                    }

                    @Override
                    public void onDismiss(String tag) {
                        enableRecognizeButton();
                    }
                });
    }

    //上传人脸比对照片
    private void uploadFaceImage(final String faceImagePath) {
        // The captured file is encoded before upload and deleted in both callbacks once the
        // request completes.
        String base64Image = FileUtils2.encodeImage(faceImagePath);
        cardApi.uploadFace(FaceRecActivity.this, imageUrl,
                bizInfo, base64Image, new OcrCallback() {
                    @Override
                    public void onSuccess(int statusCode, String result) {
                        resultReported = true;
                        apiClient.sendRegisterFaceResult(FaceRecActivity.this,
                                0, result);
                        FileUtils2.deleteFile(faceImagePath);
                        finish();
                    }
                    @Override
                    public void onFailure(int statusCode, String result) {
                        // failMessage must be set before the dialog opens, because its buttons
                        // send that value.
                        failMessage = result;
                        FileUtils2.deleteFile(faceImagePath);
                        showCompareFailDialog();
                    }
                });
    }

    private void disableRecognizeButton() {
        recognizeButton.setEnabled(false);
        recognizeButton.setText(getString(R.string.recognizing));
    }

    private void enableRecognizeButton() {
        recognizeButton.setEnabled(true);
        recognizeButton.setText(getString(R.string.recognize));
    }

    private void showScanView() {
        scanView.resetOffset();
        scanView.setVisibility(View.VISIBLE);
    }

    private void hideScanView() {
        scanView.setVisibility(View.GONE);
    }

    private void finishOnCameraError() {
        resultReported = true;
        // The camera failure is reported through the card result with code 1 and a fixed message,
        // the same as on the card screen.
        OcrIntentDispatcher.getInstance().sendCardRecognizeResult(this,
                1, "open camera fail");
        finish();
    }

    private void showCameraFailDialog() {
        // All three listener methods end the screen, so any way of closing this dialog reports the
        // camera failure.
        DialogUtils.showDialog(FaceRecActivity.this, getString(R.string.tip_open_camera_fail), getString(R.string.hint),
                new String[]{getString(R.string.confirm)}, new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onFirstButton(String tag) {
                        finishOnCameraError();
                    }

                    @Override
                    public void onSecondButton(String tag) {
                        finishOnCameraError();
                    }

                    @Override
                    public void onDismiss(String tag) {
                        finishOnCameraError();
                    }
                });
    }

    @Override
    public void onResult(boolean result) {
        // runOnUiThread moves the dialog or preview work onto the UI thread, whichever thread
        // reports the result.
        if (!result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCameraFailDialog();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int rotation = getWindowManager().getDefaultDisplay().getRotation();
                    int w = cameraView.getWidth();
                    int h = cameraView.getHeight();
                    // The preview is sized to the view and rotated to the display, and only after
                    // it starts is the button enabled.
                    cameraController.startPreview(cameraView.getHolder(), rotation, w, h);
                    enableRecognizeButton();
                }
            });
        }
    }
}
