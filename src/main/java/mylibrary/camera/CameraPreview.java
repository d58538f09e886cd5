package mylibrary.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.IOException;
import java.util.HashMap;

import mylibrary.util.HttpPoster;
import mylibrary.view.FaceSession;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Camera preview of the main version's face check. Each capture is handed to the listener as
 * bytes and, with the check's FaceSession flag and business data, to the face server the page
 * named (HttpPoster), whose answer is reported: at the result stage (2) "eyes" = "yes" with the
 * answer under "result"; at any other (the first photo) "error" = "yes" when it answers rtncode 0
 * with the face matching, else "false" with the photo under "image". With no camera or no server
 * reached, the capture is reported as not recognised.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public interface PreviewListener {
        void getByte(byte[] data, int orientation);
        void onResult(HashMap<String, String> result);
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

    /** The check's stage (1 the first photo, 2 the result, 3.. the liveness prompts): each takes a photo. */
    public void setStage(int stage) {
        this.stage = stage;
        startCapture();
    }

    public void startCapture() {
        if (camera == null) {
            notRecognised("");
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                listener.getByte(data, 0);
                verify(Base64.encodeToString(data, Base64.NO_WRAP), stage);
                c.startPreview();
            }
        });
    }

    /** Posts the photo to the face server and reports its answer for the stage it was taken at. */
    private void verify(final String image, final int at) {
        try {
            JSONObject body = new JSONObject();
            body.put("img_face", image);
            body.put("flag", FaceSession.flag);
            body.put("biz_info", FaceSession.bizInfo);
            HttpPoster.post(getContext(), body.toString(), new StringEntity(body.toString(), "UTF-8"),
                    "application/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int code, Header[] headers, String answer) {
                            if (at == 2) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("eyes", "yes");
                                map.put("result", answer);
                                map.put("image", image);
                                listener.onResult(map);
                            } else if (matched(answer)) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("error", "yes");
                                map.put("result", answer);
                                listener.onResult(map);
                            } else {
                                notRecognised(image);
                            }
                        }

                        @Override
                        public void onFailure(int code, Header[] headers, String answer, Throwable error) {
                            notRecognised(image);
                        }
                    });
        } catch (Exception e) { // no server named, or a body that can't be made
            notRecognised(image);
        }
    }

    private static boolean matched(String answer) {
        try {
            JSONObject o = new JSONObject(answer);
            return o.optInt("rtncode", -1) == 0 && "1".equals(new JSONObject(o.getString("rtninfo")).optString("matching"));
        } catch (Exception e) {
            return false;
        }
    }

    private void notRecognised(String image) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("error", "false");
        map.put("image", image);
        listener.onResult(map);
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
                    if (camera != null) camera.release();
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
