package com.lantalia.mediaplayer;

final class StateChangeListener implements OnBufferingUpdateListener {
	private VideoView view;
	
	StateChangeListener(VideoView view) {
		this.view = view;
	}
	
	public final void onBufferingUpdate(int percent) {
		// The buffering percentage is stored in bufferPercent.
		view.bufferPercent = percent;
	}
}
