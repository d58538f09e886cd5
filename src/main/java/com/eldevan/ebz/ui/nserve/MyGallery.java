/*
 * A Gallery that overrides onFling to return false without calling super, so a fling gesture does
 * not start Gallery's own fling scrolling.
 */
package com.eldevan.ebz.ui.nserve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery{

	public MyGallery(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
