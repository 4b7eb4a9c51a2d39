/*
 * Click handler that jumps forward by the configured step when seek buttons are enabled, then
 * refreshes progress and shows the controls.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
	ForwardClickListener(MediaControllerView controller) {
		this.controller = controller;
	}
		
	@Override
	public final void onClick(View v) {
		if (controller.settings.isSeekButtonEnabled()) {
            // The step is in seconds and positions in milliseconds: a 10 s step at 65000 ms seeks
            // to 75000.
            int position = controller.player.getCurrentPosition() + (1000 * controller.settings.getSeekStepSeconds());
            controller.player.seekTo(position);
			controller.updateProgress();
			controller.show();
			if (controller.visibilityListener != null)
				controller.visibilityListener.scheduleHide();
		}
	}
	
	private MediaControllerView controller;
}
