package com.lantalia.mediaplayer;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
    NextClickListener(SpeedToolbarView playlist) {
        this.playlist = playlist;
    }
    
	@Override
	public final void onClick(View v) {
        // Raises the speed level by one until it equals getMaxSpeedLevel. access$100 runs only on
        // change.
        if (playlist.control.getPlaylistIndex() != playlist.control.getSubtitleAlpha()) {
            playlist.control.setPlaylistIndex(playlist.control.getPlaylistIndex() + 1);
            SpeedToolbarView.applySpeed(playlist);
        }
	}

    private SpeedToolbarView playlist;
}
