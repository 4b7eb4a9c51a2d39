package com.lantalia.mediaplayer;

import android.view.View;

final class HideClickListener implements View.OnClickListener {
    private MediaCenterView panel;

    HideClickListener(MediaCenterView controller) {
        panel = controller;
    }

    @Override
    public final void onClick(View v) {
        // Shifts the subtitle timing one step down through the listener, re-shows the panel, then
        // restarts the hide timer.
        if (panel.listener != null) {
            panel.listener.shiftSubtitleTiming(false);
        }
        panel.show();

        if (panel.listener != null) {
            panel.listener.scheduleHide();
        }
    }
}
