/*
 * Click handler that jumps back by the configured step when seek buttons are enabled, then
 * refreshes progress and shows the controls.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class RewindClickListener implements View.OnClickListener {
	RewindClickListener(MediaControllerView controller) {
		this.controller = controller;
	}
		
	@Override
	public final void onClick(View v) {
		if (controller.settings.isSeekButtonEnabled()) {
            // A 10 s step at 4000 ms gives -6000, which is passed to seekTo unchanged.
            int position = controller.player.getCurrentPosition() - (1000 * controller.settings.getSeekStepSeconds());
            controller.player.seekTo(position);
			controller.updateProgress();
			controller.show();
			if (controller.visibilityListener != null)
				controller.visibilityListener.scheduleHide();
		}
	}
	
	private MediaControllerView controller;
}
