package milevex.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import milevex.media.CameraController;

/**
 * Surface for the camera preview. Losing the surface closes the shared camera; a new surface opens
 * it again and starts its preview.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private CameraController cameraController;
    private SurfaceHolder surfaceHolder;
    private int cameraFacing = 0;
    private boolean cameraClosed = false;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Views created in code have no attribute set
        int count = attrs != null ? attrs.getAttributeCount() : 0;
        for (int i = 0; i < count; i++) {
            // Matched by bare attribute name, in any namespace. A missing or non-integer value
            // leaves facing at 0.
            if ("facing".equals(attrs.getAttributeName(i))) {
                cameraFacing = attrs.getAttributeIntValue(i, 0);
            }
        }

        cameraController = CameraController.getInstance();
        surfaceHolder = getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.addCallback(this);
    }

    public int getCamerafacing() {
        return cameraFacing;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("OCR SDK", "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("OCR SDK", "surfaceChanged");
        if (cameraClosed && cameraController.openCamera(cameraFacing)) {
            cameraController.startPreview(holder, getDisplay().getRotation(), width, height);
            cameraClosed = false;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("OCR SDK", "surfaceDestroyed");
        // Closing here ties the camera's lifetime to the surface, so leaving the screen releases
        // it, and coming back to it opens it again.
        cameraController.closeCamera();
        cameraClosed = true;
    }
}
