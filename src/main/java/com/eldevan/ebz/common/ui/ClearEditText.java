/*
 * Keeps a close icon in the right compound-drawable slot in step with focus and text length, and
 * treats a release over that slot as a clear request. The focus listener and text watcher both go
 * through updateClearButton, and onTouchEvent reads the slot to see whether the icon is showing.
 */
package com.eldevan.ebz.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field that shows a clear button at its right end while it has focus and text; touching
 * the button empties the field and tells the OnClearListener.
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;
	private OnClearListener onClearListener;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables draws with the bounds a drawable already has, so they must be set
		// here first.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		// A screen that sets its own focus listener replaces this one and must call
		// refreshClearIcon itself.
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(android.view.View v, boolean hasFocus) {
				updateClearButton();
			}
		});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearButton();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Sets the first state; before the field gets focus this hides the icon, even if text was
		// set earlier.
		updateClearButton();
	}

	private void updateClearButton() {
		refreshClearIcon(hasFocus());
	}

	/** For a screen that listens to focus itself: shows the button when focused and not empty. */
	public void refreshClearIcon(boolean focused) {
		setClearIconVisible(focused && length() > 0);
	}

	public void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Index 2 is the right slot; the left, top and bottom drawables are kept.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	public void setOnClearListener(OnClearListener listener) {
		onClearListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Counts only on release, only while the icon is set, and only when x lies right of width
		// minus total right padding, which includes the icon.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			if (onClearListener != null) {
				onClearListener.onClear();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
