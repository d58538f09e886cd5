/*
 * Builds and shows the app's dialogs through static helpers. Each one creates a dialog for the
 * given Activity, sets its message and click listeners, and shows it. The two loading-dialog
 * factories instead return an unshown, non-cancelable dialog that the caller shows and dismisses.
 * The short-named methods at the end forward to the longer-named ones.
 */
package com.eldevan.ebz.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.ui.dialog.ConfirmDialog;
import com.eldevan.ebz.ui.dialog.ImageDialog;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.dialog.LoadingDialog2;
import com.eldevan.ebz.ui.dialog.MessageDialog;
import com.eldevan.ebz.ui.dialog.UpdateDialog;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;

/**
 * 简单对话框帮助类
 */
public class DialogHelper {

    /**
     * 创建一个进度提示对话框
     *
     * @param context 上下文
     * @param message 消息
     */
    public static LoadingDialog createLoadingDialog(Context context, String message) {
        LoadingDialog dialog;
        // A caller without a screen passes no context: the application's stands in.
        if (context == null) {
            context = com.eldevan.ebz.common.app.AppSession.getContext();
        }
        // A null message uses LoadingDialog's one-argument constructor instead of passing a
        // message.
        if (message == null) {
            dialog = new LoadingDialog(context);
        } else {
            dialog = new LoadingDialog(context, message);
        }
        // Cancelling is turned off, so the code that shows the dialog must also dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 创建一个进度提示对话框
     *
     * @param context 上下文
     * @param message 消息
     */
    public static LoadingDialog2 createProgressDialog(Context context, String message) {
        // Unlike createLoadingDialog, this has no fallback for a null context.
        LoadingDialog2 dialog;
        if (message == null) {
            dialog = new LoadingDialog2(context);
        } else {
            dialog = new LoadingDialog2(context, message);
        }
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 弹出对话框，带保存和关闭监听
     */
    public static void showTwoButtonDialog(Activity activity, View.OnClickListener saveListener,
                                           View.OnClickListener closeListener) {
        // This variant has no message; the caller sets only the save and close listeners.
        ImageDialog dialog = new ImageDialog(activity);
        dialog.setOnSaveListener(saveListener);
        dialog.setOnCloseListener(closeListener);
        dialog.show();
    }

    /**
     * 带确定按钮的简单对话框
     */
    public static void showSingleButtonDialog(Activity activity, String message,
                                              View.OnClickListener listener) {
        // Here MessageDialog is built without a title; showTitledDialog builds the titled version.
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(message);
        dialog.setOkListener(listener);
        dialog.show();
    }

    /**
     * 确定/取消对话框
     */
    public static void showConfirmDialog(Activity activity, String message,
                                         View.OnClickListener afterConfirmListener, View.OnClickListener afterCancelListener) {
        // Both listeners are passed on unchanged, so a null listener is set as null.
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(message);
        dialog.setOnConfirmListener(afterConfirmListener);
        dialog.setOnCancelListener(afterCancelListener);
        dialog.show();
    }

    /**
     * 确定/取消对话框，可自定义按钮文字
     */
    public static void showCustomConfirmDialog(Activity activity, String message,
                                               View.OnClickListener afterConfirmListener, View.OnClickListener afterCancelListener,
                                               String confirmStr, String cancelStr) {
        // The button labels go to the constructor, while the message and listeners are set the
        // same way as in showConfirmDialog.
        ConfirmDialog dialog = new ConfirmDialog(activity, confirmStr, cancelStr);
        dialog.setMessage(message);
        dialog.setOnConfirmListener(afterConfirmListener);
        dialog.setOnCancelListener(afterCancelListener);
        dialog.show();
    }

    /**
     * 弹出提示对话框
     *
     * @param activity   上下文界面
     * @param message    提示消息
     * @param okListener 点击按钮后要执行的自定义任务
     */
    public static void showAlertDialog(Activity activity, String message,
                                       View.OnClickListener okListener) {
        // The alert is built from UpdateDialog rather than MessageDialog.
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setMessage(message);
        dialog.setOkListener(okListener);
        dialog.show();
    }

    /**
     * 带标题的提示对话框
     */
    public static void showTitledDialog(Activity activity, String message, View.OnClickListener okListener, String title) {
        MessageDialog dialog = new MessageDialog(activity, title);
        dialog.setMessage(message);
        dialog.setOkListener(okListener);
        dialog.show();
    }

    /**
     * 权限升级提示，确认后跳往身份认证选择页面，取消不作任何操作
     */
    public static void showPermissionUpgradeDialog(final Activity activity) {
        // The question asks whether to upgrade the user's permission level.
        String dialogMessage = "您当前的权限等级无法办理，是否进行权限升级？";
        View.OnClickListener okAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent is built with the application context but started from the activity,
                // so the new screen opens in that activity's task.
                Intent intent = new Intent(AppSession.getContext(), IdentityAuthenticationChoiceActivity.class);
                activity.startActivity(intent);
            }
        };
        // Passing null as the cancel listener means pressing "取消" does nothing beyond what
        // ConfirmDialog does itself.
        showCustomConfirmDialog(activity, dialogMessage, okAction, null, "是", "取消");
    }


    // The callers reach the dialogs above under these names too.

    public static void showAlert(Activity activity, String message, View.OnClickListener okListener) {
        showAlertDialog(activity, message, okListener);
    }

    /** The alert's button reads "确定" whatever label is given. */
    public static void showAlert(Activity activity, String message, View.OnClickListener okListener,
                                 String okText) {
        showAlertDialog(activity, message, okListener);
    }

    /**
     * This overload differs from the listener-only showTwoButtonDialog by its message and labels,
     * and it leads to the confirm dialog, not to ImageDialog.
     */
    public static void showTwoButtonDialog(Activity activity, String message,
                                           View.OnClickListener afterConfirmListener, View.OnClickListener afterCancelListener,
                                           String confirmStr, String cancelStr) {
        showCustomConfirmDialog(activity, message, afterConfirmListener, afterCancelListener, confirmStr, cancelStr);
    }

    /**
     * This forwards to showSingleButtonDialog (MessageDialog), while showAlert forwards to
     * UpdateDialog.
     */
    public static void showMessage(Activity activity, String message, View.OnClickListener okListener) {
        showSingleButtonDialog(activity, message, okListener);
    }

    /**
     * This forwards to showConfirmDialog, with ConfirmDialog's own button labels.
     */
    public static void showConfirm(Activity activity, String message,
                                   View.OnClickListener afterConfirmListener, View.OnClickListener afterCancelListener) {
        showConfirmDialog(activity, message, afterConfirmListener, afterCancelListener);
    }

    /**
     * showChoice and the six-argument showTwoButtonDialog are the same call.
     */
    public static void showChoice(Activity activity, String message,
                                  View.OnClickListener afterConfirmListener, View.OnClickListener afterCancelListener,
                                  String confirmStr, String cancelStr) {
        showCustomConfirmDialog(activity, message, afterConfirmListener, afterCancelListener, confirmStr, cancelStr);
    }
}
