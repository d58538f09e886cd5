/*
 * Scans QR codes either from the live camera preview or from an image file picked by the user.
 * onResume creates a fresh CameraManager and viewfinder, and then opens the camera straight away
 * if the preview surface still exists, or else waits for surfaceCreated. initCamera then builds
 * the CaptureActivityHandler that drives camera decoding, and onPause stops the handler, timer,
 * beeper and camera in that order. A decoded Result goes to handleDecode, which either returns the
 * text to the starter with result code 100 when launched with "isPlugin" true, or opens
 * QRcodeResultActivity. A picked image returns through onActivityResult with request code 100 and
 * is decoded with QRCodeReader on a worker thread.
 */
package com.altavel.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseActivity;
import com.ralvolio.permission.PermissionHelper;
import com.ralvolio.utils.LogUtil;
import com.altavel.qrcode.camera.CameraManager;
import com.altavel.qrcode.utils.BitmapSource;
import com.altavel.qrcode.utils.ImageFileHelper;
import com.altavel.qrcode.utils.ResourceHelper;
import com.altavel.qrcode.decode.BeepManager;
import com.altavel.qrcode.decode.CaptureActivityHandler;
import com.altavel.qrcode.decode.InactivityTimer;
import com.altavel.qrcode.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫描二维码界面
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = CaptureActivity.class.getSimpleName();

    private CameraManager cameraManager;
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Survives pause and resume because the surface can outlive onPause; onResume reads it to
     * choose between opening the camera directly and waiting for surfaceCreated.
     */
    private boolean hasSurface;
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private Button backButton;
    private ImageView flashlightView;
    private String photoPath = null;
    private ResourceHelper resourceHelper;

    /**
     * Read from the "isPlugin" extra in onCreate; it chooses between the setResult path and the
     * result-screen path in handleDecode.
     */
    private boolean fromPlugin;

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null after each onResume until initCamera builds a handler, and null again after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Null until the first onResume; each resume replaces it with a new instance.
     */
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void clearResultBitmap() {
        viewfinderView.clearResultBitmap();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Keeps the display on while the scanner is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resourceHelper = new ResourceHelper(this);
        // The layout and every view below are looked up by name at runtime through ResourceHelper,
        // not through generated R ids.
        setContentView(resourceHelper.getResourceId("layout", "activity_capture"));

        hasSurface = false;
        // Defaults to false, so a launch without the extra shows QRcodeResultActivity instead of
        // returning a result.
        fromPlugin = getIntent().getBooleanExtra("isPlugin", false);
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        backButton = (Button) this.findViewById(resourceHelper.getResourceId("", "capture_btn_back"));
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        flashlightView = (ImageView) this.findViewById(resourceHelper.getResourceId("", "capture_iv_flashlight"));
        flashlightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guard needed because a tap can arrive before onResume has created cameraManager.
                if (cameraManager != null) {
                    cameraManager.toggleFlashlight(flashlightView);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves the scanner running.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Assumes data is non-null and the "MULTIPLEFILENAMES" list has at least one
                    // entry; only the first URI is used and converted to a file path.
                    ArrayList<String> paths = data.getStringArrayListExtra("MULTIPLEFILENAMES");
                    photoPath = ImageFileHelper.getPathFromUri(getApplicationContext(), Uri.parse(paths.get(0)));
                    // Decoding runs off the UI thread because two bitmap decodes and QR reading
                    // can be slow on large photos.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Result result = decodeImage(photoPath);
                            if (result == null) {
                                // Looper.prepare gives this worker thread a message queue so Toast
                                // can be shown from it; Looper.loop then keeps the thread running.
                                Looper.prepare();
                                Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                                Looper.loop();
                            } else {
                                LogUtil.debug("", result.getText());
                                // handleDecode runs here on the worker thread, not on the UI
                                // thread.
                                handleDecode(result);
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getApplication());

        viewfinderView = (ViewfinderView) findViewById(resourceHelper.getResourceId("", "viewfinder_view"));
        viewfinderView.setCameraManager(cameraManager);

        // Cleared so that initCamera builds a fresh handler bound to the new cameraManager.
        handler = null;

        SurfaceView surfaceView = (SurfaceView) findViewById(resourceHelper.getResourceId("", "preview_view"));
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface persisted across the pause, surfaceCreated will not fire again, so the
        // camera must be opened here.
        if (hasSurface) {
            // The surface still exists, so surfaceCreated() won't be called; init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }

        beepManager.updatePrefs();
        inactivityTimer.onResume();

        decodeFormats = null;
        characterSet = null;

    }

    @Override
    protected void onPause() {
        // The handler is stopped and dropped before closeDriver releases the camera, so decoding
        // does not run against a closed camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();

        // The callback is removed only when no surface exists; otherwise it stays so
        // surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(resourceHelper.getResourceId("", "preview_view"));
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        // Flashlight icon goes back to the ebz_open_flashlight drawable because the camera closes
        // here.
        flashlightView.setBackgroundResource(R.drawable.ebz_open_flashlight);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag check stops a second initCamera call when the surface is already known.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for surfaceCreated instead of opening the camera on a dead
        // surface.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * 处理结果
     */
    public void handleDecode(Result rawResult) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        if (fromPlugin) {
            Intent it = new Intent();
            it.putExtra("CODECONTENT", rawResult.getText());
            // Result code 100 with the "CODECONTENT" extra is exactly what
            // QRcodePlugin.onActivityResult checks for success.
            setResult(100, it);
            finish();
        } else {
            Intent it = new Intent();
            // The text goes in the "code" extra, which QRcodeResultActivity reads and displays.
            it.setClass(this, QRcodeResultActivity.class);
            it.putExtra("code", rawResult.getText());
            startActivity(it);
            finish();
        }

    }

    /**
     * 初始化相机
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An already open camera returns early, and in that case no handler is created by this
        // call.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
            }
        } catch (IOException ioe) {
            LogUtil.logError(TAG, "IOException", ioe);
            // Both an IOException and a RuntimeException from opening the camera lead to the same
            // on-screen permission tip.
            showCameraError();
        } catch (RuntimeException e) {
            LogUtil.logError(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    /**
     * 显示相机错误
     */
    private void showCameraError() {
        PermissionHelper.showPermissionTip(this, "", true);
    }


    /**
     * Decodes a QR code from the image file at the given path; returns null on failure.
     */
    protected Result decodeImage(String photoPath) {
        Result rawResult = null;
        // A null or empty path returns null, which the caller reports with a Toast.
        if (TextUtils.isEmpty(photoPath)) {
            return rawResult;
        }

        Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the image dimensions into opts and returns no pixels.
        opts.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(photoPath, opts);
        opts.inJustDecodeBounds = false;
        // Scales toward about 200 pixels of height: a 1000-pixel-tall image gives 5, while a
        // 150-pixel one gives 0 and is forced to 1; BitmapFactory may round the factor down to a
        // power of two.
        int sampleSize = (int) (opts.outHeight / 200f);
        opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        // The second decode loads the downsampled pixels that are actually scanned.
        bm = BitmapFactory.decodeFile(photoPath, opts);

        final BitmapSource source = new BitmapSource(bm);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            // Any decode failure, such as no code found, is caught and logged, and the method
            // returns null.
            rawResult = reader.decode(bitmap, hints);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rawResult;
    }

}
