/*
 * Sends every SeekBar progress change to DisplaySettings as a brightness value offset by 30. The
 * fromUser flag is ignored, so programmatic changes are forwarded too, and touch tracking does
 * nothing.
 */
package com.lantalia.mediaplayer.settings;

import android.widget.SeekBar;

final class SeekOffsetListener implements SeekBar.OnSeekBarChangeListener {
	private DisplaySettings owner;
	
	SeekOffsetListener(final DisplaySettings displaySettings) {
		this.owner = displaySettings;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Brightness is progress plus 30. Progress 0 gives 30, progress 20 gives 50.
		DisplaySettings.setBrightnessValue(owner, progress + 30);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
