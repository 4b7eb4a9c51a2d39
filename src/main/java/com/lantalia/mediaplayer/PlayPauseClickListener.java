package com.lantalia.mediaplayer;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
	PlayPauseClickListener(MediaControllerView controller) {
		this.controller = controller;
	}
		
	@Override
	public final void onClick(View v) {
        // A click hides the controls and opens the subtitle sync panel; nothing is toggled.
        controller.player.showSubtitleSyncPanel();
	}
	
	private MediaControllerView controller;
}
