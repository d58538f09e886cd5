package com.eldevan.ebz.common.helper;

import android.widget.Button;

import com.eldevan.ebz.common.util.CountdownButton;

/**
 * The verification-code button's countdown as the find-account screens drive it: show() starts
 * it, hide() and reset() stop it and give the button back.
 */
public class LoadingHelper extends CountdownButton {

	public LoadingHelper(Button button) {
		super(button);
	}

	public void show() {
		startCountdown();
	}

	public void hide() {
		cancelCountdown();
	}

	public void reset() {
		cancelCountdown();
	}
}
