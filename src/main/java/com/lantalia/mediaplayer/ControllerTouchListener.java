/*
 * Touch listener that hides the controller on a finger-down while it is showing.
 */
package com.lantalia.mediaplayer;

import android.view.MotionEvent;
import android.view.View;

final class ControllerTouchListener implements View.OnTouchListener {
	ControllerTouchListener(MediaControllerView controller) {
		this.controller = controller;
	}
		
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (controller.showing) {
				controller.hide();
			}
		}
		// Returning false leaves the event unconsumed, so the touched view still gets its normal
		// touch handling.
		return false;
	}
	
	private MediaControllerView controller;
}
