/*
 * Builds AlertDialogs from a message and one or two View.OnClickListener callbacks. The alert and
 * confirm variants all funnel into the private show, which adds an optional left (negative) button
 * and a right (positive) button, creates and shows the dialog, and returns it. Those dialogs are
 * non-cancelable unless show(Context, String, boolean) resets that afterwards. The loading helpers
 * only construct a LoadingDialog, and showLoading also shows it.
 */
package com.ralvolio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示框
 */
public class DialogHelper {

    /**
     * 一个“确定”按钮的提示框
     */
    public static AlertDialog showAlert(Context context, String message, View.OnClickListener onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
        // A null left text means no negative button, so the single OK button is the positive one.
        return show(builder, null, null, "确定", onOk);
    }

    /**
     * 提示框，cancelable 为 false 时只能点“确定”关闭
     */
    public static AlertDialog show(Context context, String message, boolean cancelable) {
        AlertDialog dialog = showAlert(context, message, null);
        // Applied after the dialog is already showing, and overrides the setCancelable(false) set
        // by showAlert.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * 只有“确定”的确认框，点确定执行 onOk
     */
    public static AlertDialog showConfirm(Context context, String message, View.OnClickListener onOk) {
        return showAlert(context, message, onOk);
    }

    /**
     * 左“取消”右“确定”的确认框
     */
    public static AlertDialog showConfirm(Context context, String message, View.OnClickListener onLeft,
            View.OnClickListener onRight) {
        return showConfirm(context, message, onLeft, onRight, "取消", "确定");
    }

    /**
     * 两个按钮的确认框，左右按钮各用给出的文字和监听
     */
    public static AlertDialog showConfirm(Context context, String message, View.OnClickListener onLeft,
            View.OnClickListener onRight, String leftText, String rightText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
        return show(builder, leftText, onLeft, rightText, onRight);
    }

    private static AlertDialog show(AlertDialog.Builder builder, String leftText, final View.OnClickListener onLeft,
            String rightText, final View.OnClickListener onRight) {
        // A one-element array lets the click handlers, which are created before the dialog exists,
        // reach it once create assigns holder[0]. Clicks can only arrive after show, so holder[0]
        // is set by then.
        final AlertDialog[] holder = new AlertDialog[1];
        if (leftText != null) {
            builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onLeft != null) {
                        // The View handed to the listener is the pressed dialog button, looked up
                        // by the which constant.
                        onLeft.onClick(holder[0].getButton(which));
                    }
                }
            });
        }
        // The right button is added unconditionally, whatever rightText is.
        builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onRight != null) {
                    onRight.onClick(holder[0].getButton(which));
                }
            }
        });
        holder[0] = builder.create();
        holder[0].show();
        return holder[0];
    }

    /**
     * Returns the dialog without showing it; the caller decides when to call show.
     */
    public static LoadingDialog createLoadingDialog(Context context, String message) {
        return new LoadingDialog(context, message);
    }

    /**
     * 建好并显示的加载框
     */
    public static LoadingDialog showLoading(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context, message);
        dialog.show();
        return dialog;
    }
}
