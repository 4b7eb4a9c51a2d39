package com.lantalia.mediaplayer.settings;

import android.view.View;
import android.widget.AdapterView;

final class GestureOptionListener implements AdapterView.OnItemSelectedListener {
	private DisplaySettings owner;
	
	GestureOptionListener(final DisplaySettings owner) {
		this.owner = owner;
	}
	
	/**
	 * Passes the raw spinner position on as the rotation. The owner interprets it.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> adapter, View v, int index, long row) {
		DisplaySettings.setRotation(owner, index);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapter) { /* Do nothing */	}
}
