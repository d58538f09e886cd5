/*
 * Runs a card recognition screen. It reads the card type, upload URL and business info from the
 * launching intent, builds a CardRecognizer around a FrameCapture, and asks FrameCapture to
 * prepare the camera with the facing declared on the layout's CameraSurfaceView. When onResult
 * reports success, the preview starts on that view's holder and the recognize button is enabled.
 * Pressing the button runs the recognizer, whose callbacks drive the scan animation, toasts and a
 * failure dialog. Results go out through OcrIntentDispatcher with code 0 for success, 1 for
 * failure and 2 for a user cancel.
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
import milevex.util.DialogUtils;
import milevex.util.FileUtils2;
import milevex.ocr.CardRecognizer;
import milevex.ocr.FrameCapture;
import milevex.ocr.OcrIntentDispatcher;
import dalravex.milevex.ui.widget.ScanView;

import com.dalravex.dalravex.R;

public class CardRecActivity extends Activity implements View.OnClickListener, FrameCapture.BooleanCallback {
    private CardRecognizer recognizer;
    private FrameCapture cameraController;
    private CloudClient ocrManager;
    private OcrIntentDispatcher apiClient;

    private CameraSurfaceView cameraView;
    private ScanView scanView;
    private Button recognizeButton;

    /**
     * Set just before any result is sent, so onDestroy sends its code 2 cancel only when no other
     * result went out.
     */
    private boolean resultReported = false;
    /**
     * Selects the tip text and image in onResult: 0, 1 and 2 each have their own tip, and any
     * other value keeps the layout's defaults.
     */
    private int cardType;
    private String imageUrl;
    private String bizInfo;

    public static Intent createIntent(Context context) {
        return new Intent(context, CardRecActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 16 the window flag hides the status bar; from 16 on the system UI visibility
        // flag does it.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.activity_card_rec);

        ocrManager = CloudClient.getInstance();
        apiClient = OcrIntentDispatcher.getInstance();
        cameraController = new FrameCapture(this);

        // Must run before the recognizer is built, because imageUrl, bizInfo and cardType are
        // passed into it; for example a type of 2 reaches it as "2".
        readIntentExtras();
        recognizer = new CardRecognizer(this, imageUrl, bizInfo, String.valueOf(cardType), cameraController);
        // Views must be found before prepareCamera, which reads the facing from cameraView; the
        // onResult callback also needs cameraView.
        initViews();
        cameraController.prepareCamera(cameraView.getCamerafacing(), this);
    }

    @Override
    protected void onDestroy() {
        if (!resultReported) {
            apiClient.sendCardRecognizeResult(this, 2, "user cancel card recognize!");
        }
        ocrManager.release();
        // Removes the directory that FileUtils2 maps "/card" to, after the cloud client is
        // released.
        FileUtils2.deleteDir(FileUtils2.getDir("/card"));
        super.onDestroy();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Bundle.getInt gives 0 for a missing key, so an absent type acts as type 0.
            cardType = extras.getInt("type");
            imageUrl = extras.getString("url");
            bizInfo = extras.getString("biz_info");
        }
    }

    private void initViews() {
        cameraView = (CameraSurfaceView) findViewById(R.id.camera_view);
        recognizeButton = (Button) findViewById(R.id.button_recognize);
        recognizeButton.setOnClickListener(this);
        scanView = (ScanView) findViewById(R.id.scan_view);
    }

    /**
     * Cancel reports code 2 and "roger" reports code 1, both carrying the server's error JSON.
     * Dismissing re-enables the button so the user can try again.
     */
    private void showRecognizeFailDialog(final String errorMsgJson) {
        DialogUtils.showDialog(this, getString(R.string.tip_recognize_fail), getString(R.string.hint),
                new String[]{getString(R.string.cancel), getString(R.string.roger)},
                new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onFirstButton(String tag) {
                        // Flag first, so the later onDestroy does not add a cancel report.
                        resultReported = true;
                        // 点击取消，识别失败，用户取消
                        apiClient.sendCardRecognizeResult(CardRecActivity.this, 2, errorMsgJson);
                        finish();
                    }

                    @Override
                    public void onSecondButton(String tag) {
                        resultReported = true;
                        //点击确定，识别失败，客户端调用失败
                        apiClient.sendCardRecognizeResult(CardRecActivity.this, 1, errorMsgJson);
                        finish();
                    }

                    @Override
                    public void onDismiss(String tag) {
                        enableRecognizeButton();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        startRecognize();
    }

    private void startRecognize() {
        // The button stays disabled for the whole run; only a capture failure or a dismissed
        // failure dialog enables it again, and success ends the screen.
        disableRecognizeButton();
        recognizer.start(new CardRecognizer.ResultCallback() {
            @Override
            public void onStart() {
                showScanView();
            }

            @Override
            public void onSuccess(String result) {
                resultReported = true;
                hideScanView();
                apiClient.sendCardRecognizeResult(CardRecActivity.this, 0, result);
                finish();
            }

            @Override
            public void onCaptureFailed() {
                hideScanView();
                Toast.makeText(CardRecActivity.this, R.string.recognize_fail, Toast.LENGTH_SHORT).show();
                enableRecognizeButton();
            }

            @Override
            public void onFailure(String errorJson) {
                hideScanView();
                showRecognizeFailDialog(errorJson);
            }
        });
    }

    private void showScanView() {
        // Restarts the scan animation from its starting offset each time it is shown.
        scanView.resetOffset();
        scanView.setVisibility(View.VISIBLE);
    }

    private void hideScanView() {
        scanView.setVisibility(View.GONE);
    }

    private void disableRecognizeButton() {
        recognizeButton.setEnabled(false);
        recognizeButton.setText(getString(R.string.recognizing));
    }

    private void enableRecognizeButton() {
        recognizeButton.setEnabled(true);
        recognizeButton.setText(getString(R.string.recognize));
    }

    private void finishOnCameraError() {
        resultReported = true;
        // Camera failures use code 1 with a fixed message instead of a server response.
        apiClient.sendCardRecognizeResult(this, 1, "open camera fail");
        finish();
    }

    private void showCameraFailDialog() {
        // All three listener methods end the screen, so any way of closing this dialog reports the
        // camera failure.
        DialogUtils.showDialog(this, getString(R.string.tip_open_camera_fail), getString(R.string.hint),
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
        // runOnUiThread moves the view work onto the UI thread, whichever thread reports the
        // result.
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
                    // The display rotation and the view's current size go to startPreview so it
                    // can fit the preview to the view.
                    cameraController.startPreview(cameraView.getHolder(), rotation, w, h);
                    enableRecognizeButton();

                    TextView cardRecTip = (TextView) findViewById(R.id.card_rec_tip);
                    ImageView cardRecTipView = (ImageView) findViewById(R.id.card_rec_tip_view);

                    // Example: with type 1 the emblem-side tip string and the emblem background
                    // are shown.
                    if (cardType == 0) {
                        cardRecTip.setText(getString(R.string.tip_id_card_face));
                        cardRecTipView.setImageResource(R.drawable.ocr_id_card_face_bg);
                    } else if (cardType == 1) {
                        cardRecTip.setText(getString(R.string.tip_id_card_emblem));
                        cardRecTipView.setImageResource(R.drawable.ocr_id_card_emblem_bg);
                    } else if (cardType == 2) {
                        cardRecTip.setText(getString(R.string.tip_bank_card));
                        cardRecTipView.setImageResource(R.drawable.bank_card_bg);
                    }
                }
            });
        }
    }
}
