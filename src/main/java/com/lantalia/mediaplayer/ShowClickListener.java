package com.lantalia.mediaplayer;

import android.view.View;

final class ShowClickListener implements View.OnClickListener {
    private MediaCenterView panel;

    ShowClickListener(MediaCenterView controller) {
        panel = controller;
    }

    @Override
    public final void onClick(View v) {
        // Turns lock-screen on through the listener, re-shows the panel, then signals the change.
        if (panel.listener != null) {
            panel.listener.isMuted(true);
        }
        panel.show();

        if (panel.listener != null) {
            panel.listener.stop();
        }
    }
}
