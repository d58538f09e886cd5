/*
 * A fixed-size view that draws one drawable resource scaled to width by height pixels;
 * setDragState stores the dragging flag and calls invalidate so that onDraw runs again.
 */
package com.eldevan.ebz.zhinengservice.ball.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.eldevan.ebz.R;

public class DragBallView extends View {
	/**
	 * The sizes are in pixels. The constructor scales the bitmap to them once, but onMeasure reads
	 * them on every pass and ignores the parent's specs, so a later change resizes the view but
	 * not the bitmap.
	 */
	public int width = 150;
	public int height = 150;
	private Bitmap bitmap;
	private boolean dragging;
	private String percentText = "50%";

	public DragBallView(Context context) {
		super(context);
		loadBitmap();
	}

	private void loadBitmap() {
		bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.login_state_behind), width, height, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!dragging) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		} else {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	public void setDragState(boolean dragging) {
		this.dragging = dragging;
		invalidate();
	}
}
