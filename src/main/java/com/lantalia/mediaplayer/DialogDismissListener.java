/*
 * Dialog button handler that only forwards to the view's external completion listener when one is
 * set, changing no VideoView flags.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    DialogDismissListener(ErrorListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int select) {
        if (dialog.view.externalCompletionListener != null) {
            dialog.view.externalCompletionListener.onCompletion();
        }
    }

    private ErrorListener dialog;
}
