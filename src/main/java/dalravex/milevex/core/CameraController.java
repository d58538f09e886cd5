/*
 * Drives one android.hardware.Camera through its lifecycle. openCamera picks the first camera with
 * the requested facing that opens and records its sensor orientation. startPreview combines that
 * orientation with the display rotation to orient the preview, and picks preview and picture sizes
 * that match the view's aspect ratio. takePicture writes the JPEG to a new file and returns its
 * path, and release frees the camera. The camera field is shared by all of them: while it is null,
 * startPreview does nothing and takePicture reports failure, so openCamera must succeed first.
 */
package dalravex.milevex.core;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import milevex.util.BitmapUtils;
import milevex.util.CameraSizes;
import milevex.util.FileUtils2;

import java.io.IOException;
import java.util.ArrayList;

/** Opens the camera facing the given way, previews into a surface and saves pictures as files. */
public class CameraController {
    public interface CameraCallback {
        void onCameraReady(boolean success);
    }

    public interface PhotoCallback {
        void onPhotoTaken(ArrayList<String> result);
        void onPhotoFailed();
    }

    private final Context context;
    private Camera camera;
    private int facing;
    private int orientation;

    public CameraController(Context context) {
        this.context = context;
    }

    /** Reports false when no camera faces that way or it cannot be opened. */
    public void openCamera(int facing, CameraCallback callback) {
        this.facing = facing;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops once camera is set; if a matching camera throws on open, the next camera
        // with the same facing is tried.
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(i);
                    orientation = info.orientation;
                } catch (RuntimeException e) {
                    camera = null;
                }
            }
        }
        callback.onCameraReady(camera != null);
    }

    public void startPreview(SurfaceHolder holder, int rotation, int width, int height) {
        if (camera == null) return;
        // rotation is a Surface.ROTATION_* value from 0 to 3, turned into degrees here.
        int degrees = rotation * 90;
        // The back camera turns by the sensor orientation minus the display rotation. For example,
        // orientation 90 at rotation 1 gives (90-90+360)%360 = 0. The front camera also reverses
        // the result for its mirrored image: orientation 270 at rotation 0 gives 360-270 = 90.
        int display = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - (orientation + degrees) % 360) % 360
                : (orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(display);
        Camera.Parameters p = camera.getParameters();
        // The ratio is the longer side over the shorter, so a 1080x1920 view gives about 1.78;
        // without a usable size it falls back to 4:3.
        float ratio = width > 0 && height > 0 ? (float) Math.max(width, height) / Math.min(width, height) : 4f / 3;
        Camera.Size s = CameraSizes.getOptimalSize(p.getSupportedPreviewSizes(), ratio);
        // When no size is chosen, the camera's current preview size is kept; the same holds for
        // the picture size below.
        if (s != null) p.setPreviewSize(s.width, s.height);
        Camera.Size ps = CameraSizes.getOptimalSize(p.getSupportedPictureSizes(), ratio);
        if (ps != null) p.setPictureSize(ps.width, ps.height);
        camera.setParameters(p);
        try {
            // If the surface cannot be attached, the preview is not started and the caller is not
            // told.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            return;
        }
        camera.startPreview();
    }

    /** Takes one picture into the folder dir; multiple keeps the preview running for the next one. */
    public void takePicture(String dir, final boolean multiple, final PhotoCallback callback) {
        if (camera == null) {
            callback.onPhotoFailed();
            return;
        }
        // The file path is fixed before the shot and reported back only after the bytes are saved.
        final String path = FileUtils2.createFilePath(dir);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // The Camera API stops the preview after a capture, so in multiple mode it is
                // restarted for the next shot before the file is written.
                if (multiple) cam.startPreview();
                if (data != null && BitmapUtils.saveToFile(data, path)) {
                    ArrayList<String> result = new ArrayList<String>();
                    result.add(path);
                    callback.onPhotoTaken(result);
                } else {
                    callback.onPhotoFailed();
                }
            }
        });
    }

    public void release() {
        if (camera != null) {
            // The field is cleared after release, so openCamera can open a camera again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
