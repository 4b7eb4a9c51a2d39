package com.lantalia.mediaplayer;

import android.content.DialogInterface;

import java.util.Vector;

/**
 * Handles the audio track choice; which is the chosen track index.
 */
final class TrackSelectListener implements DialogInterface.OnClickListener {
	
	private PlayerActivity activity;
	private final Vector tracks;
	private final boolean hasSubtitle;
	private final boolean reapply;
	
	TrackSelectListener(PlayerActivity host, Vector fillInTracks, boolean subtitle, boolean stopAndStart) {
		this.activity = host;
		this.tracks = fillInTracks;
		this.hasSubtitle = subtitle;
		this.reapply = stopAndStart;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
		// When subtitles are on and there is more than one subtitle track
        if(activity.settings.getSubtitle() && PlayerActivity.countTracks(tracks, "Subtitle") > 1 && hasSubtitle) {
            // Switches track only when it differs from the stored one, but always stores the
            // choice.
            if(activity.videoView != null && which != activity.settings.getSelectedAudio()) {
                activity.videoView.setAudioTrack(which);
            }
            activity.settings.setSelectedAudio(which);
            
            // The subtitle dialog takes reapply along, so it handles the restart instead of this
            // listener.
            activity.showSubtitleDialog(tracks, reapply);
        }
        
        else {      
            if(activity.videoView != null) {
                if(which != activity.settings.getSelectedAudio()) {
                    activity.videoView.setAudioTrack(which);
                }
                activity.settings.setSelectedAudio(which);

                // Playback restarts only when reapply is set.
                if(reapply) {
                    activity.videoView.start();
                }
            }
        }

        // Dismisses in both branches, after any subtitle dialog has been opened.
        dialog.dismiss();
    }
}
