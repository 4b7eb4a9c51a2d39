package com.lantalia.mediaplayer;

/**
 * Interface definition of a callback to be invoked when playback of a media source has completed.
 */
public interface CompletionListener2 {
	/**
	 * Called when the end of a media source has been reached during playback.
	 */
	void onCompletion();
}
