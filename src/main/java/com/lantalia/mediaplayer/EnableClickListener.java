package com.lantalia.mediaplayer;

import android.view.View;

final class EnableClickListener implements View.OnClickListener {
    private MediaCenterView panel;

    EnableClickListener(MediaCenterView controller) {
        panel = controller;
    }

    @Override
    public final void onClick(View v) {
        // Turns display on through the listener, re-shows the panel, then signals the change.
        if (panel.listener != null) {
            panel.listener.isSeekable(true);
        }
        panel.show();

        if (panel.listener != null) {
            panel.listener.stop();
        }
    }
}
