/*
 * Asks the input method to show the soft keyboard for whichever view currently has focus in the
 * held activity.
 */
package com.ralvolio.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入框点按时弹出键盘
 */
public class KeyboardHelper {
    private final Activity activity;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void showKeyboard() {
        View focus = activity.getCurrentFocus();
        // With no focused view nothing happens; SHOW_IMPLICIT marks the request as not explicitly
        // made by the user.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
