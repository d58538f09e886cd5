/*
 * Text field that shows a clear icon at its right edge only while it is focused and non-empty.
 * Tapping that icon empties the text and notifies an optional OnClearListener. Focus changes and
 * text changes both call setClearIconVisible, and hasFocus, updated in onFocusChange, decides
 * whether text edits may show the icon.
 */
package com.ralvolio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.eldevan.ebz.R;

public class ClearEditText extends EditText implements TextWatcher ,View.OnFocusChangeListener {

	private Drawable clearDrawable;

	private boolean hasFocus;

	private OnClearListener clearListener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable, so one set in the layout takes priority over the
		// delete_selector fallback.
		clearDrawable = getCompoundDrawables()[2];
		
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.delete_selector);
		}
		
		// setCompoundDrawables draws with each drawable's own bounds, so they are set here once.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// touch falls inside the right-hand drawable area
				boolean touchDrawable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchDrawable) {
					// Clearing fires onTextChanged, which hides the icon while the field is
					// focused.
					this.setText("");
					if (clearListener != null) {
						clearListener.onClear();
					}
				}

			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean icoVisible) {
		Drawable right = icoVisible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setShakeAnimation() {
		this.setAnimation(createShakeAnimation(5));
	}

	/**
	 * Moves from 0 to 10 pixels sideways, and CycleInterpolator repeats counts back-and-forth
	 * cycles within 1000 ms. A count of 5 gives 200 ms per cycle.
	 */
	public static Animation createShakeAnimation(int counts) {
		Animation shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
		shakeAnimation.setInterpolator(new CycleInterpolator(counts));
		shakeAnimation.setDuration(1000);
		return shakeAnimation;
	}

	public void setOnClearListener(OnClearListener clearListener) {
		this.clearListener = clearListener;
	}

	public interface OnClearListener {
		public void onClear();
	}
}
