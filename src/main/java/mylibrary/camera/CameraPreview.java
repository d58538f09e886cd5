package mylibrary.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.HashMap;

/**
 * Camera preview of the main version's face check. Each capture is handed to the listener as
 * bytes; judging a face needs the face engine, which is not here, so every capture is reported
 * as not recognised ("error" = "false", with the photo under "image").
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public interface PreviewListener {
        void getByte(byte[] data, int orientation);
        void getP(HashMap<String, String> result);
    }

    private final PreviewListener listener;
    private final int facing;
    private Camera camera;
    private int stage;

    public CameraPreview(Context context, PreviewListener listener, int facing) {
        super(context);
        this.listener = listener;
        this.facing = facing;
        getHolder().addCallback(this);
    }

    /** The check's stage (1 takes the first photo again, 2.. the liveness prompts). */
    public void setStage(int stage) {
        this.stage = stage;
        if (stage == 1) startCapture();
    }

    public void startCapture() {
        if (camera == null) {
            report(null);
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                listener.getByte(data, 0);
                report(data);
                c.startPreview();
            }
        });
    }

    private void report(byte[] data) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("error", "false");
        map.put("image", data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP));
        listener.getP(map);
    }

    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(i);
                    camera.setDisplayOrientation(90);
                    camera.setPreviewDisplay(holder);
                } catch (IOException | RuntimeException e) {
                    camera = null;
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }
}
