package com.lantalia.mediaplayer;

import android.view.View;

final class ShowClickListener implements View.OnClickListener {
    private MediaCenterView panel;

    ShowClickListener(MediaCenterView controller) {
        panel = controller;
    }

    @Override
    public final void onClick(View v) {
        // Moves the subtitle up through the listener, re-shows the panel, then restarts the hide
        // timer.
        if (panel.listener != null) {
            panel.listener.moveSubtitle(true);
        }
        panel.show();

        if (panel.listener != null) {
            panel.listener.scheduleHide();
        }
    }
}
