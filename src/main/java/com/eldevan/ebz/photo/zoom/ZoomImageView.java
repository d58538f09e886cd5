/*
 * Pinch-zooms an image. onTouchEvent sends multi-touch, or any touch while zoomed in, to a
 * ScaleGestureDetector. Its onScale clamps each step so the total scale stays between 1 and 4, and
 * applies the step to the image matrix about the focus point. Single touches at scale 1 go to
 * ImageView unchanged.
 */
package com.eldevan.ebz.photo.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms with two fingers, between its fitted size and four times that, about
 * the point between the fingers.
 */
public class ZoomImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private final ScaleGestureDetector detector;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamps the step rather than the total. For example, at scale 3 a factor of 2
				// becomes 4/3, reaching exactly 4.
				float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, d.getScaleFactor()));
				scale *= factor;
				matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() > 1 || scale > 1f) {
			if (getScaleType() != ScaleType.MATRIX) {
				// Starting from the current image matrix keeps the fitted placement when switching
				// to MATRIX.
				matrix.set(getImageMatrix());
				setScaleType(ScaleType.MATRIX);
			}
			detector.onTouchEvent(event);
			// While zoomed, the parent may not intercept, so drags stay with the image; back at
			// scale 1 it may intercept again.
			getParent().requestDisallowInterceptTouchEvent(scale > 1f);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
