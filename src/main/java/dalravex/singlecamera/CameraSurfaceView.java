/*
 * Ties the default camera to its surface's lifecycle. surfaceCreated opens the camera, turns the
 * display 90 degrees and attaches the holder. surfaceChanged starts the preview and
 * surfaceDestroyed releases the camera. takePicture is asynchronous: the decoded picture reaches
 * the static SessionState.capturedBitmap only when the camera delivers the JPEG. The preview stops
 * after a shot, so restartPreview must be called before the next one.
 */
package dalravex.singlecamera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import dalravex.SessionState;

import java.io.IOException;

/** Back-camera preview; a picture taken is decoded into SessionState.capturedBitmap. */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;

    public CameraSurfaceView(Context context) { this(context, null); }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) return;
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            // A camera that is partly set up is released, and camera is left null, so the other
            // methods do nothing.
            if (camera != null) camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Starts the preview on every surface change, without setting a size, so the camera's
        // current preview size is used.
        if (camera != null) camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void takePicture() {
        if (camera == null) return;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // Null data or a failed decode stores null, replacing any earlier picture.
                SessionState.capturedBitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        });
    }

    public void restartPreview() {
        if (camera != null) camera.startPreview();
    }

    public void setAutoFocus() {
        if (camera == null) return;
        try {
            // autoFocus throws a RuntimeException when the preview is not running; that error is
            // swallowed here. The null callback means the focus result is not reported.
            camera.autoFocus(null);
        } catch (RuntimeException ignored) {
        }
    }
}
