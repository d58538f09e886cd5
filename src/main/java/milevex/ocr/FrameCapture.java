/*
 * Turns camera preview frames or full pictures into rotated image files and hands their paths to a
 * listener. startCapture records the output path, listener and required frame count, then asks the
 * CameraController for one preview frame. onPreviewFrame buffers frames, and once enough have
 * arrived an AsyncTask converts them to JPEG files in the background and reports back on the main
 * thread. captureImage takes a full picture instead and reports from within the camera's capture
 * callback. The listener, output path and frame buffer are fields shared by all captures, so each
 * new startCapture replaces what an earlier, still-running one will report to.
 */
package milevex.ocr;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import milevex.media.CameraController;
import milevex.util.BitmapUtils;
import milevex.util.FileUtils2;

public class FrameCapture implements Camera.PreviewCallback {
    private CameraController camera;
    private Context context;
    private String outputPath;
    private CaptureListener listener;
    private ArrayList<byte[]> frames = new ArrayList<>();
    private AsyncTask<ArrayList<byte[]>, String, ArrayList<String>> encodeTask;
    /**
     * Number of preview frames to collect before encoding; startCapture sets it to 1, so the first
     * frame delivered starts the encode.
     */
    private int frameCount;
    private Handler handler = new Handler();

    public interface CaptureListener {
        void onCaptured(ArrayList<String> images);

        void onEmpty();
    }

    private class EncodeTask extends AsyncTask<ArrayList<byte[]>, String, ArrayList<String>> {
        private EncodeTask() {
        }

        @Override
        protected ArrayList<String> doInBackground(ArrayList<byte[]>[] frames) {
            return encodeFrames(frames);
        }

        @Override
        protected void onPostExecute(ArrayList<String> images) {
            deliverResult(images);
        }

        /**
         * Runs on the main thread after encoding and reads the listener field only now, so the
         * listener of the latest startCapture gets the result; an empty list means no frame was
         * written and passed validation.
         */
        protected void deliverResult(ArrayList<String> images) {
            if (FrameCapture.this.listener != null) {
                if (images.isEmpty()) {
                    FrameCapture.this.listener.onEmpty();
                } else {
                    FrameCapture.this.listener.onCaptured(images);
                }
            }

            FrameCapture.this.frames = new ArrayList();
        }

        /**
         * Only frames[0] is read because execute is given a single list; the controller's preview
         * size is fetched for each frame and used as that frame's width and height.
         */
        protected ArrayList<String> encodeFrames(ArrayList<byte[]>[] frames) {
            ArrayList<String> images = new ArrayList();
            byte data[];
            for (int c = 0, len = frames[0].size(); c < len; c++) {
                data = frames[0].get(c);
                Camera.Size s = FrameCapture.this.camera.getPreviewSize();
                int w = s.width, h = s.height;
                try {
                    String fileName = FileUtils2.createFilePath(FrameCapture.this.outputPath);
                    FileOutputStream fos = new FileOutputStream(fileName);
                    try {
                    int format = ImageFormat.NV21;
                    Rect rect = new Rect(0, 0, w, h);
                    // Treats the raw bytes as NV21 and writes the whole frame as a JPEG at quality
                    // 100 into the temporary file.
                    new YuvImage(data, format, w, h, null).compressToJpeg(rect, 100, fos);
                    if (BitmapUtils.isValidImage(fileName)) {
                        // Only a frame that passes validation is kept, as a rotated copy; its
                        // temporary JPEG is always deleted.
                        images.add(FileUtils2.saveRotatedImage(FrameCapture.this.context, fileName, FrameCapture.this.camera.getRotation()));
                        fos.flush();
                        fos.close();
                    }
                    } finally {
                        fos.close();
                        FileUtils2.deleteFile(fileName);
                    }
                } catch (IOException e) {
                    // A frame whose file cannot be written is only logged and skipped; the loop
                    // carries on with the remaining frames.
                    Log.e("OCR SDK", e.getMessage());
                }
            }
            return images;
        }
    }

    public FrameCapture(Context context) {
        this.context = context;
        this.camera = CameraController.getInstance();
    }

    public interface BooleanCallback {
        void onResult(boolean success);
    }

    /**
     * Opens the camera on a new background thread, and the callback runs on that thread rather
     * than the caller's, so a callback that touches views has to switch threads itself.
     */
    public void prepareCamera(final int cameraId, final BooleanCallback callback) {
        new Thread() {
            @Override
            public void run() {
                boolean success = FrameCapture.this.camera.openCamera(cameraId);
                callback.onResult(success);
            }
        }.start();
    }

    public void startPreview(SurfaceHolder holder, int width, int height, int rotation) {
        this.camera.startPreview(holder, width, height, rotation);
    }

    public void startCapture(String absolutePath, CaptureListener listener) {
        this.outputPath = absolutePath;
        this.frameCount = 1;
        this.listener = listener;
        this.frames = new ArrayList();
        this.camera.requestOneShotPreview(this);
    }

    /**
     * The picture file is replaced by a copy saved with rotation 0 and then deleted, and a failed
     * capture yields onEmpty; with a null listener the result is dropped and the picture file is
     * left in place.
     */
    public void captureImage(String directory, boolean flag, final CaptureListener listener) {
        this.camera.takePicture(FileUtils2.createFilePath(directory), flag, new CameraController.CaptureCallback() {
            @Override
            public void onCaptured(String imagePath) {
                if (listener != null) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(FileUtils2.saveRotatedImage(FrameCapture.this.context, imagePath, 0));
                    FileUtils2.deleteFile(imagePath);
                    listener.onCaptured(images);
                }
            }

            @Override
            public void onCaptureFailed() {
                if (listener != null) {
                    listener.onEmpty();
                }
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        this.frames.add(data);
        if (this.frames.size() >= this.frameCount) {
            this.encodeTask = new EncodeTask();
            this.encodeTask.execute(new ArrayList[]{this.frames});
        } else {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrameCapture.this.camera.requestOneShotPreview(FrameCapture.this);
                }
            }, 200);
        }
    }
}
