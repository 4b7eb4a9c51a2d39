/*
 * On tap, stores a true "nextPlay" flag in the private DICE_SETTINGS preferences, hides the video
 * view's controls, then calls the view's external completion listener if one is set.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class NextPlayClickListener implements View.OnClickListener {
    private VideoView videoView;

    NextPlayClickListener(VideoView parent) {
        videoView = parent;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences.Editor settingsEditor = this.videoView.context
                .getSharedPreferences("DICE_SETTINGS",
                        Context.MODE_PRIVATE).edit();

        settingsEditor.putBoolean("nextPlay", true);
        // commit() writes synchronously, so the flag is already stored when the completion
        // callback below runs.
        settingsEditor.commit();

        if (this.videoView.controller != null) {
            this.videoView.controller.setControlState(ControlVisibility.HIDE);
        }

        if (this.videoView.externalCompletionListener != null) {
            this.videoView.externalCompletionListener.onCompletion();
        }
    }
}
