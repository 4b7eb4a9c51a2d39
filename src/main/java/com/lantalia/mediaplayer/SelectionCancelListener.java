package com.lantalia.mediaplayer;

import android.content.DialogInterface;

import java.util.Vector;

/**
 * On cancel, reapplies the stored subtitle track to the video view and the activity, then restarts
 * playback only when reapply is set.
 */
final class SelectionCancelListener implements DialogInterface.OnCancelListener {
	
	private PlayerActivity activity;
	private final Vector tracks;
	private final boolean reapply;
	
	SelectionCancelListener(PlayerActivity host, Vector fillInTracks, boolean stopAndStart) {
		this.activity = host;
		this.tracks = fillInTracks;
		this.reapply = stopAndStart;
	}
	
    public final void onCancel(DialogInterface dialog) {
        activity.videoView.setSubtitleTrack(activity.settings.getSelectedSubtitle());
        activity.selectSubtitleTrack(tracks, activity.settings.getSelectedSubtitle());
        if(reapply) {
            activity.videoView.start();
        }
    }
}
