/*
 * Shows a dialog that the user cannot dismiss with back or an outside tap, offering to open
 * settings or cancel. It falls back to a voice-input recording-permission message when the given
 * message is empty.
 */
package com.ralvolio.account.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * 缺少权限：去设置或退出
 */
public class PermissionDialog {

    public static AlertDialog show(Context context, String message, final View.OnClickListener onSettings,
            final View.OnClickListener onCancel) {
        return new AlertDialog.Builder(context)
                .setMessage(TextUtils.isEmpty(message) ? "需要录音权限才能使用语音输入，请在设置中开启" : message)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both callbacks get a null View, so a listener must not use its argument;
                        // neither listener may be null, or the tap throws.
                        onSettings.onClick(null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel.onClick(null);
                    }
                })
                .show();
    }
}
