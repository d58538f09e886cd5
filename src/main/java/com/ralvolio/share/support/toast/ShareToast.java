package com.ralvolio.share.support.toast;

import android.content.Context;

import com.ralvolio.dialog.ToastHelper;

/**
 * 分享结果提示
 */
public class ShareToast {

    public static void show(Context context, String message) {
        ToastHelper.show(context, message);
    }

    public static void show(Context context, String message, boolean longDuration) {
        ToastHelper.show(context, message, longDuration);
    }
}
