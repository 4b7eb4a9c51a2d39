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
        if (playlist.control.getSpeedLevel() != playlist.control.getMaxSpeedLevel()) {
            playlist.control.setSpeedLevel(playlist.control.getSpeedLevel() + 1);
            SpeedToolbarView.applySpeed(playlist);
        }
	}

    private SpeedToolbarView playlist;
}
