/*
 * When the explorer dialog is cancelled, passes the cancellation on to the browser's listener, if
 * one is set.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class FileCancelListener implements DialogInterface.OnCancelListener {
    private FileExplorerDialog browser;

    FileCancelListener(FileExplorerDialog fileBrowser) {
        browser = fileBrowser;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (browser.listener != null)
            browser.listener.onCancelled();
    }
}
