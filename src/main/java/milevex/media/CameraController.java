/*
 * Drives one android.hardware.Camera as a process-wide singleton: it opens the camera, configures
 * and starts a preview on a SurfaceHolder, and saves JPEG stills to a path. Calls go openCamera,
 * then startPreview, then takePicture or requestOneShotPreview, and closeCamera last. Each of
 * these returns quietly when the camera is missing or the preview state does not fit. The
 * previewing flag, chosen preview size and rotation are shared state that startPreview writes and
 * that the getters and takePicture read.
 */
package milevex.media;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

import milevex.util.BitmapUtils;
import milevex.util.CameraSizes;

public class CameraController {
    private int cameraId = 0;
    private boolean previewing = false;
    private Camera.Size previewSize;
    private int displayRotation;

    private Camera.ShutterCallback call = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            Log.d("OCR SDK", "taking a picture! Shutter!");
        }
    };

    /**
     * Returns the long side over the short side, so orientation does not matter: 1080x1920 and
     * 1920x1080 both give about 1.778, which startPreview uses to pick picture and preview sizes.
     */
    private float aspectRatio(int width, int height) {
        if (width <= height) {
            return (float)height / width;
        }

        return (float)width / height;
    }

    private Camera camera;

    public interface CaptureCallback {
        void onCaptured(String filePath);
        void onCaptureFailed();
    }

    private static class InstanceHolder {
        private static final CameraController instance = new CameraController();
    }

    public static CameraController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Turns the Surface rotation constant into degrees, combines it with the sensor's mounting
     * angle, then applies the whole parameter set, so startPreview must call it after filling in
     * every other parameter.
     */
    private void setCameraOrientation(int rotation, Camera.Parameters parameters) {
        // See android.hardware.Camera.setCameraDisplayOrientation for
        // documentation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: sensor 270 and rotation 0 give displayRotation 270, then the
            // preview turn is (360 - 270) % 360 = 90.
            displayRotation = (info.orientation + degrees) % 360;

            result = (360 - displayRotation) % 360; // compensate the mirror
        } else {  // back-facing
            // Back camera example: sensor 90 and ROTATION_90 give (90 - 90 + 360) % 360 = 0;
            // adding 360 keeps the value non-negative before the modulo.
            result = (info.orientation - degrees + 360) % 360;
            displayRotation = result;
        }
        camera.setDisplayOrientation(result);
        // The saved JPEG is tagged with the angle before the mirror compensation.
        parameters.setRotation(displayRotation);
        camera.setParameters(parameters);
    }

    private void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    private boolean isPreviewing() {
        return previewing;
    }

    public void requestOneShotPreview(Camera.PreviewCallback preview) {
        if (camera != null)
            camera.setOneShotPreviewCallback(preview);
    }

    public void startPreview(SurfaceHolder holder, int rotation, int width, int height) {
        // A second call while previewing is ignored, so changing size or rotation needs
        // closeCamera and openCamera first.
        if (isPreviewing() || camera == null)
            return;

        Camera.Parameters parameters = camera.getParameters();

        parameters.setPictureFormat(ImageFormat.JPEG); //设置图片格式

        Camera.Size pictureSize = CameraSizes.getOptimalSize(parameters.getSupportedPictureSizes(), aspectRatio(width, height));
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        previewSize = CameraSizes.getOptimalSize(parameters.getSupportedPreviewSizes(), aspectRatio(width, height));
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // 视频录制模式和拍照模式的连续自动对焦是不同的
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE); // 连续对焦模式
        }

        setCameraOrientation(rotation, parameters);

        try {
            // The display must be attached before startPreview; if attaching throws IOException
            // the flag stays false and later takePicture calls return early.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            setPreviewing(true);
        } catch (IOException e) {
            setPreviewing(false);
            e.printStackTrace();
        }
    }

    public void takePicture(final String path, final boolean restartPreview, final CaptureCallback callback) {
        if (!isPreviewing() || camera == null) {

            return;
        }

        camera.takePicture(call, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Taking a picture stops the preview, so the flag is set to whether it will be
                // restarted, staying true only when startPreview runs again just below.
                setPreviewing(restartPreview);

                if (restartPreview)
                    camera.startPreview();

                Boolean ok = BitmapUtils.saveToFile(data, path);
                if (ok)
                    callback.onCaptured(path);
                else
                    callback.onCaptureFailed();
            }
        });
    }

    public boolean openCamera(int cameraId) {
        boolean ret = true;
        this.cameraId = cameraId;
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public void closeCamera() {
        if (camera != null) {
            // The preview callback is cleared and the preview stopped before release, and nulling
            // the field turns the preview and capture methods into no-ops until openCamera runs
            // again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            setPreviewing(false);
            camera = null;
        }
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public int getRotation() {
        return displayRotation;
    }
}
