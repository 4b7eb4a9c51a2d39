/*
 * Handles the end of playback by setting both view states to 5 and hiding the controller. It then
 * forwards the event to the external completion listener if one is set.
 */
package com.lantalia.mediaplayer;

final class CompletionListener implements CompletionListener2 {
	private VideoView view;
	
	CompletionListener(VideoView view) {
		this.view = view;
	}
	
	public final void onCompletion() {
		view.currentState = 5;
		view.targetState  = 5;
		if (view.controller != null) {
			view.controller.setControlState(ControlVisibility.HIDE);
		}
		if (view.externalCompletionListener != null) {
			view.externalCompletionListener.onCompletion();
		}
	}
}
