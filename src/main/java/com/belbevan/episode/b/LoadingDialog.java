/*
 * Keeps at most one progress dialog in a static field. show first dismisses any dialog still up,
 * then shows an indeterminate one that can't be cancelled. dismiss closes it only if it is
 * showing, and always clears the field.
 */
package com.belbevan.episode.b;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time, shown while episodes load. A tap can't close it; dismiss does.
 */
public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void show(Context context, String title, String message) {
        dismiss();
        dialog = ProgressDialog.show(context, title, message, true, false);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
