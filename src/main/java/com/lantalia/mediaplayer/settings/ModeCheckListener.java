package com.lantalia.mediaplayer.settings;

import android.widget.CompoundButton;

final class ModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    private RangePanel owner;

    ModeCheckListener(RangePanel panel) {
        this.owner = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The subtitle flag is stored before updateEnabledState, so the refresh sees the new value.
        RangePanel.setSubtitleEnabled(this.owner, isChecked);
        this.owner.updateEnabledState();
    }
}
