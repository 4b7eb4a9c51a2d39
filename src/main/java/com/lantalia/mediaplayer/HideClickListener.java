package com.lantalia.mediaplayer;

import android.view.View;

final class HideClickListener implements View.OnClickListener {
    private MediaCenterView panel;

    HideClickListener(MediaCenterView controller) {
        panel = controller;
    }

    @Override
    public final void onClick(View v) {
        // Turns display off through the listener, but still re-shows the panel before signalling
        // the change.
        if (panel.listener != null) {
            panel.listener.isSeekable(false);
        }
        panel.show();

        if (panel.listener != null) {
            panel.listener.stop();
        }
    }
}
