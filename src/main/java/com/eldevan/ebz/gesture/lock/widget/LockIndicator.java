/*
 * A small 3x3 preview of a recorded gesture: setPath stores the string of node digits and redraws,
 * and each node whose digit appears in it is drawn with the pressed drawable. Its size comes from
 * the drawables, not from the layout.
 */
package com.eldevan.ebz.gesture.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.eldevan.ebz.R;

/**
 * 手势密码的缩略指示：九个小点，已经过的点显示为按下状态。
 */
public class LockIndicator extends View {
    private final Drawable normal;
    private final Drawable pressed;
    private final int size;
    private final int spacing;
    private String path;

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normal = getResources().getDrawable(R.drawable.gesture_node_normal);
        pressed = getResources().getDrawable(R.drawable.gesture_node_pressed);
        int intrinsic = pressed.getIntrinsicWidth();
        // Falls back to 20 pixels when the drawable reports no width; the gap between nodes is a
        // quarter of that.
        size = intrinsic > 0 ? intrinsic : 20;
        spacing = size / 4;
        normal.setBounds(0, 0, size, size);
        pressed.setBounds(0, 0, size, size);
    }

    /** 设置已选中点的序号串，如 "1235" */
    public void setPath(String path) {
        this.path = path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < 9; i++) {
            String number = String.valueOf(i + 1);
            // Only presence counts, not order, so "1235" and "5321" look the same; a null or empty
            // path shows every node normal.
            Drawable node = !TextUtils.isEmpty(path) && path.contains(number) ? pressed : normal;
            canvas.save();
            // save and restore keep each node's offset from adding to the next.
            canvas.translate((i % 3) * (size + spacing), (i / 3) * (size + spacing));
            node.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Layout limits are ignored; with size 40 and spacing 10 the view is 140 pixels square.
        int side = 3 * size + 2 * spacing;
        setMeasuredDimension(side, side);
    }
}
