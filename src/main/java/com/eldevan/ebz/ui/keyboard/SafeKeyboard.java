package com.eldevan.ebz.ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.eldevan.ebz.common.keyboard.CustomKeyboard;

/**
 * The app's own keyboard for one field, shown at the bottom of the screen instead of the system
 * keyboard. configure() takes CustomKeyboard's settings: letters first (showEnglish), a clear
 * button in the field (clearable), password mode (numberMode) and the keyboard mode (0 switchable,
 * 1 digits only).
 */
public class SafeKeyboard {

	private final Activity activity;
	private final Context context;
	private final EditText editText;
	private Boolean showEnglish = false;
	private boolean clearable;
	private boolean numberMode;
	private int keyboardMode;
	private PopupWindow popup;

	public SafeKeyboard(Activity activity, Context context, EditText editText) {
		this.activity = activity;
		this.context = context;
		this.editText = editText;
	}

	public void configure(boolean showEnglish, boolean clearable, boolean numberMode, int keyboardMode) {
		this.showEnglish = showEnglish;
		this.clearable = clearable;
		this.numberMode = numberMode;
		this.keyboardMode = keyboardMode;
	}

	public void show() {
		hide();
		CustomKeyboard keyboard = new CustomKeyboard(activity, editText, showEnglish, clearable, keyboardMode);
		View keyboardView = keyboard.createKeyboardView(numberMode);
		popup = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		popup = null;
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	// The callers reach configure, show and hide under these names too.

	public void setup(boolean showEnglish, boolean clearable, boolean numberMode, int keyboardMode) {
		configure(showEnglish, clearable, numberMode, keyboardMode);
	}

	public void setOptions(boolean showEnglish, boolean clearable, boolean numberMode, int keyboardMode) {
		configure(showEnglish, clearable, numberMode, keyboardMode);
	}

	public void setConfig(boolean showEnglish, boolean clearable, boolean numberMode, int keyboardMode) {
		configure(showEnglish, clearable, numberMode, keyboardMode);
	}

	public void init(boolean showEnglish, boolean clearable, boolean numberMode, int keyboardMode) {
		configure(showEnglish, clearable, numberMode, keyboardMode);
	}

	public void setKeyboardMode(boolean showEnglish, boolean clearable, boolean numberMode, int keyboardMode) {
		configure(showEnglish, clearable, numberMode, keyboardMode);
	}

	public void showKeyboard() {
		show();
	}

	public void hideKeyboard() {
		hide();
	}
}
