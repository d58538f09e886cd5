/*
 * Lays out a 3x3 grid of node images sized from the screen width and pairs it with a
 * GestureDrawline that turns touches into a path. The constructor creates the nodes before the
 * drawline, so both work on the same node list. setParentView sizes both views identically and
 * adds the drawline to the parent before this view.
 */
package com.ralvolio.gestruelock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldevan.ebz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码设置视图，支持设置手势密码和验证输入手势密码两种模式。
 **/
public class GestureContentView extends ViewGroup {
    private GestureDrawline drawline; // 手势实现线条类
    private List<GestureNode> nodes; // 将要连接的节点
    private Context context; // 当前上下文对象
    private boolean isVerifyMode; // true为验证手势模式，false为设置手势模式
    private int[] screenSize; // 手机屏幕尺寸
    private int cellSize; // 单个单元格的尺寸
    private int marginDivisor = 6; // 用于计算元素边距的除数

    /**
     * 构造手势密码设置视图，通过包含一个可以设置显示结果的监听器，来把手势的结果返回至程序。
     */
    public GestureContentView(Context context, boolean isVerifyMode,
                              String pathPassword, GestureDrawline.OnGestureListener listener) {
        super(context);
        screenSize = GestureUtils.getScreenSize(context);
        // A cell is a quarter of the screen width, for example 270 px on a 1080 px screen.
        cellSize = screenSize[0] / 4;
        this.nodes = new ArrayList<GestureNode>();
        this.context = context;
        this.isVerifyMode = isVerifyMode;
        createNodes();
        drawline = new GestureDrawline(context, nodes, isVerifyMode, pathPassword,
                listener);
    }
    //  创建九个手势节点
    private void createNodes() {
        int nodeId = 0;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundResource(R.drawable.gesturelock_node_normal);
                this.addView(imageView);
                this.invalidate();
                // With cellSize 270 and a 45 px margin, column 0 spans 180 to 360 px; the extra
                // half cell centres the three columns. Node numbers run 1 to 9 row by row.
                int left = col * cellSize + cellSize / marginDivisor +cellSize/2;
                int top = row * cellSize + cellSize / marginDivisor;
                int right = col * cellSize + cellSize - cellSize / marginDivisor +cellSize/2;
                int bottom = row * cellSize + cellSize - cellSize / marginDivisor;
                GestureNode node = new GestureNode(left, right, top, bottom, imageView, nodeId + 1);
                nodes.add(node);
                nodeId += 1;
            }
        }
    }
    // 设置父视图,线条实现要在视图的最底层
    public void setParentView(ViewGroup parent) {
        int len = screenSize[0];
        // Height is three quarters of the width, which is three rows of cellSize.
        LayoutParams layoutParams = new LayoutParams(len, len * 3 / 4);
        this.setLayoutParams(layoutParams);
        drawline.setLayoutParams(layoutParams);
        parent.addView(drawline);
        parent.addView(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats the formula from createNodes so each image sits exactly on the rectangle its
        // GestureNode uses for hit tests.
        for (int i = 0; i < this.getChildCount(); ++i) {
            int row = i / 3;
            int col = i % 3;

            View childView = getChildAt(i);

            int left = col * cellSize + cellSize / marginDivisor +cellSize/2;
            int top = row * cellSize + cellSize / marginDivisor;
            int right = col * cellSize + cellSize - cellSize / marginDivisor +cellSize/2;
            int bottom = row * cellSize + cellSize - cellSize / marginDivisor;

            childView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < this.getChildCount(); ++i) {
            View childView = this.getChildAt(i);
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    //显示路径结果
    public void showPathResult(long delayMillis) {
        drawline.showPathResult(delayMillis);
    }
}
