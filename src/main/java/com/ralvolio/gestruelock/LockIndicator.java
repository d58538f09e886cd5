/*
 * Draws a 3-by-3 grid of node images as a small preview of the drawn gesture, numbering nodes 1 to
 * 9 row by row and showing a node as pressed when its number occurs in the current path. Node size
 * comes from the pressed image's intrinsic size, with a quarter of that size as the gap, and
 * onMeasure uses the same figures so that the view exactly fits the grid. setPath replaces the
 * path and requests a redraw.
 */
package com.ralvolio.gestruelock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.eldevan.ebz.R;

/**
 * 显示手势密码进度的控件
 */
public class LockIndicator extends View {

	/**
	 * 密码行数
	 */
	private int rowCount = 3;

	/**
	 * 密码列数
	 */
	private int columnCount = 3;

	/**
	 * 指示器的宽度
	 */
	private int nodeWidth = 40;

	/**
	 * 指示器的高度
	 */
	private int nodeHeight = 40;

	/**
	 * 指示器宽度的四分之一，用作行间隔
	 */
	private int horizontalSpacing = 5;

	/**
	 * 指示器高度的四分之一，用作列间隔
	 */
	private int verticalSpacing = 5;

	/**
	 * 绘制所用画笔宽度
	 */
	private int strokeWidth = 3;

	/**
	 * 绘制所用画笔
	 */
	private Paint paint = null;

	/**
	 * 指示点未被选中状态时的图片
	 */
	private Drawable normalDrawable = null;

	/**
	 * 指示点被选中状态时的图片
	 */
	private Drawable pressedDrawable = null;

	/**
	 * 指示点被选中的顺序
	 */
	private String path;

	/**
	 * 构造方法，提供给java代码创建对象
	 * 
	 * @param context
	 *            当前组件运行时的上下文
	 */
	public LockIndicator(Context context) {
		// This constructor leaves the paint and images null, so onDraw draws nothing and onMeasure
		// falls back to the default measurement.
		super(context);
	}

	/**
	 * 构造方法
	 */
	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		normalDrawable = getResources().getDrawable(
				R.drawable.gesturelock_pattern_node_normal2);
		pressedDrawable = getResources().getDrawable(
				R.drawable.gesturelock_pattern_node_pressed);
		if (null != pressedDrawable) {
			// With a 40-pixel image, the gaps become 10 pixels.
			nodeWidth = pressedDrawable.getIntrinsicWidth();
			nodeHeight = pressedDrawable.getIntrinsicHeight();
			horizontalSpacing = nodeWidth / 4;
			verticalSpacing = nodeHeight / 4;
			pressedDrawable.setBounds(0, 0, nodeWidth, nodeHeight);
			normalDrawable.setBounds(0, 0, nodeWidth, nodeHeight);
		}
	}

	/**
	 * 绘制整个控件外观
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (null != pressedDrawable && null != this.normalDrawable) {
			// 绘制选中点的状态
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					paint.setColor(Color.BLACK);
					// Columns are placed by height and rows by width; with 40-pixel nodes and
					// 10-pixel gaps, row 1, column 2 sits at left 100, top 50.
					int left = j * nodeHeight + j * verticalSpacing;
					int top = i * nodeWidth + i * horizontalSpacing;
					canvas.save();
					canvas.translate(left, top);
					Drawable node = null;
					// Nodes are numbered row by row from 1, so row 1, column 2 is 1*3+2+1=6.
					String str = String.valueOf(i * columnCount + j + 1);
					if (!TextUtils.isEmpty(path)) {
						// The node is pressed when its digit occurs anywhere in the path string,
						// whatever the order of the path.
						if (path.indexOf(str) == -1) { // 如果编号未被选中就绘制正常状态的点
							node = this.normalDrawable;
						} else { // 如果编号被选中就绘制选中状态的点
							node = pressedDrawable;
						}
					} else {
						node = this.normalDrawable;
					}
					node.draw(canvas);
					canvas.restore();
				}
			}
		}
	}

	/**
	 * 测量当前控件的尺寸
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width, height;
		if (null != pressedDrawable) {
			// With 40-pixel nodes, the view measures 3*40+10*2=140 pixels in each direction.
			width = columnCount * nodeHeight + verticalSpacing
					* (columnCount - 1);
			height = rowCount * nodeWidth + horizontalSpacing * (rowCount - 1);
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 设置选中点的代号，以改变控件单位的绘制状态
	 */
	public void setPath(String p) {
		// A null or empty path redraws every node in the normal state.
		this.path = p;
		invalidate();
	}
}
