/*
 * Saves the gesture seek row chosen in its spinner. It sets GesturePanel.rowIndex, commits it
 * under gestureseek_row in DICE_SETTINGS and then notifies any callback.
 */
package com.lantalia.mediaplayer.settings;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class GestureRowListener implements AdapterView.OnItemSelectedListener
{
	private GesturePanel panel;

	GestureRowListener(final GesturePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onItemSelected(AdapterView adapterView, View v, int index, long row) 
	{
		try {
			SharedPreferences.Editor prefEditor = panel.context.getSharedPreferences("DICE_SETTINGS", 0).edit();		
			panel.rowIndex = index;			
			prefEditor.putInt("gestureseek_row", panel.rowIndex);			
			// Committed before notifying, so the row is saved even if the callback throws.
			prefEditor.commit();
			
			if(panel.listener != null)
				panel.listener.onRowChanged(panel.rowIndex);
		}
		catch(Exception e) {}
	}

	@Override
	public final void onNothingSelected(AdapterView adapterView) {
	}
}
