/*
 * Runs the decode loop between the camera and the capture screen. The constructor sets the
 * reader's hints, starts a decode thread, starts the preview and requests the first frame. Each
 * frame is decoded on that thread, which posts SUCCEEDED or FAILED back to this handler on the
 * main looper. FAILED requests the next frame, while SUCCEEDED stops the loop and hands the result
 * to the activity. quitSynchronously ends the loop from outside.
 */
package com.altavel.qrcode.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.altavel.qrcode.CaptureActivity;
import com.altavel.qrcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码循环：预览帧在后台线程解码，解出结果交给 CaptureActivity.handleDecode，否则取下一帧
 */
public class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final int SUCCEEDED = 2;
    private static final int FAILED = 3;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Cleared by the first result or by quit, after which handleMessage drops every message, so
     * the activity gets at most one result through it.
     */
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> formats,
            Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // Null or empty formats fall back to QR code, Code 128 and EAN-13; this replaces any
        // POSSIBLE_FORMATS entry in baseHints.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats == null || formats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13) : formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Bound to the decode thread's looper so decoding stays off the main thread; it acts only
        // on DECODE.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // The preview must start before the first request, because requestPreviewFrame does
        // nothing while the preview is stopped.
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    cameraManager.buildLuminanceSource(data, width, height)));
            // Uses the hints set once in the constructor; any exception, including no code found,
            // counts as a failed frame.
            result = reader.decodeWithState(bitmap);
        } catch (Exception e) {
            result = null;
        } finally {
            // Reset after every attempt so state from one frame doesn't carry into the next.
            reader.reset();
        }
        if (result != null) {
            // Posted to this handler on the main looper, so handleMessage and the activity
            // callback run on the main thread.
            obtainMessage(SUCCEEDED, result).sendToTarget();
        } else {
            sendEmptyMessage(FAILED);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == SUCCEEDED) {
            running = false;
            activity.handleDecode((Result) msg.obj);
        } else if (msg.what == FAILED) {
            // Keeps the loop going: the next one-shot frame goes to the decode thread.
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        // Quits the looper, then waits up to 500 ms for a decode in progress; an interrupt during
        // the wait restores the thread's interrupt status.
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops any SUCCEEDED or FAILED message the decode thread posted while shutting down.
        removeCallbacksAndMessages(null);
    }
}
