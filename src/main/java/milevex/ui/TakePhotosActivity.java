/*
 * Camera screen that captures photos either one at a time for preview and upload, or as a batch
 * whose paths are handed on together. onCreate reads the event type, url and business info from
 * the intent and builds the views for that type. It then asks FrameCapture to prepare the camera,
 * which answers through onResult, and only then is the preview started and the shutter enabled.
 * Each capture disables the shutter until FrameCapture reports back. Event type 1 opens a
 * PhotoPreviewDialog whose confirm uploads through CloudClient and reports through
 * OcrIntentDispatcher; other types count photos and pass their paths to OcrSdk on confirm.
 */
package milevex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import milevex.cloud.CloudClient;
import milevex.cloud.OcrCallback;
import milevex.util.DialogUtils;
import milevex.util.FileUtils2;
import milevex.ocr.FrameCapture;
import milevex.ocr.OcrIntentDispatcher;
import milevex.ocr.OcrSdk;
import milevex.ui.preview.PreviewPhoto;

import com.dalravex.dalravex.R;

import java.util.ArrayList;

public class TakePhotosActivity extends Activity implements FrameCapture.BooleanCallback {
    private CameraSurfaceView cameraView;
    private Button takePhotoButton;
    private TextView photoAmountView;
    private PhotoPreviewDialog previewDialog;
    /**
     * Paths of captured files in capture order; read by upload and batch submission, and emptied
     * from disk by deleteTempFiles.
     */
    private ArrayList<String> photoPaths;
    /**
     * eventType stays 0 when the extras are missing or hold another value; photoCount counts only
     * captures added through addPhoto.
     */
    private int eventType, photoCount = 0;
    private FrameCapture cameraHelper;
    private String url, bizInfo;
    private ProgressDialog progressDialog;

    public static Intent createIntent(Context context) {
        return new Intent(context, TakePhotosActivity.class);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            return;
        }

        // Only 1 and 2 are accepted. Any other value leaves eventType at 0, which takes the batch
        // path in initViews and in the capture callback, but without the nine-photo cap.
        switch (bundle.getInt("event_type")) {
        case 1:
            eventType = 1;
            break;
        case 2:
            eventType = 2;
            break;
        }

        url = bundle.getString("url");
        bizInfo = bundle.getString("biz_info");
    }

    private void showPhotoAmount(int photoAmount) {
        // The tip string takes the count as its format argument, e.g. 3 after three batch
        // captures.
        String text = String.format(getString(R.string.photo_amount_tip), photoAmount);
        photoAmountView.setText(text);
    }

    private void showSinglePhoto(String path) {
        // Also stored in photoPaths so uploadPhoto can read index 0 and deleteTempFiles removes
        // the file.
        photoPaths.add(path);
        ArrayList<PreviewPhoto> previewPhotos = new ArrayList<PreviewPhoto>();
        PreviewPhoto previewPhoto = new PreviewPhoto();
        previewPhoto.path = path;
        previewPhotos.add(previewPhoto);
        showPreviewDialog(previewPhotos);
    }

    private void showPreviewDialog(ArrayList<PreviewPhoto> previewPhotos) {
        // Start position 0 and the event type as mode; with type 1 that mode hides the dialog's
        // check box footer.
        previewDialog = new PhotoPreviewDialog(this, R.style.ocr_preview_dialog_anim_style, previewPhotos,
                eventType, 0, new PhotoPreviewDialog.PreviewCallback() {
                    @Override
                    public void onConfirm() {
                        // Only single-photo mode uploads; for other types confirm does nothing
                        // here.
                        if (eventType == 1) {
                            uploadPhoto();
                        }
                    }

                    @Override
                    public void onBack() {
                        // Leaving the preview abandons the capture: the files are deleted and the
                        // activity closes instead of returning to the camera.
                        previewDialog.dismiss();
                        deleteTempFiles();
                        finish();
                    }

                    @Override
                    public void onItemChecked(int position, boolean checked) {
                    }
                });

        previewDialog.show();
    }

    private void initViews() {
        photoPaths = new ArrayList<String>();

        cameraView = (CameraSurfaceView) findViewById(R.id.camera_view);
        takePhotoButton = (Button) findViewById(R.id.button_take_photo);
        TextView confirmButton = (TextView) findViewById(R.id.button_confirm);
        photoAmountView = (TextView) findViewById(R.id.photo_amount);

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked before capturing, so with type 2 a tenth photo is never taken; the
                // shutter stays disabled during a capture, so repeated taps cannot start extra
                // captures past the count.
                if (eventType == 2 && photoCount >= 9) {
                    String tip = String.format(getString(R.string.photo_amount_max), 9);
                    Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
                } else {
                    takePhoto();
                }
            }
        });

        // Single-photo mode hides the confirm button and counter, because confirming happens in
        // the preview dialog instead.
        if (eventType == 1) {
            confirmButton.setVisibility(View.INVISIBLE);
            photoAmountView.setVisibility(View.INVISIBLE);
        } else {
            showPhotoAmount(0);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty batch is refused with a toast instead of being submitted.
                    if (photoPaths.size() > 0) {
                        submitPhotos();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.photo_amount_empty), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            confirmButton.setVisibility(View.VISIBLE);
            photoAmountView.setVisibility(View.VISIBLE);
        }
    }

    private void addPhoto(String path) {
        photoCount += 1;
        photoPaths.add(path);
        showPhotoAmount(photoCount);
    }

    private void takePhoto() {
        // Stays disabled until onEmpty or onCaptured re-enables it, so a second capture cannot
        // start while one is running.
        disableTakePhotoButton();

        // Only type 2 asks FrameCapture for multiple resolutions; either way only the first
        // returned path is used below.
        final boolean useMultiResolutions = eventType == 2;

        cameraHelper.captureImage("/photo", useMultiResolutions, new FrameCapture.CaptureListener() {
            @Override
            public void onEmpty() {
                // No image was produced; the shutter is re-enabled so the user can try again.
                enableTakePhotoButton();
                Toast.makeText(getApplicationContext(), getString(R.string.take_photo_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCaptured(ArrayList<String> imagePaths) {
                enableTakePhotoButton();

                if (eventType == 1) {
                    showSinglePhoto(imagePaths.get(0));
                } else {
                    addPhoto(imagePaths.get(0));
                }
            }
        });
    }

    private void enableTakePhotoButton() {
        takePhotoButton.setEnabled(true);
    }

    private void disableTakePhotoButton() {
        takePhotoButton.setEnabled(false);
    }

    private void submitPhotos() {
        // Passes the url, business info, event type and all paths on, then closes; the files are
        // not deleted here.
        OcrSdk.getInstance().chooseImages(url, bizInfo, eventType, photoPaths);
        finish();
    }

    private void deleteTempFiles() {
        // Removes every captured file; called on back and after an upload whatever its outcome.
        for (String path : photoPaths) {
            FileUtils2.deleteFile(path);
        }
    }

    private void uploadPhoto() {
        // Only the first path is uploaded, which in single-photo mode is the one just previewed.
        String path = FileUtils2.encodeFile(photoPaths.get(0));
        CloudClient.getInstance().uploadImage(this, url, path, "1", bizInfo, new OcrCallback() {
            @Override
            public void onSuccess(int i, String s) {
                // Success reports code 0 with the response, failure code 1; both then close the
                // preview, delete the files and finish.
                progressDialog.dismiss();

                OcrIntentDispatcher.getInstance().sendTakePhotoResult(getApplicationContext(),
                        0, s);
                previewDialog.dismiss();
                deleteTempFiles();
                finish();
            }

            @Override
            public void onFailure(int code, String s) {
                Log.i("TakePhotosActivity", "fail, response: " + s);

                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.upload_photo_fail),
                        Toast.LENGTH_SHORT).show();

                OcrIntentDispatcher.getInstance().sendTakePhotoResult(getApplicationContext(),
                        1, s);
                previewDialog.dismiss();
                deleteTempFiles();
                finish();
            }
        });

        // Shown after the request is started and dismissed by either callback.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.uploading), true);
    }

    private void onCameraOpenFailed() {
        // Reports a failure with code 1 through the card-recognition result, then closes the
        // screen.
        OcrIntentDispatcher.getInstance().sendCardRecognizeResult(this,
                1, "open camera fail");
        finish();
    }

    private void showCameraErrorDialog() {
        // Every way out of this dialog, either button or a dismissal, ends in onCameraOpenFailed.
        DialogUtils.showDialog(this, getString(R.string.tip_open_camera_fail), getString(R.string.hint),
                new String[]{getString(R.string.confirm)}, new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onFirstButton(String content) {
                        onCameraOpenFailed();
                    }

                    @Override
                    public void onSecondButton(String content) {
                        onCameraOpenFailed();
                    }

                    @Override
                    public void onDismiss(String content) {
                        onCameraOpenFailed();
                    }
                });
    }

    @Override
    public void onResult(boolean success) {
        // Both branches post their work with runOnUiThread because they touch views and dialogs.
        if (!success) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCameraErrorDialog();
                }
            });
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the display rotation and the surface view's current size to the preview;
                // the shutter is enabled only once the preview has been started.
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                int width = cameraView.getWidth();
                int height = cameraView.getHeight();
                cameraHelper.startPreview(cameraView.getHolder(), rotation, width, height);
                enableTakePhotoButton();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView; the flag form is used below API 16 and
        // the system UI flag from 16 on.
        final int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion < 16) { // JellyBean
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_take_photos);
        // prepareCamera must come after initViews, which looks up cameraView, because it reads the
        // camera facing from that view.
        cameraHelper = new FrameCapture(this);
        readIntentExtras();
        initViews();
        cameraHelper.prepareCamera(cameraView.getCamerafacing(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
