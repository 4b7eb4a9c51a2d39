/*
 * Forwards each selected spinner position unconverted to RangePanel.changeSyncTimes. Any mapping
 * from position to value is left to RangePanel, and clearing the selection is ignored.
 */
package com.lantalia.mediaplayer.settings;

import android.view.View;
import android.widget.AdapterView;

final class SeekIntervalListener implements AdapterView.OnItemSelectedListener
{
	private RangePanel panel;

	SeekIntervalListener(final RangePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onItemSelected(AdapterView adapterView, View v, int index, long row) {
		panel.changeSyncTimes(index);
	}

	@Override
	public final void onNothingSelected(AdapterView adapterView) {
	}
}
