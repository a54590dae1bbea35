/*
 * Holds one progress dialog, created on the first show and reused after that; a repeat show only
 * changes the message, and dismiss does nothing if the dialog never appeared or is already hidden.
 */
package adapters;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog: a spinner with a message.
 */
public class LoadingHelper {
    private final Context context;
    private ProgressDialog dialog;

    public LoadingHelper(Context context) {
        this.context = context;
    }

    public void show(String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
