package com.lantalia.mediaplayer.settings;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    private SettingsDialog owner;

    DismissListener(SettingsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The subtitle options page may be absent, so it is refreshed only when present.
        if (this.owner.optionsPanel != null) {
            this.owner.optionsPanel.updateEnabledState();
        }
    }
}
