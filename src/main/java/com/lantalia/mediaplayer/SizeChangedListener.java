/*
 * Stores the width and height reported by aspect-ratio changes in the view's sarWidth and
 * sarHeight.
 */
package com.lantalia.mediaplayer;

final class SizeChangedListener implements VideoSizeListener {
	private VideoView view;
	
	SizeChangedListener(VideoView view) {
		this.view = view;
	}
	
	public final void onVideoAspectRatioChanged(int width, int height) {
		view.sarWidth  = width;
		view.sarHeight = height;
	}
}
