/*
 * An EditText that, on touch-down and while a finger moves, asks its parent not to intercept touch
 * events, so an enclosing scrolling container leaves the gesture to the field. Every event still
 * goes on to the normal EditText handling.
 */
package com.eldevan.ebz.ui.usersettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText {

	private MyEditText self = this;

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        getParent().requestDisallowInterceptTouchEvent(true);
	    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	        // Disallow the parent to intercept touch events.
	        getParent().requestDisallowInterceptTouchEvent(true);
	    } else if (event.getAction() == MotionEvent.ACTION_UP) {
	    }
	    
	    return super.onTouchEvent(event);
	}

}
