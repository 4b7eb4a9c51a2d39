/*
 * Maps subtitle size SeekBar progress to a font size ten higher, so progress 0 gives 10 and 14
 * gives 24. It then refreshes the size label.
 */
package com.lantalia.mediaplayer.settings;

import android.widget.SeekBar;

final class SubtitleSizeListener implements SeekBar.OnSeekBarChangeListener
{
	private SubtitlePanel owner;
	
	SubtitleSizeListener(final SubtitlePanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		owner.updateSize(progress + 10); // progress starts at 0
		// The label shows owner.fontSize as left by updateSize, not the computed argument.
		owner.sizeText.setText(Integer.toString(owner.fontSize));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}
}
