/*
 * Button handler for the unsupported-device alert. Any click just finishes the splash activity.
 */
package com.lantalia.mediaplayer.trial;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
    private SplashActivity owner;

    FinishDialogListener(SplashActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.finish();
    }
}
