package com.lantalia.mediaplayer;

import android.view.View;

final class PreviousClickListener implements View.OnClickListener {
    PreviousClickListener(SpeedToolbarView playlist) {
        this.playlist = playlist;
    }
    
	@Override
	public final void onClick(View v) {
        // Lowers the speed level by one, stopping at -5. access$100 runs only when the level
        // changed.
        if (playlist.control.getSpeedLevel() != (0 - 5)) {
            playlist.control.setSpeedLevel((playlist.control.getSpeedLevel() - 1));
            SpeedToolbarView.applySpeed(playlist);
        }
	}

    private SpeedToolbarView playlist;
}
