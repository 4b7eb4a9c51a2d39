package com.lantalia.mediaplayer;

import android.content.DialogInterface;

import java.util.Vector;

/**
 * On cancel, moves on to subtitle choice when subtitles are on and more than one subtitle track
 * exists; otherwise it keeps the current audio track.
 */
final class TrackCancelListener implements DialogInterface.OnCancelListener {
	
	private PlayerActivity activity;
	private final Vector tracks;
	private final boolean hasSubtitle;
	private final boolean reapply;
	
	TrackCancelListener(PlayerActivity host, Vector fillInTracks, boolean subtitle, boolean stopAndStart) {
		this.activity = host;
		this.tracks = fillInTracks;
		this.hasSubtitle = subtitle;
		this.reapply = stopAndStart;
	}
	
    public final void onCancel(DialogInterface dialog) {
        if(activity.settings.getSubtitle() && PlayerActivity.countTracks(tracks, "Subtitle") > 1 && hasSubtitle) {
            activity.showSubtitleDialog(tracks, reapply);
        }
        else {
            if(activity.videoView != null) {
                // Reselects the stored audio track, and restarts playback only when reapply is
                // set.
                activity.videoView.setAudioTrack(activity.settings.getSelectedAudio());
                if(reapply) {
                    activity.videoView.start();
                }
            }
        }
    }
}
