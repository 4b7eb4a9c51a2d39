/*
 * Turns seek bar progress into the panel's seek interval and updates its seconds label. Touch
 * start and stop are ignored.
 */
package com.lantalia.mediaplayer.settings;

import android.widget.SeekBar;

final class SecondsSeekListener implements SeekBar.OnSeekBarChangeListener {
    private SeekSettingsPanel owner;

    SecondsSeekListener(SeekSettingsPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The interval is offset by 10, so progress 0 gives 10 and progress 20 gives 30. The label
        // then shows owner.seekIntervals as read after the call.
        this.owner.changeSeekInterval(progress + 10);
        this.owner.timeText.setText(Integer.toString(this.owner.seekIntervals) + " sec");
    }
}
