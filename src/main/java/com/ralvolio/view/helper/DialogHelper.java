/*
 * Shows a confirmation dialog, taking the OK listener first and the cancel listener second. It
 * forwards both to com.ralvolio.dialog.DialogHelper with the two listeners in the opposite order.
 */
package com.ralvolio.view.helper;

import android.content.Context;
import android.view.View;

/**
 * 确认框，先给“确定”的监听再给“取消”的
 */
public class DialogHelper {

    public static void showConfirm(Context context, String message, View.OnClickListener onOk,
            View.OnClickListener onCancel) {
        // The listeners are passed as onCancel and then onOk, which is the reverse of this
        // method's own parameter order.
        com.ralvolio.dialog.DialogHelper.showConfirm(context, message, onCancel, onOk);
    }
}
