/*
 * Shows an alert dialog with one or two buttons and reports which button was pressed, or a plain
 * dismissal, to a listener keyed by the dialog's title.
 */
package milevex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    public interface DialogButtonListener {
        void onFirstButton(String tag);
        void onSecondButton(String tag);
        void onDismiss(String tag);
    }

    /** A dialog with one or two buttons; the tag handed back is the title. */
    public static AlertDialog showDialog(Context context, String message, final String title,
                                         String[] buttons, final DialogButtonListener listener) {
        // A button click also dismisses the dialog, so this flag stops the dismiss listener from
        // reporting a second event after a click.
        final boolean[] chosen = {false};
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        // buttons must hold at least one label; the first one becomes the negative button.
        b.setNegativeButton(buttons[0], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                chosen[0] = true;
                listener.onFirstButton(title);
            }
        });
        if (buttons.length > 1)
            b.setPositiveButton(buttons[1], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    chosen[0] = true;
                    listener.onSecondButton(title);
                }
            });
        b.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                if (!chosen[0]) listener.onDismiss(title);
            }
        });
        // The returned dialog is already showing, so callers can dismiss it directly.
        return b.show();
    }
}
