/*
 * A transparent overlay that turns touches over the node grid into a string of node numbers and
 * reports it to OnGestureListener when the finger lifts. Lines are drawn into an offscreen bitmap
 * that onDraw copies to the screen. The links list keeps every committed segment, so each move can
 * wipe the bitmap, repaint those segments and then draw a fresh line to the finger. In verify mode
 * the path is compared with expectedPath; otherwise it is passed on as drawn. showPathResult
 * schedules ResetPathTask, which clears the path, links and node states and re-enables touch.
 */
package com.ralvolio.gestruelock;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GestureDrawline extends View {
    private boolean isVerifyMode; // 是否是验证模式
    /**
     * Cleared by showPathResult while the red error path is shown and set again by ResetPathTask;
     * touches are ignored while it is false.
     */
    private boolean touchEnabled = true; // 触摸是否可用
    private OnGestureListener listener;  // 手势监听器

    private StringBuilder pathBuilder; //记录密码的记录行
    private String expectedPath; // 预期原始密码（验证模式使用）

    private Bitmap bitmap; // 画布Bitmap
    private Canvas canvas; // 画布
    private int[] screenSize; // 屏幕尺寸
    private Paint paint; // 画笔
    private List<GestureNode> nodes; // 节点列表
    /**
     * Keys are "low,high" node numbers and values are the node lying midway between them.
     */
    private HashMap<String, GestureNode> linkMap; // 节点连接映射表
    // null值表示两点之间没有连接点
    private int touchX;
    private int touchY;
    private GestureNode currentNode;
    private List<Pair<GestureNode, GestureNode>> links; //保存那些两两连接的线条


    /**
     * 构造手势解锁页面并初始化手势解锁要用到的一些集合及变量
     *
     * @param context      系统上下文　
     * @param nodes        　手势解锁的节点集合
     * @param isVerifyMode 手势模式为验证模式还是设置模式
     * @param expectedPath 手势解锁的预期原始密码，验证模式用到，
     * @param listener     手势密码绘制的结果
     */
    public GestureDrawline(Context context, List<GestureNode> nodes,
                           boolean isVerifyMode, String expectedPath,
                           OnGestureListener listener) {
        super(context);
        screenSize = GestureUtils.getScreenSize(context);
        paint = new Paint(Paint.DITHER_FLAG);
        // A square bitmap of screen width, which covers the overlay's width by three-quarter-width
        // area.
        bitmap = Bitmap.createBitmap(screenSize[0], screenSize[0],
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(Color.rgb(69, 196, 115));
        paint.setAntiAlias(true);
        this.nodes = nodes;
        links = new ArrayList<Pair<GestureNode, GestureNode>>();
        initLinkMap();
        this.listener = listener;
        this.isVerifyMode = isVerifyMode;
        this.pathBuilder = new StringBuilder();
        this.expectedPath = expectedPath;
    }
    //初始化节点连接映射表
    private void initLinkMap() {
        linkMap = new HashMap<String, GestureNode>();

        // Only pairs with a node exactly between them are listed, such as the row 1-3 through 2 or
        // the diagonal 1-9 through 5.
        linkMap.put("1,3", findNodeById(2));
        linkMap.put("1,7", findNodeById(4));
        linkMap.put("1,9", findNodeById(5));
        linkMap.put("2,8", findNodeById(5));
        linkMap.put("3,7", findNodeById(5));
        linkMap.put("3,9", findNodeById(6));
        linkMap.put("4,6", findNodeById(5));
        linkMap.put("7,9", findNodeById(8));
    }
    //通过节点ID查找节点
    private GestureNode findNodeById(int nodeId) {
        for (GestureNode node : nodes) {
            if (node.getNum() == nodeId) {
                return node;
            }
        }
        return null;
    }
    //把画好线条的位图绘制到界面上
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
    //绘制手势解锁的触控可用时的操作
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            paint.setColor(Color.rgb(69, 196, 115));
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    currentNode = findNodeAt(touchX, touchY);
                    if (currentNode != null) {
                        // Status 1 marks a node as part of the path; the move handler checks it so
                        // a node is never appended twice.
                        currentNode.setStatus(1);
                        pathBuilder.append(currentNode.getNum());
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // The path is not cleared here; it stays until showPathResult's ResetPathTask
                    // runs.
                    if (isVerifyMode) { // 验证模式
                        // expectedPath must be non-null in verify mode; an empty path never equals
                        // a non-empty expected path.
                        if (expectedPath.equals(pathBuilder.toString())) {
                            listener.onPathMatched(pathBuilder.toString());
                        } else {
                            listener.onPathMismatched(pathBuilder.toString());
                        }
                    } else { // 设置模式
                        listener.onPathDrawn(pathBuilder.toString());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 先每次都去掉之前画的线
                    redrawPath();
                    GestureNode nextNode = findNodeAt((int) event.getX(),
                            (int) event.getY());
                    if (currentNode == null && nextNode == null) {
                        break;
                        // 刚开始触摸, 还没有画任何线
                    } else if (currentNode == null) {
                        currentNode = nextNode;
                        currentNode.setStatus(1);
                        pathBuilder.append(currentNode.getNum());
                    }
                    // 还没有连出线
                    if (nextNode == null || currentNode.equals(nextNode)
                            || 1 == nextNode.getStatus()) {
                        canvas.drawLine(currentNode.getCenterX(), currentNode.getCenterY(),
                                event.getX(), event.getY(), paint);
                        // 连到新的节点
                    } else {
                        canvas.drawLine(currentNode.getCenterX(), currentNode.getCenterY(),
                                nextNode.getCenterX(), nextNode.getCenterY(), paint);
                        nextNode.setStatus(1);

                        GestureNode touchNode = findLinkNode(currentNode,
                                nextNode);

                        // 两点间线之上有节点,
                        if (touchNode != null
                                && 1 != touchNode.getStatus()) {
                            Pair<GestureNode, GestureNode> pair = new Pair<GestureNode, GestureNode>(
                                    currentNode, touchNode);
                            links.add(pair);
                            pathBuilder.append(touchNode.getNum());

                            Pair<GestureNode, GestureNode> pair2 = new Pair<GestureNode, GestureNode>(
                                    touchNode, nextNode);
                            links.add(pair2);
                            pathBuilder.append(nextNode.getNum());

                            touchNode.setStatus(1);

                            currentNode = nextNode;
                        } else {
                            Pair<GestureNode, GestureNode> pair = new Pair<GestureNode, GestureNode>(
                                    currentNode, nextNode);
                            links.add(pair);
                            pathBuilder.append(nextNode.getNum());

                            currentNode = nextNode;
                        }
                    }
                    invalidate();
                    break;
            }
        }
        // Returns true even while touch is disabled, so the view keeps receiving the move and up
        // events of each gesture.
        return true;
    }
    //显示手势结果
    public void showPathResult(long delayMillis) {
        // A positive delay shows the path in red and blocks touch until the reset runs; 0 resets
        // at the next message-loop turn.
        if (delayMillis > 0) {
            touchEnabled = false;
            showErrorPath(); // 显示错误轨迹
        }
        Handler h = new Handler();
        h.postDelayed(new ResetPathTask(), delayMillis);
    }
    //寻找指定位置的节点
    private GestureNode findNodeAt(int x, int y) {
        int locationY;
        int locationX;
        for (GestureNode node : nodes) {
            locationX = node.getLeftX();
            int right = node.getRightX();
            // Bounds are half-open, so a point on a node's right or bottom edge belongs to no
            // node.
            if (x < locationX || x >= right) {
                continue;
            }
            locationY = node.getTopY();
            int bottom = node.getBottomY();
            if (y < locationY || y >= bottom) {
                continue;
            }
            return node;
        }
        return null;
    }
    //查找链接的节点
    private GestureNode findLinkNode(GestureNode startNode,
                                     GestureNode stopNode) {
        int startId = startNode.getNum();
        int stopId = stopNode.getNum();
        // Ordering the ids makes the lookup direction-free: a drag from 3 to 1 also finds "1,3".
        String key = startId < stopId ? startId + "," + stopId : stopId + ","
                + startId;
        return linkMap.get(key);
    }
    //重绘手势路径
    private void redrawPath() {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Pair<GestureNode, GestureNode> p : links) {
            canvas.drawLine(p.first.getCenterX(), p.first.getCenterY(),
                    p.second.getCenterX(),p.second.getCenterY(),paint);
        }
    }
    //显示错误路径
    private void showErrorPath() {
        // Only nodes at the ends of links turn red, so a one-node path with no links shows nothing
        // red.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setColor(Color.rgb(154, 7, 21));
        for (Pair<GestureNode, GestureNode> p : links) {
            p.first.setStatus(2);
            p.second.setStatus(2);
            canvas.drawLine(p.first.getCenterX(), p.first.getCenterY(),
                    p.second.getCenterX(), p.second.getCenterY(), paint);
        }
        invalidate();
    }
    //手势的监听函数接口
    public interface OnGestureListener {
        void onPathDrawn(String path);
        void onPathMatched(String path);
        void onPathMismatched(String path);
    }
    // 重置路径
    final class ResetPathTask implements Runnable {
        @Override
        public void run() {
            // A new builder replaces the old one; touch is re-enabled only after every node is
            // back to status 0.
            pathBuilder = new StringBuilder();
            links.clear();
            redrawPath();
            for (GestureNode node : nodes) {
                node.setStatus(0);
            }
            invalidate();
            touchEnabled = true;
        }
    }

}
