/*
 * Seek bar callbacks for the controller. During a drag, each user change seeks at once and updates
 * the time text. Touch start sets the seeking flag and pauses progress updates through the
 * visibility listener; touch stop clears the flag, refreshes the controls and resumes updates.
 */
package com.lantalia.mediaplayer;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	SeekBarListener(MediaControllerView controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
		// Changes made from code return here; only user drags seek.
		if (!fromuser)
			return;

        // Progress is read as thousandths of the duration and computed in long: 250 of a 7200000
        // ms duration gives 1800000, where the product would overflow an int.
        long newposition = (controller.player.getDuration() * (long)progress) / (long)1000;
        controller.player.seekTo((int)newposition);
        if (controller.currentTimeText != null)
            controller.currentTimeText.setText(MediaControllerView.formatTimeText(controller, (int)newposition));
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar bar) {
		controller.show();
		if (controller.visibilityListener != null)
			controller.visibilityListener.scheduleHide();
		
		controller.seeking = true;
		if (controller.visibilityListener != null)
			controller.visibilityListener.setProgressUpdate(false, 0);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar bar) {
		controller.seeking = false;
		controller.updateProgress();
		controller.updatePlayPauseIcon();
		
		controller.show();
		if (controller.visibilityListener != null)
			controller.visibilityListener.scheduleHide();
		
		if (controller.visibilityListener != null)
			controller.visibilityListener.setProgressUpdate(true, 0);
	}
	
	private MediaControllerView controller;
}
