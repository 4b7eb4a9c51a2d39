/*
 * Passes each chosen font spinner position straight to SubtitlePanel.fontChanged. Clearing the
 * selection does nothing.
 */
package com.lantalia.mediaplayer.settings;

import android.view.View;
import android.widget.AdapterView;

final class SubtitleFontSelectListener implements AdapterView.OnItemSelectedListener
{
	private SubtitlePanel panel;
	
	SubtitleFontSelectListener(final SubtitlePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onItemSelected(AdapterView adapterView, View v, int index, long row) {
		panel.fontChanged(index);
	}

	@Override
	public final void onNothingSelected(AdapterView adapterView) {
	}
}
