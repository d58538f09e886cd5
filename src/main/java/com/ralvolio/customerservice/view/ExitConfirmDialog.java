/*
 * Builds an alert asking whether the user was satisfied. Each button passes its own label and a
 * tip to the listener, 1 for satisfied and 0 for not. The builder is made once in the constructor,
 * so each call to show displays a fresh dialog from it.
 */
package com.ralvolio.customerservice.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 退出客服时请用户评价：满意（1）或不满意（0）
 */
public class ExitConfirmDialog {

    public interface Listener {
        void submitFeedback(String content, int tip);
    }

    private final AlertDialog.Builder builder;

    public ExitConfirmDialog(Context context, final Listener listener) {
        builder = new AlertDialog.Builder(context)
                .setMessage("本次服务您满意吗？")
                .setPositiveButton("满意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.submitFeedback("满意", 1);
                    }
                })
                .setNegativeButton("不满意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.submitFeedback("不满意", 0);
                    }
                });
    }

    public void show() {
        builder.show();
    }
}
