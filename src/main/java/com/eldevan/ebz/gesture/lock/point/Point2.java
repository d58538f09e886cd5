/*
 * Holds the pixel bounds of one gesture node, its index and its ImageView, with the center
 * computed once in the constructor. setState records a state and swaps the image background to
 * match. Equality and hashing use the bounds and the image only.
 */
package com.eldevan.ebz.gesture.lock.point;

import android.widget.ImageView;

import com.eldevan.ebz.R;

/**
 * 手势密码点边界信息记录类
 */
public class Point2 {

	/** 左边距 */
	private int leftX;
	/** 右边距 */
	private int rightX;
	/** 上边距 */
	private int topY;
	/** 下边距 */
	private int bottomY;
	/** 中轴x */
	private int centerX;
	/** 中轴y */
	private int centerY;
	/** 状态，0默认正常状态 1按下 2错误 */
	private int state;
	/** 序号 */
	private int index;
	/** 指示图片 */
	private ImageView image;

	public Point2(int leftX, int rightX, int topY, int bottomY,
			ImageView mImageView, int index) {
		super();
		this.leftX = leftX;
		this.rightX = rightX;
		this.topY = topY;
		this.bottomY = bottomY;
		this.image = mImageView;
		// The center is the integer midpoint, so leftX 10 and rightX 25 give centerX 17. The
		// bounds have no setters, so the center never goes stale.
		this.centerX = (leftX + rightX) / 2;
		this.centerY = (topY + bottomY) / 2;
		this.index = index;
	}

	public int getLeftX() {
		return leftX;
	}

	public void setState(int state) {
		this.state = state;
		// Values other than 0, 1 and 2 are stored, but the background is left as it was.
		switch (this.state) {
		case 0:
			this.image.setBackgroundResource(R.drawable.gesture_node_normal);
			break;
		case 1:
			this.image.setBackgroundResource(R.drawable.gesture_node_pressed);
			break;
		case 2:
			this.image.setBackgroundResource(R.drawable.gesture_node_wrong);
			break;
		}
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
		return centerX;
	}

	@Override
	public boolean equals(Object obj) {
		// State, index and center are ignored here; the center follows from the bounds anyway.
		// hashCode uses the same fields, so equal points hash equally.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Point2 other = (Point2) obj;
		if (bottomY != other.bottomY)
			return false;
		if (image == null) {
			if (other.image != null)
				return false;
		} else if (!image.equals(other.image))
			return false;
		if (leftX != other.leftX)
			return false;
		if (rightX != other.rightX)
			return false;
		if (topY != other.topY)
			return false;
		return true;
	}

	public int getCenterY() {
		return centerY;
	}

	public int getState() {
		return state;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bottomY;
		result = prime * result + ((image == null) ? 0 : image.hashCode());
		result = prime * result + leftX;
		result = prime * result + rightX;
		result = prime * result + topY;
		return result;
	}

	@Override
	public String toString() {
		// Only the four bounds appear in the text; state, index and center are left out.
		return "Point [leftX=" + leftX + ", rightX=" + rightX + ", topY="
				+ topY + ", bottomY=" + bottomY + "]";
	}

}
