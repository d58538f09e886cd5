/*
 * Owns one camera for scanning. openDriver opens it and attaches the preview surface, startPreview
 * and stopPreview track the preview state, requestPreviewFrame hands single frames to a handler,
 * and closeDriver stops and releases the camera. The camera methods are synchronized on this
 * object and share camera, previewing and flashOn; frame requests and the flashlight do nothing
 * until a camera is open. getFramingRect and buildLuminanceSource only compute from the screen
 * size and the frame data.
 */
package com.altavel.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.eldevan.ebz.R;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的相机：打开、预览、取一帧、闪光灯
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    private final Context context;
    private Camera camera;
    /**
     * True between startPreview and stopPreview; it prevents a second start and blocks frame
     * requests while the preview is stopped.
     */
    private boolean previewing;
    private boolean flashOn;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * An already open camera is reused and only gets the new surface; an IOException is thrown
     * when Camera.open returns none.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Stops the preview before release and clears previewing, so a later open can start
            // the preview again.
            stopPreview();
            camera.release();
            camera = null;
            // Releasing the camera turns the torch off, so the flag is reset to match.
            flashOn = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取下一帧预览，送到 handler 的 what 消息（obj 为数据，arg1、arg2 为宽高）
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // A one-shot callback delivers only the next frame; more frames need another request,
            // which CaptureActivityHandler makes after each failed decode.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    // The size is read from the current parameters, so the message carries width
                    // in arg1 and height in arg2.
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * 取景框：屏幕中部宽度的 5/8 见方
     */
    public Rect getFramingRect() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Point screen = new Point(dm.widthPixels, dm.heightPixels);
        // Example: a 1080x1920 screen gives size 675, left (1080-675)/2 = 202, top (1920-675)/2 =
        // 622, and the rect is (202, 622, 877, 1297).
        int size = screen.x * 5 / 8;
        int left = (screen.x - size) / 2;
        int top = (screen.y - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The whole frame is used, with offset 0,0 at full width and height and no horizontal
        // flip; the framing rect plays no part here.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    public synchronized void toggleFlashlight(ImageView view) {
        if (camera == null) {
            return;
        }
        Camera.Parameters p = camera.getParameters();
        // The flag flips first, then torch or off mode is applied, and the view's background
        // follows the new state.
        flashOn = !flashOn;
        p.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(p);
        view.setBackgroundResource(flashOn ? R.drawable.ralvolio_close_flashlight : R.drawable.ebz_open_flashlight);
    }
}
