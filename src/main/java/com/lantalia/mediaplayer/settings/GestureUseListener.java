package com.lantalia.mediaplayer.settings;

import android.widget.CompoundButton;

final class GestureUseListener implements CompoundButton.OnCheckedChangeListener {
	private DisplaySettings owner;
	
	GestureUseListener(final DisplaySettings owner) {
		this.owner = owner;
	}
	
	/**
	 * Passes the automatic-brightness checkbox on as brightness mode 1 when checked and 0 when not.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		DisplaySettings.setBrightnessMode(owner, isChecked ? 1 : 0);
	}
}
