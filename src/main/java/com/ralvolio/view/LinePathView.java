/*
 * A signature pad that draws finger strokes and saves the result as a PNG. Each stroke is built in
 * path while the finger moves and drawn live on top of the bitmap. On lift the stroke is copied
 * into the off-screen bitmap through canvas and the path is reset. The bitmap therefore holds
 * every finished stroke, and onDraw layers the bitmap and then the current path. save and clear
 * work on the bitmap, and touched records whether any stroke has moved.
 */
package com.ralvolio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板：按手指轨迹画线，可换笔色、笔宽，清空，保存为 PNG
 */
public class LinePathView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    /**
     * Created in onSizeChanged and replaced on every size change, so strokes drawn before a resize
     * are lost.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private float lastX;
    private float lastY;
    /**
     * Set only on a move, so a single tap without movement does not count as a signature.
     */
    private boolean touched;
    private int penColor = Color.BLACK;
    private int paintWidth = 10;

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        applyPaint();
    }

    private void applyPaint() {
        paint.setColor(penColor);
        paint.setStrokeWidth(paintWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // Has a transparent background, which cropBlank relies on to find the drawn area.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (bitmap != null) {
            c.drawBitmap(bitmap, 0, 0, null);
        }
        // Draws the stroke still in progress, which is not yet part of the bitmap.
        c.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move curves toward the midpoint of the previous and current points, with
                // the previous point as control. From (0,0) to (10,20) the segment ends at (5,10),
                // which smooths sharp corners.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
                if (canvas != null) {
                    // Copies the finished stroke into the bitmap before the path is reset, so it
                    // stays visible. If the view has no size yet, the stroke is dropped.
                    canvas.drawPath(path, paint);
                }
                path.reset();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * 是否已经签过名
     */
    public boolean getTouched() {
        return touched;
    }

    public void clear() {
        if (bitmap != null) {
            // Clearing to transparent keeps cropBlank able to tell ink from background.
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        path.reset();
        touched = false;
        invalidate();
    }

    /**
     * 笔色，-1 表示在黑、红两色之间切换
     */
    public void setPenColor(int color) {
        // -1 toggles: black becomes red, and red or any other color becomes black.
        penColor = color == -1 ? (penColor == Color.BLACK ? Color.RED : Color.BLACK) : color;
        applyPaint();
    }

    public void setPaintWidth(int width) {
        paintWidth = width;
        applyPaint();
    }

    /**
     * 保存签名；clearBlank 为 true 时裁去四周空白，只留 blank 像素边距
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        // The string parameter path hides the stroke field of the same name inside this method.
        // The stroke still in progress is not in the bitmap and is not saved.
        Bitmap out = bitmap;
        if (out == null) {
            throw new IOException("nothing drawn");
        }
        if (clearBlank) {
            out = cropBlank(out, blank);
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Missing parent directories are created. A null parent means a bare file name, which
            // is relative to the process working directory.
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // PNG is lossless, so 100 only matters for the API, and transparency is kept.
            out.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } finally {
            fos.close();
        }
    }

    /**
     * Finds the smallest box around all non-transparent pixels, grows it by blank pixels on each
     * side within the bitmap, and crops to it. Example: on a 100x50 bitmap with ink at x 10 to 30
     * and y 5 to 20 and blank 8, the box is x 2 to 38 and y 0 to 28, giving a 37x29 image.
     */
    private static Bitmap cropBlank(Bitmap bmp, int blank) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int left = w;
        int top = h;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Scans every pixel, so the cost grows with width times height.
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right stays -1 when no ink was found, and then the full blank bitmap is returned.
        if (right < 0) {
            return bmp;
        }
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(w - 1, right + blank);
        bottom = Math.min(h - 1, bottom + blank);
        return Bitmap.createBitmap(bmp, left, top, right - left + 1, bottom - top + 1);
    }
}
