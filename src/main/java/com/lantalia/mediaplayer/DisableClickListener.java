package com.lantalia.mediaplayer;

import android.view.View;

final class DisableClickListener implements View.OnClickListener {
    private MediaCenterView panel;

    DisableClickListener(MediaCenterView controller) {
        panel = controller;
    }

    @Override
    public final void onClick(View v) {
        // Moves the subtitle down through the listener, re-shows the panel, then restarts the hide
        // timer.
        if (panel.listener != null) {
            panel.listener.moveSubtitle(false);
        }
        panel.show();

        if (panel.listener != null) {
            panel.listener.scheduleHide();
        }
    }
}
