/*
 * Applies the subtitle track picked in a selection dialog. It clears the text on screen and
 * switches the video's track only when the choice differs from the stored one. It then turns the
 * embedded subtitle setting on, stores the index and passes the track list to the activity.
 * Playback resumes if autoPlay is set.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

import java.util.Vector;

final class TrackSelectListener2 implements DialogInterface.OnClickListener {
    private final Vector tracks;
    private final boolean autoPlay;
    private PlayerActivity activity;

    TrackSelectListener2(PlayerActivity playerActivity, Vector tracks,
            boolean autoPlay) {
        activity = playerActivity;
        this.tracks = tracks;
        this.autoPlay = autoPlay;
    }

    @Override
    public final void onClick(DialogInterface dialog, int trackIndex) {
        // Without a video view nothing is changed, but the dialog is still dismissed.
        if (activity.videoView != null) {
            try {
                if (activity.subtitleView != null) {
                    activity.subtitleView.setText("");
                }
            } catch (Exception e) {
            }
            // Picking the track that is already selected skips the switch, but the settings and
            // the activity update below still run.
            if (trackIndex != activity.settings.getSelectedSubtitle()) {
                activity.videoView.setSubtitleTrack(trackIndex);
            }

            if (!activity.settings.getEmbeddedSubtitle())
                activity.settings.setEmbeddedSubtitle(true);

            activity.settings.setSelectedSubtitle(trackIndex);

            activity.selectSubtitleTrack(tracks, trackIndex);

            if (this.autoPlay) {
                activity.videoView.start();
            }
        }
        // Dismissed in every case, including when there is no video view.
        dialog.dismiss();
    }
}
