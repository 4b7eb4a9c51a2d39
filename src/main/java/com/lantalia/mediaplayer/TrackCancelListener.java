/*
 * Handles cancelling the track dialog. If subtitles are enabled, more than one subtitle track
 * exists and askSubtitle is set, the subtitle dialog opens next and takes autoPlay along.
 * Otherwise the stored audio track is reapplied to the video view when there is one.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

import java.util.Vector;

final class TrackCancelListener implements DialogInterface.OnCancelListener {
	
	private PlayerActivity activity;
	private final Vector tracks;
	private final boolean askSubtitle;
	private final boolean autoPlay;
	
	TrackCancelListener(PlayerActivity host, Vector tracks, boolean askSubtitle, boolean autoPlay) {
		this.activity = host;
		this.tracks = tracks;
		this.askSubtitle = askSubtitle;
		this.autoPlay = autoPlay;
	}
	
    public final void onCancel(DialogInterface dialog) {
        if(activity.settings.getSubtitle() && PlayerActivity.countTracks(tracks, "Subtitle") > 1 && askSubtitle) {
            activity.showSubtitleDialog(tracks, autoPlay);
        }
        else {
            if(activity.videoView != null) {
                // Reselects the stored audio track, and restarts playback only when autoPlay is
                // set.
                activity.videoView.setAudioTrack(activity.settings.getSelectedAudio());
                if(autoPlay) {
                    activity.videoView.start();
                }
            }
        }
    }
}
