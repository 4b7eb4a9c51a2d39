/*
 * Tracks the view's drawing surface. Creation stores the holder and opens the video. A size change
 * records the size and may seek and start playback. Destruction clears the holder, hides the
 * controller and resets the player unless the current state is 6.
 */
package com.lantalia.mediaplayer;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {
	private VideoView view;
	
	SurfaceCallback(VideoView view) {
		this.view = view;
	}
	
	public final void surfaceChanged(SurfaceHolder holder, int format,
			                         int w, int h) {
		view.surfaceWidth = w;
		view.surfaceHeight = h;

		boolean isValidState =  (view.targetState == 3);
		boolean hasValidSize =  (view.videoWidth == w && view.videoHeight == h);
		// Starts only with a player, a targetState of 3 and a surface the same size as the video,
		// which matches the check in PreparedListener.
		if (view.mediaPlayer != null && isValidState && hasValidSize) {
			if (view.seekPosition != 0) {
				view.seekTo(view.seekPosition);
			}
			view.start();
			if (view.controller != null) {
				view.controller.setControlState( 
						view.settings.isLocked()
						? ControlVisibility.LOCK_SHOW
						: ControlVisibility.UNLOCK_SHOW);
			}
		}
	}
	
	public final void surfaceCreated(SurfaceHolder holder) {
		view.surfaceHolder = holder;
		view.openVideo();
	}
	
	public final void surfaceDestroyed(SurfaceHolder holder) {
		view.surfaceHolder = null;
		if (view.controller != null) {
			view.controller.setControlState(ControlVisibility.HIDE);
		}
		if(view.currentState != 6) {
			view.resetPlayer(true);
		}
	}
}
