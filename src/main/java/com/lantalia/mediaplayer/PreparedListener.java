/*
 * Runs when the player is prepared. It sets the current state to 2, refreshes media info,
 * controller and lock state, and notifies any external listener. It then records the video size
 * and decides whether to seek and start.
 */
package com.lantalia.mediaplayer;

final class PreparedListener implements OnDataReceivedListener {
	private VideoView view;
	
	PreparedListener(VideoView view) {
		this.view = view;
	}
	
	public final void onPrepared(PlayerEngine mp, int what, byte[] data) {
		view.currentState = 2;
		view.updateMediaInfo();
		view.updateControllerState();
		view.updateLockState();
	
		if (view.externalPreparedListener != null) {
			view.externalPreparedListener.onPrepared(view.mediaPlayer, what, data);
		}
		
		if (view.controller != null) {    	
			view.controller.setEnabled(true);
		}

		view.videoWidth = mp.getVideoWidth();
		view.videoHeight = mp.getVideoHeight();

		int seekToPosition = view.seekPosition; 
		// A stored seek position is applied before any start, so playback begins there.
		if (seekToPosition != 0) {
			view.seekTo(seekToPosition);
		}

		if (view.videoWidth != 0 && view.videoHeight != 0) {
			view.getHolder().setFixedSize(view.videoWidth, view.videoHeight);
			
			// Playback starts here only if the surface already matches the video size. Otherwise
			// SurfaceCallback.surfaceChanged starts it once the sizes match.
			if (view.surfaceWidth == view.videoWidth && 
				view.surfaceHeight == view.videoHeight) {
				if (view.targetState == 3) {
					view.start();
					
					if (view.controller != null) {
						view.controller.setControlState( 
								view.settings.isLocked()
								? ControlVisibility.LOCK_SHOW
								: ControlVisibility.UNLOCK_SHOW);
					}
				} else if (!view.isPlaying() && (seekToPosition != 0 || view.getCurrentPosition() > 0)) {                
					if (view.controller != null) {
						view.controller.setControlState(
								view.settings.isLocked()
								? ControlVisibility.LOCK_SHOW
								: ControlVisibility.UNLOCK_SHOW,
								0);
					}
				}
			}
		} else {
			// With a zero width or height, the surface size is not awaited, and playback starts
			// when targetState is 3.
			if (view.targetState == 3) {
				view.start();
			}
		}
	}
}
