package com.lantalia.mediaplayer;

import android.content.DialogInterface;

import java.util.Vector;

/**
 * Handles the audio track choice; which is the chosen track index.
 */
final class TrackSelectListener implements DialogInterface.OnClickListener {
	
	private PlayerActivity activity;
	private final Vector tracks;
	private final boolean askSubtitle;
	private final boolean autoPlay;
	
	TrackSelectListener(PlayerActivity host, Vector tracks, boolean askSubtitle, boolean autoPlay) {
		this.activity = host;
		this.tracks = tracks;
		this.askSubtitle = askSubtitle;
		this.autoPlay = autoPlay;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
		// When subtitles are on and there is more than one subtitle track
        if(activity.settings.getSubtitle() && PlayerActivity.countTracks(tracks, "Subtitle") > 1 && askSubtitle) {
            // Switches track only when it differs from the stored one, but always stores the
            // choice.
            if(activity.videoView != null && which != activity.settings.getSelectedAudio()) {
                activity.videoView.setAudioTrack(which);
            }
            activity.settings.setSelectedAudio(which);
            
            // The subtitle dialog takes autoPlay along, so it handles the restart instead of this
            // listener.
            activity.showSubtitleDialog(tracks, autoPlay);
        }
        
        else {      
            if(activity.videoView != null) {
                if(which != activity.settings.getSelectedAudio()) {
                    activity.videoView.setAudioTrack(which);
                }
                activity.settings.setSelectedAudio(which);

                // Playback restarts only when autoPlay is set.
                if(autoPlay) {
                    activity.videoView.start();
                }
            }
        }

        // Dismisses in both branches, after any subtitle dialog has been opened.
        dialog.dismiss();
    }
}
