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

	/**
	 * Marks that the screens set for their own bookkeeping: that they opened the keyboard
	 * (showing, shown, visible, active, isShowing) and that it serves a password or secure field
	 * (passwordMode, secureInput, blockSystemInput). show() and hide() keep showing up to date.
	 */
	public boolean showing;
	public boolean shown;
	public boolean visible;
	public boolean active;
	public boolean isShowing;
	public boolean passwordMode;
	public boolean secureInput;
	public boolean blockSystemInput;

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
		showing = true;
	}

	public void hide() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		popup = null;
		showing = false;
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

	public void setKeyOptions(boolean showEnglish, boolean clearable, boolean numberMode, int keyboardMode) {
		configure(showEnglish, clearable, numberMode, keyboardMode);
	}

	/** Shows the keyboard again, with the settings given last. */
	public void refresh() {
		show();
	}

	public void dismiss() {
		hide();
	}

	public void showKeyboard() {
		show();
	}

	public void hideKeyboard() {
		hide();
	}
}
