/*
 * Copies the player's new video size into the view. The surface holder is fixed to that size only
 * when both dimensions are nonzero.
 */
package com.lantalia.mediaplayer;

final class VideoSizeListener2 implements OnVideoSizeChangedListener {
	private VideoView view;
	
	VideoSizeListener2(VideoView view) {
		this.view = view;
	}
	
	public final void onVideoSizeChanged(PlayerEngine mp) {
		view.videoWidth = mp.getVideoWidth();
		view.videoHeight = mp.getVideoHeight();
		if (view.videoWidth != 0 && view.videoHeight != 0) {
			view.getHolder().setFixedSize(view.videoWidth, view.videoHeight);
		}

	}
}
