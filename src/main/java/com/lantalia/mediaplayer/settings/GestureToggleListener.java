/*
 * Handles the gesture on/off checkbox. It sets the panel flag, commits gesture_use, notifies any
 * callback and refreshes which option widgets are visible.
 */
package com.lantalia.mediaplayer.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class GestureToggleListener implements CompoundButton.OnCheckedChangeListener
{
	private GesturePanel panel;
	
	GestureToggleListener(GesturePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		try {
			SharedPreferences.Editor prefEditor = panel.context.getSharedPreferences("DICE_SETTINGS", 0).edit();		
			panel.gestureEnabled = isChecked;
			prefEditor.putBoolean("gesture_use", isChecked);
			prefEditor.commit();
			
			if(panel.listener != null)
				panel.listener.onGestureUseChanged(panel.gestureEnabled);
		}
		catch(Exception e) {}
		
		// This sits outside the try, so visibility follows the checkbox even when saving or the
		// callback fails.
		panel.updateVisibility();
	}
}
