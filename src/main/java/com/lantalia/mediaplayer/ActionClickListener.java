/*
 * Click handler that calls the controller's togglePlayPause, then shows the controls and, when a
 * visibility listener is attached, reschedules their hiding.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	ActionClickListener(MediaControllerView controller) {
		this.controller = controller;
	}
		
	@Override
	public final void onClick(View v) {
		controller.togglePlayPause();
		
		controller.show();
		if (controller.visibilityListener != null)
			controller.visibilityListener.scheduleHide();
	}
	
	private MediaControllerView controller;
}
