package com.lantalia.mediaplayer.settings;

import android.widget.CompoundButton;

final class ModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    private RangePanel owner;

    ModeCheckListener(RangePanel panel) {
        this.owner = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The mode flag is stored before updateRange, so the refresh sees the new value.
        RangePanel.setModeChecked(this.owner, isChecked);
        this.owner.updateRange();
    }
}
