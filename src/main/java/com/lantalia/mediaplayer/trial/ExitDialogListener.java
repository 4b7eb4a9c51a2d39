/*
 * Positive button of the missing-plugin alert in SplashActivity.onCreate. It opens the market page
 * and then finishes the splash screen.
 */
package com.lantalia.mediaplayer.trial;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    private SplashActivity owner;

    ExitDialogListener(SplashActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SplashActivity.openMarket(this.owner);
        this.owner.finish();
    }
}
