/*
 * Forwards each change of the subtitle checkbox to SubtitlePanel.setEnabledSubtitle with the new
 * state. It keeps no state of its own.
 */
package com.lantalia.mediaplayer.settings;

import android.widget.CompoundButton;

final class SubtitleToggleListener implements CompoundButton.OnCheckedChangeListener
{
	private SubtitlePanel owner;
	
	SubtitleToggleListener(final SubtitlePanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.setEnabledSubtitle(isChecked);
	}
}
