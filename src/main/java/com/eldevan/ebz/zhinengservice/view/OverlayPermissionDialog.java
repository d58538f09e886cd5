/*
 * Shows a dialog explaining that the app needs permission to draw over other apps, and lets the
 * user confirm or cancel. OK dismisses the dialog and then calls the supplied OnConfirmListener;
 * Cancel only dismisses. The view lookups, text and listeners run in onCreate after
 * setContentView, since findViewById needs the layout in place.
 */
package com.eldevan.ebz.zhinengservice.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldevan.ebz.R;

public class OverlayPermissionDialog extends Dialog {
    private TextView notifyText;
    private TextView okButton;
    private TextView cancelButton;
    private Activity activity;
    private OnConfirmListener confirmListener;

    public interface OnConfirmListener {
        public void onConfirm();
    }

    public OverlayPermissionDialog(Activity activity, OnConfirmListener confirmListener) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.confirmListener = confirmListener;
    }

    private void bindViews() {
        notifyText = (TextView)findViewById(R.id.ebz_notify_text);
        okButton = (TextView)findViewById(R.id.ebz_floating_ok);
        cancelButton = (TextView)findViewById(R.id.ebz_floating_cancel);
    }

    private void setNotifyText() {
        String text = "由于系统限制, 需要为示例应用开启\" 允许在其他应用的上层显示 \"权限! 请上下滑动观看";
        notifyText.setText(text);
    }

    private void bindListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }

                // Runs after the dismiss check, so the listener is called whether or not the
                // dialog was still showing.
                confirmListener.onConfirm();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_dialog_notify_floatingview);
        // Together these ignore Back and taps outside, so the dialog closes only through its two
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bindViews();
        setNotifyText();
        bindListeners();
    }
}
