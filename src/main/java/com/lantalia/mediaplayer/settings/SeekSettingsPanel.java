/*
 * Builds the seek settings screen. The constructor loads the seek interval in seconds and the
 * gesture seek range string from DICE_SETTINGS. createView binds them to a SeekBar, a seconds
 * label and a range spinner and attaches SecondsSeekListener and SpinnerSelectListener.
 * changeSeekInterval and changeGestureRange each update a field, commit it and then notify the
 * callback, swallowing any exception.
 */
package com.lantalia.mediaplayer.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.PlayerUtils;
import com.lantalia.mediaplayer.trial.R;

/**
 * Seek option screen
 */
public final class SeekSettingsPanel implements SettingsPage
{	
    int seekIntervals = 15;
    /**
     * Holds an entry of gestureseek_ranges_value, not a spinner position; getRangeIndex converts
     * between the two.
     */
    String gestureRange = "0";
    
	private SeekBar seekBar;
	private Spinner rangeSpinner;
	
	TextView timeText;
			
	SettingsCallback listener = null;
	Context context;
	
	public SeekSettingsPanel(Context context) {
		this.context = context;
		
		SharedPreferences settingPref = context.getSharedPreferences("DICE_SETTINGS", 0);
		seekIntervals = settingPref.getInt("seek_intervals", 15);
		gestureRange = settingPref.getString("gestureseek_ranges", gestureRange);
	}
		
	/**
	 * Does a linear search for gestureRange in the value array and returns its position. Missing
	 * arrays and values not found both give 0. For example, with values "0","1","2" and a stored
	 * "2", the result is 2.
	 */
	private int getRangeIndex() {			
 		String pos[] = context.getResources().getStringArray(R.array.gestureseek_ranges_value);
		
		if(pos == null)
			return 0;
		
		int length = pos.length;
		for(int i = 0; i < length; i++) {
			if(gestureRange.equals(pos[i]))
				return i;
		}
		
		return 0;
	}
	
	/**
	 * The field is set before the commit, so if committing throws, the catch leaves the new
	 * interval in memory, unsaved and unannounced.
	 */
	void changeSeekInterval(int seconds) {
		try {
			SharedPreferences.Editor prefEditor = context.getSharedPreferences("DICE_SETTINGS", 0).edit();
			seekIntervals = seconds;
			prefEditor.putInt("seek_intervals", seconds);
			prefEditor.commit();
			
			if(listener != null)
				listener.onSeekIntervalChanged(seconds);
		}
		catch(Exception e) {}
	}
	
	void changeGestureRange(int index) {
		try {
			SharedPreferences.Editor prefEditor = context.getSharedPreferences("DICE_SETTINGS", 0).edit();
			// The spinner position indexes the value array, so the display and value arrays must
			// line up position by position. An index past the end throws here, and the catch then
			// leaves everything unchanged.
			gestureRange = context.getResources().getStringArray(R.array.gestureseek_ranges_value)[index];
			prefEditor.putString("gestureseek_ranges", gestureRange);
			prefEditor.commit();
			
			if(listener != null)
				listener.onGestureRangeChanged(gestureRange);
		}
		catch(Exception e) {}
	}
	
	@Override
	public final View createView(View panel) {
		if(panel == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 		if(PlayerUtils.isHoneycomb() == false)
	 			panel = inflater.inflate(R.layout.layout_seek, null);
	 		else
	 			panel = inflater.inflate(R.layout.layout_seek_honeycomb, null);
		}

		if(panel != null) {
			seekBar = (SeekBar)panel.findViewById(R.id.seek_button_time_progress);
			timeText = (TextView)panel.findViewById(R.id.seek_button_time_textview);
			
			rangeSpinner = (Spinner)panel.findViewById(R.id.gestureseek_range_spinner);
			
			// Progress is seekIntervals minus 10, so the default of 15 shows as 5. With a maximum
			// of 50, intervals below 10 or above 60 fall outside the bar's range.
			seekBar.setMax(50);
			seekBar.setProgress(seekIntervals - 10);			
			seekBar.setOnSeekBarChangeListener(new SecondsSeekListener(this));			
			timeText.setText(Integer.toString(seekIntervals) + " sec");
							
			String[] gestureRanges = context.getResources().getStringArray(R.array.gestureseek_ranges);
			ArrayAdapter<String> gestureRangeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, gestureRanges);
			gestureRangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
			rangeSpinner.setAdapter(gestureRangeAdapter);
			// The selection is restored by value lookup, so a stored range missing from the array
			// shows the first entry.
			rangeSpinner.setSelection(getRangeIndex());
			rangeSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
		}
	
		return panel;
	}

	@Override
	public final void setCallback(SettingsCallback listener) {
		this.listener = listener;
	}
}
