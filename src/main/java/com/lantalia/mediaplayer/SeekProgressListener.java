/*
 * Mirrors a seek bar's progress into the activity's start-time label while the bar moves; touch
 * start and stop are ignored.
 */
package com.lantalia.mediaplayer;

import android.widget.SeekBar;

final class SeekProgressListener implements SeekBar.OnSeekBarChangeListener
{
	private FileListActivity activity;
	
	SeekProgressListener(FileListActivity parent)
	{
		activity = parent;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{		
		// Progress is read as a percentage of activity.duration: a duration of 200000 at progress
		// 25 gives 50000.
		long newPosition = (activity.duration * progress) / 100L;
		
		if (activity.startTimeText != null)
			activity.startTimeText.setText(FileListActivity.formatTime(newPosition));
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) { }
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) { }
}
