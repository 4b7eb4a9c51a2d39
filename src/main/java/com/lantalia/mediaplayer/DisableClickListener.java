package com.lantalia.mediaplayer;

import android.view.View;

final class DisableClickListener implements View.OnClickListener {
    private MediaCenterView panel;

    DisableClickListener(MediaCenterView controller) {
        panel = controller;
    }

    @Override
    public final void onClick(View v) {
        // Turns lock-screen off through the listener, re-shows the panel, then signals the change.
        if (panel.listener != null) {
            panel.listener.isMuted(false);
        }
        panel.show();

        if (panel.listener != null) {
            panel.listener.stop();
        }
    }
}
