/*
 * Draws the scan overlay: it dims everything outside the camera manager's framing rect and
 * outlines that rect. Nothing is drawn until setCameraManager supplies a manager.
 * clearResultBitmap drops the result bitmap and redraws.
 */
package com.altavel.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.altavel.qrcode.camera.CameraManager;

/**
 * 取景框：框外半透明遮罩，框线
 */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    /**
     * In onDraw this only picks how dark the mask is: darker while it is set.
     */
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // ARGB colors: alpha 0xB0 gives a heavier dim than 0x60.
        paint.setColor(resultBitmap != null ? 0xB0000000 : 0x60000000);
        // Four rects: the full-width band above, the strips left and right of the frame, and the
        // full-width band below. Together they cover everything outside the frame without
        // overlapping it.
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The 4-pixel stroke is centered on the frame edges, so half of it lies over the mask.
        paint.setStrokeWidth(4);
        paint.setColor(0xFF1E88E5);
        canvas.drawRect(frame, paint);
    }
}
