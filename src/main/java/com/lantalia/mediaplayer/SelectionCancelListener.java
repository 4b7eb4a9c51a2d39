package com.lantalia.mediaplayer;

import android.content.DialogInterface;

import java.util.Vector;

/**
 * On cancel, reapplies the stored subtitle track to the video view and the activity, then restarts
 * playback only when autoPlay is set.
 */
final class SelectionCancelListener implements DialogInterface.OnCancelListener {
	
	private PlayerActivity activity;
	private final Vector tracks;
	private final boolean autoPlay;
	
	SelectionCancelListener(PlayerActivity host, Vector tracks, boolean autoPlay) {
		this.activity = host;
		this.tracks = tracks;
		this.autoPlay = autoPlay;
	}
	
    public final void onCancel(DialogInterface dialog) {
        activity.videoView.setSubtitleTrack(activity.settings.getSelectedSubtitle());
        activity.selectSubtitleTrack(tracks, activity.settings.getSelectedSubtitle());
        if(autoPlay) {
            activity.videoView.start();
        }
    }
}
