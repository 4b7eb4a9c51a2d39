/*
 * Saves the left gesture option chosen in its spinner. It sets GesturePanel.leftOption, writes it
 * under gesture_left_options in DICE_SETTINGS and notifies any callback.
 */
package com.lantalia.mediaplayer.settings;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class GestureLeftOptionListener implements AdapterView.OnItemSelectedListener
{
	private GesturePanel panel;

	GestureLeftOptionListener(final GesturePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onItemSelected(AdapterView adapterView, View v, int index, long row) 
	{
		try {
			SharedPreferences.Editor prefEditor = panel.context.getSharedPreferences("DICE_SETTINGS", 0).edit();		
			panel.leftOption = index;
			prefEditor.putInt("gesture_left_options", panel.leftOption);			
			
			if(panel.listener != null)
				panel.listener.onLeftOptionChanged(panel.leftOption);
			
			// The commit follows the callback, so if the callback throws, the catch skips the save
			// while leftOption has already changed.
			prefEditor.commit();
		}
		catch(Exception e) {}
	}

	@Override
	public final void onNothingSelected(AdapterView adapterView) {
	}
}
