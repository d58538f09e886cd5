/*
 * Builds and shows an AlertDialog with a title, a message and a single positive button labelled
 * buttons[0], and reports each event to the listener with that label.
 */
package dalravex.milevex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    public interface DialogListener {
        void onButtonClick(String btnTitle);
        void onCancel(String btnTitle);
        void onDismiss(String btnTitle);
    }

    /** A dialog with one button; the listener hears the click, a cancel, and the dismiss after either. */
    public static AlertDialog showDialog(Context context, String message, String title, final String[] buttons,
                                         final DialogListener listener) {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        // Only buttons[0] is used, and buttons must hold at least one element.
        b.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                listener.onButtonClick(buttons[0]);
            }
        });
        // Cancel comes from the back key or an outside touch, not from the button.
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                listener.onCancel(buttons[0]);
            }
        });
        // Dismiss follows both a button click and a cancel, so the listener gets two calls each
        // time the dialog closes.
        b.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                listener.onDismiss(buttons[0]);
            }
        });
        // show() returns the dialog already on screen, so the caller can dismiss it later.
        return b.show();
    }
}
