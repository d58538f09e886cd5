/*
 * Holds the nine node images and builds from one geometry both the Point2 list and the
 * GestureEvents layer that share it. Node i (0-8) is child i and has index i+1, so the grid reads
 * 1 2 3, 4 5 6, 7 8 9 row by row. setParentView adds both layers to a parent, lines first.
 */
package com.eldevan.ebz.gesture.lock.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldevan.ebz.gesture.lock.point.Point2;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件：设置模式（verify 为 false）记录手势，验证模式与给定密码比较。
 */
public class GestureView extends ViewGroup {
    private final List<Point2> points = new ArrayList<Point2>();
    private final GestureEvents events;
    private final int width;
    private final int cell;

    public GestureView(Context context, boolean verify, String password,
            GestureEvents.GestureListener listener) {
        super(context);
        width = Math.max(4, context.getResources().getDisplayMetrics().widthPixels);
        // A quarter of the width per cell; the grid spans three cells and starts half a cell in,
        // so it sits centred.
        cell = width / 4;
        for (int i = 0; i < 9; i++) {
            ImageView image = new ImageView(context);
            addView(image);
            int[] b = bounds(i);
            // The bounds go in as left, right, top, bottom, an order differing from that of
            // bounds.
            Point2 point = new Point2(b[0], b[2], b[1], b[3], image, i + 1);
            point.setState(0);
            points.add(point);
        }
        events = new GestureEvents(context, points, verify, password, listener);
    }

    /** left, top, right, bottom of node i (0-8) */
    private int[] bounds(int i) {
        // For width 1080: cell 270, margin 45; node 0 spans 180,45 to 360,225 and node 8 spans
        // 720,585 to 900,765, inside the 1080 by 810 area setParentView gives.
        int row = i / 3, col = i % 3, margin = cell / 6;
        int left = col * cell + margin + cell / 2;
        int top = row * cell + margin;
        return new int[] {left, top, left + cell - 2 * margin, top + cell - 2 * margin};
    }

    /** 把连线层和点层加入容器，连线层在下 */
    public void setParentView(ViewGroup parent) {
        LayoutParams params = new LayoutParams(width, width * 3 / 4);
        setLayoutParams(params);
        events.setLayoutParams(params);
        // Added first, the line layer is drawn beneath the node images.
        parent.addView(events);
        parent.addView(this);
    }

    /** 延时清除已绘制的手势 */
    public void clearDelayed(long delayMillis) {
        events.clearDelayed(delayMillis);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int[] bo = bounds(i);
            // Relies on child i being the image added for node i in the constructor.
            getChildAt(i).layout(bo[0], bo[1], bo[2], bo[3]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
