/*
 * One cell of the gesture grid. It holds its pixel bounds, its number and its view, and setStatus
 * keeps the view's background in step with the status value. The center getters average the bounds
 * with integer division; for example, left 100 and right 301 give 200.
 */
package com.ralvolio.gestruelock;

import android.widget.ImageView;

import com.eldevan.ebz.R;

/**
 * 手势九宫格的一个节点：位置、编号（1-9）和状态（0 未选，1 选中，2 错误），状态换对应的图
 */
public class GestureNode {
    private final int leftX;
    private final int rightX;
    private final int topY;
    private final int bottomY;
    private final ImageView view;
    private final int num;
    /**
     * Starts at 0. setStatus is the only writer, and it also swaps the background, so status
     * should be changed only through it.
     */
    private int status;

    public GestureNode(int leftX, int rightX, int topY, int bottomY, ImageView view, int num) {
        this.leftX = leftX;
        this.rightX = rightX;
        this.topY = topY;
        this.bottomY = bottomY;
        this.view = view;
        this.num = num;
    }

    public int getLeftX() {
        return leftX;
    }

    public int getRightX() {
        return rightX;
    }

    public int getTopY() {
        return topY;
    }

    public int getBottomY() {
        return bottomY;
    }

    public int getCenterX() {
        return (leftX + rightX) / 2;
    }

    public int getCenterY() {
        return (topY + bottomY) / 2;
    }

    public int getNum() {
        return num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // Any value other than 1 or 2, including 0 and out-of-range numbers, shows the normal
        // image.
        if (status == 1) {
            view.setBackgroundResource(R.drawable.gesturelock_node_pressed);
        } else if (status == 2) {
            view.setBackgroundResource(R.drawable.gesturelock_node_error);
        } else {
            view.setBackgroundResource(R.drawable.gesturelock_node_normal);
        }
    }
}
