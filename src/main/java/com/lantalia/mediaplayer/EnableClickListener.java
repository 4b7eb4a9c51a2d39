package com.lantalia.mediaplayer;

import android.view.View;

final class EnableClickListener implements View.OnClickListener {
    private MediaCenterView panel;

    EnableClickListener(MediaCenterView controller) {
        panel = controller;
    }

    @Override
    public final void onClick(View v) {
        // Shifts the subtitle timing one step up through the listener, re-shows the panel, then
        // restarts the hide timer.
        if (panel.listener != null) {
            panel.listener.shiftSubtitleTiming(true);
        }
        panel.show();

        if (panel.listener != null) {
            panel.listener.scheduleHide();
        }
    }
}
