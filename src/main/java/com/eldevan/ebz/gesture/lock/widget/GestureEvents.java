/*
 * Hit-tests touches against the Point2 list it shares with GestureView, appends the index of each
 * node reached to recorded, and draws the joined lines plus a line to the finger into an
 * off-screen bitmap that onDraw copies to the screen. It sets node state on those Point2 objects:
 * 1 when taken, 2 while an error is shown, 0 on reset. On finger-up it reports the digits but
 * keeps them, so the owner calls clearDelayed before the next attempt.
 */
package com.eldevan.ebz.gesture.lock.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.eldevan.ebz.gesture.lock.point.Point2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手势密码的连线层：接收触摸事件，记录经过的点并画出连线，手势结束时通知监听器。
 */
public class GestureEvents extends View {

    /** 手势结果监听 */
    public interface GestureListener {
        /** 设置模式下绘制完成 */
        void onGestureDrawn(String recordedPassword);

        /** 验证模式下与原密码一致 */
        void onVerifySuccess(String recordedPassword);

        /** 验证模式下与原密码不一致 */
        void onVerifyFailed(String recordedPassword);
    }

    private final List<Point2> points;
    private final boolean verifyMode;
    private final String password;
    private final GestureListener listener;
    /**
     * Keys are "smaller,larger" index pairs of nodes two steps apart on the 1-9 grid, the value
     * being the node between them, so a swipe from 1 to 3 also takes 2.
     */
    private final Map<String, Point2> middlePoints = new HashMap<String, Point2>();
    private final List<Pair<Point2, Point2>> lines = new ArrayList<Pair<Point2, Point2>>();
    private final Paint paint = new Paint(Paint.DITHER_FLAG);
    private final Bitmap bitmap;
    private final Canvas canvas = new Canvas();
    /**
     * Digits of the nodes in the order taken, such as "1235"; replaced by a new builder on reset.
     */
    private StringBuilder recorded = new StringBuilder();
    /**
     * The node the next line starts from; null until the finger first lands on a node.
     */
    private Point2 current;
    /**
     * False while an error is shown, so touches are swallowed until the reset runs.
     */
    private boolean touchEnabled = true;

    public GestureEvents(Context context, List<Point2> points, boolean verifyMode,
            String password, GestureListener listener) {
        super(context);
        this.points = points;
        this.verifyMode = verifyMode;
        this.password = password;
        this.listener = listener;
        // A square as wide as the screen; GestureView sizes both layers to that width and three
        // quarters of it in height, so the bitmap covers the view.
        int width = Math.max(1, context.getResources().getDisplayMetrics().widthPixels);
        bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
        // 两点连线经过的中间点
        middlePoints.put("1,3", find(2));
        middlePoints.put("1,7", find(4));
        middlePoints.put("1,9", find(5));
        middlePoints.put("2,8", find(5));
        middlePoints.put("3,7", find(5));
        middlePoints.put("3,9", find(6));
        middlePoints.put("4,6", find(5));
        middlePoints.put("7,9", find(8));
    }

    private Point2 find(int index) {
        for (Point2 p : points) {
            if (p.getIndex() == index) {
                return p;
            }
        }
        return null;
    }

    private Point2 pointAt(int x, int y) {
        for (Point2 p : points) {
            // Right and bottom edges are excluded; the first node whose box holds the point wins,
            // and a touch between boxes gives null.
            if (x >= p.getLeftX() && x < p.getRightX() && y >= p.getTopY() && y < p.getBottomY()) {
                return p;
            }
        }
        return null;
    }

    private void add(Point2 p) {
        p.setState(1);
        recorded.append(p.getIndex());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return true;
        }
        // Set back to green on every event because clearDelayed leaves the paint red after an
        // error.
        paint.setColor(Color.rgb(33, 180, 136));
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            current = pointAt((int) event.getX(), (int) event.getY());
            if (current != null) {
                add(current);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            // Each move starts from the joined lines alone, so the previous line to the finger is
            // wiped before the new one is drawn.
            redraw();
            Point2 next = pointAt((int) event.getX(), (int) event.getY());
            if (current == null && next == null) {
                break;
            } else if (current == null) {
                current = next;
                add(current);
            }
            // Outside a node, on the current node or on a node already taken, only the line from
            // the current centre to the finger is drawn.
            if (next == null || current.equals(next) || next.getState() == 1) {
                canvas.drawLine(current.getCenterX(), current.getCenterY(), event.getX(), event.getY(), paint);
            } else {
                // Example: current 7 and next 3 give key "3,7", so node 5 is added first if not
                // yet taken and the lines run 7 to 5 to 3; if 5 was taken, one line goes straight
                // from 7 to 3.
                int a = Math.min(current.getIndex(), next.getIndex());
                int b = Math.max(current.getIndex(), next.getIndex());
                Point2 middle = middlePoints.get(a + "," + b);
                if (middle != null && middle.getState() != 1) {
                    lines.add(new Pair<Point2, Point2>(current, middle));
                    add(middle);
                    current = middle;
                }
                lines.add(new Pair<Point2, Point2>(current, next));
                add(next);
                current = next;
                redraw();
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            String drawn = recorded.toString();
            if (verifyMode) {
                if (drawn.equals(password)) {
                    listener.onVerifySuccess(drawn);
                } else {
                    listener.onVerifyFailed(drawn);
                }
            } else {
                listener.onGestureDrawn(drawn);
            }
            break;
        default:
            break;
        }
        return true;
    }

    private void redraw() {
        // CLEAR mode empties every pixel; drawing transparent in the default mode would leave the
        // old lines.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Pair<Point2, Point2> line : lines) {
            canvas.drawLine(line.first.getCenterX(), line.first.getCenterY(),
                    line.second.getCenterX(), line.second.getCenterY(), paint);
        }
    }

    /** 延时清除连线；有延时的先以错误状态显示 */
    public void clearDelayed(long delayMillis) {
        // A positive delay is the error display: touch is turned off and the joined lines turn red
        // with their nodes in state 2 while the pattern stays visible.
        if (delayMillis > 0) {
            touchEnabled = false;
            paint.setColor(Color.rgb(199, 12, 30));
            for (Pair<Point2, Point2> line : lines) {
                line.first.setState(2);
                line.second.setState(2);
            }
            redraw();
            invalidate();
        }
        // The reset is posted even for zero delay, so it runs after the current message; new
        // Handler needs a Looper thread, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recorded = new StringBuilder();
                current = null;
                lines.clear();
                redraw();
                for (Point2 p : points) {
                    p.setState(0);
                }
                invalidate();
                touchEnabled = true;
            }
        }, delayMillis);
    }
}
