/*
 * Shows short or long toasts. Both convenience overloads feed the int-duration version, which
 * silently skips a null context or a null or empty message.
 */
package com.ralvolio.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class ToastHelper {

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * longDuration 为 true 时长显示，null 与 false 短显示
     */
    public static void show(Context context, String message, Boolean longDuration) {
        // Boolean.TRUE.equals handles null without unboxing, so null maps to LENGTH_SHORT instead
        // of throwing.
        show(context, message, Boolean.TRUE.equals(longDuration) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }
}
