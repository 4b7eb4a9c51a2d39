/*
 * Records the tapped row of the storage choice dialog in selectedIndex, which the OK handler reads
 * later.
 */
package com.lantalia.mediaplayer.trial;

import android.content.DialogInterface;

final class FolderChoiceListener implements DialogInterface.OnClickListener {
    private SplashActivity owner;

    FolderChoiceListener(SplashActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.selectedIndex = which;
    }
}
