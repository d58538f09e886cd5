/*
 * A dialog inflated from a layout resource that exposes setters for its title, its prompt and its
 * cancel-button listener. showRetry only swaps the title to the retry text; the prompt keeps
 * whatever was last set.
 */
package com.ralvolio.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.ebz.R;

/**
 * 指纹验证框：标题、提示、取消按钮；失败时提示重试
 */
public class FingerprintDialog extends Dialog {
    private final TextView titleView;
    private final TextView promptView;
    private final Button cancelButton;

    public FingerprintDialog(Context context) {
        super(context);
        setContentView(R.layout.ralvolio_dialog_fingerprint);
        // The back key does not close it, so dismissal is left to the caller, for example through
        // the listener given to setCancelClickListener.
        setCancelable(false);
        titleView = (TextView) findViewById(R.id.fingerprint_dialog_title);
        promptView = (TextView) findViewById(R.id.fingerprint_dialog_prompt);
        cancelButton = (Button) findViewById(R.id.fingerprint_dialog_cancel);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setPromptText(String prompt) {
        promptView.setText(prompt);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void showRetry() {
        titleView.setText("再试一次");
    }
}
