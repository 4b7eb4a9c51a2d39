/*
 * Builds and drives the gesture settings screen. The constructor loads the on/off flag, the seek
 * row and the left and right options from the DICE_SETTINGS preferences. createView inflates or
 * reuses a layout, binds its widgets to those values and attaches GestureToggleListener,
 * GestureRowListener, GestureLeftOptionListener and GestureRightOptionListener. Each of these
 * writes changes back into this object's package-private fields, saves them to the same
 * preferences and notifies the SettingsCallback.
 */
package com.lantalia.mediaplayer.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.PlayerUtils;
import com.lantalia.mediaplayer.trial.R;

/**
 * Gesture option screen
 */
public final class GesturePanel implements SettingsPage
{
	/**
	 * Package-private so the listeners can open the same preferences through it.
	 */
	Context context;
	
	private Spinner rowSpinner = null;
	private TextView rowOptionText = null;
	private Spinner leftSpinner = null;
	private Spinner rightSpinner = null;
	private TextView leftOptionText = null;
	private TextView rightOptionText = null;
			
	boolean gestureEnabled = true;
	/**
	 * These hold spinner positions, not decoded values. The defaults 1, 1 and 2 apply only when a
	 * preference key is missing.
	 */
	int rowIndex = 1;
	int leftOption = 1;
	int rightOption = 2;
	
	/**
	 * Stays null until setCallback runs; every listener checks for null before calling it.
	 */
	SettingsCallback listener = null;
	
	public GesturePanel(Context context) {
		this.context = context;
		
		SharedPreferences settingPref = context.getSharedPreferences("DICE_SETTINGS", 0);
		gestureEnabled = settingPref.getBoolean("gesture_use", true);
		rowIndex = settingPref.getInt("gestureseek_row", rowIndex);
		leftOption = settingPref.getInt("gesture_left_options", leftOption);
		rightOption = settingPref.getInt("gesture_right_options", rightOption);
	}
			
	/**
	 * Needs createView to have bound the widget fields first, or the first setVisibility call
	 * throws. The enable checkbox itself is never hidden, so gestures can be switched back on.
	 */
	final void updateVisibility()
	{
		if(gestureEnabled)
		{
			rowOptionText.setVisibility(View.VISIBLE);
			leftSpinner.setVisibility(View.VISIBLE);
			rightSpinner.setVisibility(View.VISIBLE);
			leftOptionText.setVisibility(View.VISIBLE);
			rightOptionText.setVisibility(View.VISIBLE);
			rowSpinner.setVisibility(View.VISIBLE);
			rowOptionText.setVisibility(View.VISIBLE);
		}
		else
		{
			rowOptionText.setVisibility(View.GONE);
			leftSpinner.setVisibility(View.GONE);
			rightSpinner.setVisibility(View.GONE);
			leftOptionText.setVisibility(View.GONE);
			rightOptionText.setVisibility(View.GONE);
			rowSpinner.setVisibility(View.GONE);
			rowOptionText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final View createView(View panel)
	{
		if(panel == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
	 		// A non-null panel passed in is reused as is, and only a fresh inflate picks a layout
	 		// by the PlayerUtils.isHoneycomb result.
	 		if(PlayerUtils.isHoneycomb() == false)
	 			panel = inflater.inflate(R.layout.layout_gesture, null);
	 		else
	 			panel = inflater.inflate(R.layout.layout_gesture_honeycomb, null);
		}
		
		// Only a null from inflate reaches here without a view; then nothing is bound and null is
		// returned.
		if(panel != null)
		{
			CheckBox enabled = (CheckBox)panel.findViewById(R.id.display_gestureseek_checkbox);
			
			rowSpinner = (Spinner)panel.findViewById(R.id.display_gesture_row_spinner);		
			rowOptionText = (TextView)panel.findViewById(R.id.display_gesture_option_row);
			
			leftSpinner = (Spinner)panel.findViewById(R.id.display_gesture_left_spinner);
			rightSpinner = (Spinner)panel.findViewById(R.id.display_gesture_right_spinner);

			leftOptionText = (TextView)panel.findViewById(R.id.display_gesture_option_left);
			rightOptionText = (TextView)panel.findViewById(R.id.display_gesture_option_right); 
				
			// The stored state is applied before the listener is attached, so restoring it does
			// not run GestureToggleListener and re-save the same value.
			enabled.setChecked(gestureEnabled);
			enabled.setText(R.string.gesture_use_title);
			enabled.setOnCheckedChangeListener(new GestureToggleListener(this));
			
			String[] gestureRows = context.getResources().getStringArray(R.array.gesture_settings_row);
			ArrayAdapter<String> gestureRowAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, gestureRows);
			gestureRowAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
			rowSpinner.setAdapter(gestureRowAdapter);
			rowSpinner.setSelection(rowIndex);
			rowSpinner.setOnItemSelectedListener(new GestureRowListener(this));
			
			String[] gestureOptions = context.getResources().getStringArray(R.array.gesture_settings_column);
			ArrayAdapter<String> gestureOptionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, gestureOptions);
			gestureOptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
			// The left and right spinners share one adapter built from gesture_settings_column, so
			// both offer the same list and positions.
			leftSpinner.setAdapter(gestureOptionAdapter);
			leftSpinner.setSelection(leftOption);
			leftSpinner.setOnItemSelectedListener(new GestureLeftOptionListener(this));
			
			rightSpinner.setAdapter(gestureOptionAdapter);
			rightSpinner.setSelection(rightOption);
			rightSpinner.setOnItemSelectedListener(new GestureRightOptionListener(this));
			
			// Hides or shows the option widgets to match the restored flag once every field is
			// bound.
			updateVisibility();
		}
		
		return panel;
	}

	@Override
	public final void setCallback(SettingsCallback listener) {
		this.listener = listener;
	}
}
