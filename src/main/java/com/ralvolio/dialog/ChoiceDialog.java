/*
 * Wraps an AlertDialog.Builder. Callers set the message and cancelability, setButtons maps up to
 * three texts onto the positive, negative and neutral buttons, and show builds and displays the
 * dialog. Each button reports its array index to the listener, not the platform's button constant.
 */
package com.ralvolio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 带一到三个按钮的选择框，按钮按序号回调；文字为空的按钮用默认文字（确定、取消、其他）
 */
public class ChoiceDialog {

    public interface ChoiceDialogListener {
        void onChoice(int which);
    }

    /**
     * Indexed by button position; used when texts[i] is null or empty.
     */
    private static final String[] DEFAULT_TEXT = {"确定", "取消", "其他"};

    private final AlertDialog.Builder builder;

    public ChoiceDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    public void setButtons(String[] texts, final ChoiceDialogListener listener) {
        // Entries after the third are ignored, which matches the three default texts and the three
        // button slots.
        for (int i = 0; i < texts.length && i < 3; i++) {
            // Copied into a final local so each click handler captures its own position; for
            // example, the second button reports 1.
            final int index = i;
            String text = TextUtils.isEmpty(texts[i]) ? DEFAULT_TEXT[i] : texts[i];
            DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onChoice(index);
                    }
                }
            };
            if (i == 0) {
                builder.setPositiveButton(text, click);
            } else if (i == 1) {
                builder.setNegativeButton(text, click);
            } else {
                builder.setNeutralButton(text, click);
            }
        }
    }

    public AlertDialog show() {
        return builder.show();
    }
}
